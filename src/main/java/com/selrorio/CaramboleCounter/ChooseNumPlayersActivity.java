/*
 * Lets the user pick between one and four players before a game. Four round buttons are built in
 * code and spaced evenly across the screen width. Tapping one highlights it and stores its count
 * in numPlayersSelected, and the Next button resets the GameManager singleton, stores that count
 * in it and opens ChooseGameTypeActivity. Without pro, only the first button can be chosen: the
 * others get a lock drawn over them, and tapping one opens BuyProActivity instead. Pro status also
 * sets the background colours, and an ad is loaded only when the application asks for ads.
 */
package com.selrorio.CaramboleCounter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ChooseNumPlayersActivity extends FragmentActivity implements
		OptionsPaneFragment.OnFragmentInteractionListener {

	/**
	 * Filled by the layout loop in onCreate, so index i holds the button for i + 1 players; the
	 * click listener depends on that order.
	 */
	private Button buttonPlayers[] = new Button[4];
	/**
	 * Starts at 1 to match the first button, which is drawn green at start; only the click
	 * listener changes it.
	 */
	private int numPlayersSelected = 1;

	private int getScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.getActionBar().hide();
		setContentView(R.layout.activity_choose_num_players);

		final boolean hasPro = ((CaramboleCounterApplication) getApplication())
				.hasPro();
		final View rootView = findViewById(R.id.rootView);
		if (hasPro)
			rootView.setBackgroundResource(R.color.carLightBlue);
		else
			rootView.setBackgroundResource(R.color.carLightGreen);

		TextView numPlayersTextView = (TextView) findViewById(R.id.numPlayersTextView);
		if (hasPro)
			numPlayersTextView.setBackgroundResource(R.color.carLighterBlue);
		else
			numPlayersTextView.setBackgroundResource(R.color.carYellow);

		Button nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CaramboleCounterApplication) getApplication())
						.playRandomBallsSound();
				// The shared game state is cleared before the count is stored, then the game-type
				// screen is opened.
				GameManager.getInstance().clearData();
				GameManager.getInstance().setNumPlayers(numPlayersSelected);
				Intent i = new Intent(ChooseNumPlayersActivity.this,
						ChooseGameTypeActivity.class);
				startActivity(i);
			}
		});

		if (((CaramboleCounterApplication) getApplication()).showAds()) {
			// -- Configure Ads (start) --
			final AdView adView = (AdView) findViewById(R.id.adView);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// When an ad arrives, its view is moved to the bottom centre of its parent.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					adView.setLayoutParams(params);
				}
			});

			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad in the background.
			adView.loadAd(adRequest);
			// -- Configure Ads (end) --
		}

		final View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Since we have locked the players when a user is not pro, we
				// need to check that the
				// user was not trying to select more players
				if (hasPro || view == buttonPlayers[0]) {
					// Every button is turned red and then the tapped one green, so exactly one is
					// highlighted; the index gives the count, e.g. a tap on buttonPlayers[2]
					// selects 3 players.
					for (int i = 0; i < 4; i++) {
						buttonPlayers[i]
								.setBackgroundResource(R.drawable.red_circle);
						if (buttonPlayers[i] == view)
							numPlayersSelected = i + 1;
					}
					((Button) view).setBackgroundResource(R.drawable.green_circle);
				} else {
					Intent i = new Intent(ChooseNumPlayersActivity.this,
							BuyProActivity.class);
					startActivity(i);
				}
			}
		};

		RelativeLayout brownView = (RelativeLayout) findViewById(R.id.brownView);
		int width = getScreenWidth();
		// Five margins (left, three gaps, right) and four buttons fill the width: for 1080 px,
		// margin = 54 and buttonSize = (1080 - 270) / 4 = 202, so buttons start at x = 54, 310,
		// 566, 822.
		int margin = width / 20;
		int buttonSize = (width - 5 * margin) / 4;
		int curX = margin;
		for (int i = 1; i <= 4; i++) {
			final Button b = new Button(this);
			b.setText("" + i);
			b.setTextColor(Color.WHITE);
			if (i == 1)
				b.setBackgroundResource(R.drawable.green_circle);
			else
				b.setBackgroundResource(R.drawable.red_circle);
			b.setTextSize(40);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					buttonSize, buttonSize);
			// Vertical centring comes from the layout rule, while the horizontal place comes from
			// setX below.
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

			// The extra bottom padding raises the digit inside the circle.
			b.setPadding(0, 0, 0, 15);
			b.setLayoutParams(params);
			brownView.addView(b);
			b.setX(curX);

			b.setOnClickListener(onClickListener);

			buttonPlayers[i - 1] = b;
			if (!hasPro && i != 1) {
				// Display a lock on top of the button
				ImageView lockView = new ImageView(this);
				lockView.setImageResource(R.drawable.lock);
				// The lock is 30 px smaller than the button and shifted 15 px right, so it sits
				// centred on it; for buttonSize 202 it is 172 px wide at curX + 15.
				lockView.setX(curX + 15);
				lockView.setAlpha(0.75f);

				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						buttonSize - 30, buttonSize - 30);
				params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				lockView.setLayoutParams(params1);
				lockView.setScaleType(ImageView.ScaleType.FIT_CENTER);

				brownView.addView(lockView);
			}

			curX += margin + buttonSize;
		}

		OptionsPaneFragment fragment = (OptionsPaneFragment) getFragmentManager()
				.findFragmentById(R.id.optionsPaneFragment);
		// Only the options button of the shared pane stays visible on this screen.
		fragment.hideButtonsExceptOptions();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.test, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// The settings item is consumed without doing anything.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Empty, because the fragment's listener interface requires this method.
	 */
	@Override
	public void onFragmentInteraction(Uri uri) {
	}

}
