/*
 * Runs the turn-by-turn scoring screen: the player types the caramboles for a turn and taps OK,
 * and that same button then reads Continue until it is tapped again, which passes play on and
 * checks whether the game has ended. The shared GameManager instance holds the players, the player
 * on turn, and the turn and player currently shown. Every handler reads or moves that state and
 * then calls configureScreenForCurrentPlayer to redraw. The isInContinueState flag splits each
 * turn into these two taps, and turn and score navigation is ignored while it is set.
 */
package com.selrorio.CaramboleCounter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;

public class TurnsActivity extends FragmentActivity implements OptionsPaneFragment.OnFragmentInteractionListener,
															   PlayerGameInfoFragment.OnFragmentInteractionListener
{	
	private PlayerGameInfoFragment gameInfoFragment;
	
	private EditText  numCarambolesInput;
	
	private TextView  playerGameInfoName;
	private Button    okButton;
	private ImageView switchPlayersButton;
	
	private TextView  carambolesTextView;
	private TextView  playerNameTextView;
	private TextView  turnTextView;
	private Button    prevTurnButton;
	private Button    nextTurnButton;	
	
	private GameManager gameManager;
	
	/**
	 * True between the OK tap that records a score and the Continue tap that moves on; it is
	 * flipped at the end of every OK click.
	 */
	private boolean isInContinueState = false;
	/**
	 * Set when the last OK edited an earlier turn or another player's turn instead of the open
	 * one, so the following Continue leaves the player on turn unchanged.
	 */
	private boolean justEditedInfo    = false;
	
	/**
	 * Counts Continue taps; only its parity is used, to alternate the ball colour of the input.
	 */
	private int turnCount = 0;
	
	private LinearLayout scoreLinearLayout;
	private Button prevScoreButton;
	private Button nextScoreButton;
	
	/**
	 * Player whose score the game info fragment shows; the score arrows cycle it, and every screen
	 * redraw resets it to the visible player.
	 */
	private Player scoreVisibleForCurrentPlayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_turns);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		// Check to see if we are a Pro user
		
		boolean hasPro = ((CaramboleCounterApplication)this.getApplication()).hasPro();
		
		// Get handles of UI components
		
		View rootView = findViewById(R.id.rootView);
		
		numCarambolesInput = (EditText)  findViewById(R.id.numCarambolesInput);
		okButton           = (Button)    findViewById(R.id.okButton);
		switchPlayersButton = (ImageView)  findViewById(R.id.switchPlayersButton);
		
		playerGameInfoName = (TextView)  findViewById(R.id.playerGameInfoName);		
		carambolesTextView = (TextView)  findViewById(R.id.carambolesTextView);
		playerNameTextView = (TextView)  findViewById(R.id.playerNameTextView);
		turnTextView       = (TextView)  findViewById(R.id.turnTextView);
				
		View separator4 = findViewById(R.id.separator4);
		
		LinearLayout middleLinearLayout = (LinearLayout) findViewById(R.id.middleLinearLayout);		
		
		prevTurnButton     = (Button)    findViewById(R.id.prevTurnButton);
		nextTurnButton     = (Button)    findViewById(R.id.nextTurnButton);
		
		prevScoreButton    = (Button)    findViewById(R.id.prevScoreButton);
		nextScoreButton    = (Button)    findViewById(R.id.nextScoreButton);
		
		gameManager        = GameManager.getInstance();
		gameInfoFragment   = (PlayerGameInfoFragment) this.getFragmentManager().findFragmentById(R.id.playerGameInfoFragment);		
		
		scoreLinearLayout  = (LinearLayout) findViewById(R.id.scoresLinearLayout);
		
		Button gameHelpButton = (Button)findViewById(R.id.helpButton);
		
		// Make sure certain buttons have the right color/tint
		
		numCarambolesInput.setBackgroundResource(R.drawable.white_circle);
		numCarambolesInput.setTextColor(Color.BLACK);
		
		// Pro users get a blue background, a green OK button, and the switch-players button unless
		// only one player plays. Other users get a green background, with player switching, the
		// score header, the separator and the score row hidden.
		if (hasPro)
		{			
			rootView.setBackgroundResource(R.color.carLightBlue);
			
			okButton.setBackgroundResource(R.drawable.green_circle);
			okButton.setTextColor(Color.WHITE);
			
			if (gameManager.getNumPlayers() == 1)
				switchPlayersButton.setVisibility(View.INVISIBLE);			
		}
		else
		{
			rootView.setBackgroundResource(R.color.carLightGreen);
			
			okButton.setBackgroundResource(R.drawable.white_circle);
			okButton.setTextColor(Color.BLACK);
			
			switchPlayersButton.setVisibility(View.INVISIBLE);
			playerGameInfoName.setVisibility(View.INVISIBLE);
			
			separator4.setVisibility(View.INVISIBLE);
			
			// Place the middle LinearLayout above the game info fragment
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)middleLinearLayout.getLayoutParams();
			// addRule changes the existing params object in place, so no setLayoutParams call
			// follows; the middle row is stacked above the game info fragment.
			params.addRule(RelativeLayout.ABOVE, R.id.playerGameInfoFragment);
			
			// Move the help button
			
			params = (RelativeLayout.LayoutParams)gameHelpButton.getLayoutParams();
			params.addRule(RelativeLayout.ABOVE, R.id.playerGameInfoFragment);
			
			// Hide scores
			
			scoreLinearLayout.setVisibility(View.INVISIBLE);					
		}
		
		// AdMob
		
		boolean showAds = ((CaramboleCounterApplication)this.getApplication()).showAds();
		
		if (showAds)
		{
			final AdView adView = (AdView)findViewById(R.id.adView);
			
			// The ad view is pinned to the bottom centre of its parent only once an ad has loaded.
			adView.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						    															  RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					
					adView.setLayoutParams(params);
				}
			});
			
			AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
		}				
		
		switchPlayersButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Switching is ignored while a recorded score waits for Continue; the result comes
				// back as request code 2 in onActivityResult.
				if (!isInContinueState)
				{
					Intent i = new Intent(TurnsActivity.this, SwitchPlayersActivity.class);
					startActivityForResult(i, 2);
				}
			}
		});
		
		okButton.setOnClickListener(new OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view)
			{
				((CaramboleCounterApplication)getApplication()).playRandomBallsSound();
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(numCarambolesInput.getWindowToken(), 0);
			    
				// Continue tap: closes the recorded turn, moves play on and re-enables navigation.
				if (isInContinueState)
				{
					okButton.setTextSize(32.0f);
					okButton.setText(getString(R.string.ok_button_text));
					
					turnCount++;
					
					updateCarambolesBallColor();
										
					numCarambolesInput.setVisibility(View.VISIBLE);
					
					// After an edit of another turn, the player on turn has not yet played their
					// open turn, so play does not advance.
					if (!justEditedInfo)
						gameManager.advancePlayerOnTurn();
					
					// A round is complete when play returns to the first player, and end
					// conditions are checked only then. In the moyenne system the game ends once
					// that player's last turn equals the stored limit (25 when unset); with a
					// limit of 25 it ends on the Continue that brings play back to player one
					// after turn 25. Other game types end when someone has won.
					if (gameManager.getCurrentPlayerOnTurn() == gameManager.getPlayers().get(0))
					{	
						if (gameManager.getGameType() == GameType.GAME_MOYENNE_SYSTEM)
						{
							SharedPreferences preferences = getSharedPreferences("com.selrorio.CaramboleCounter", Context.MODE_PRIVATE);
				    		int turnsLimit = preferences.getInt("GAME_MOYENNE_SYSTEM_TURNS", 25);
				    		
				    		if (gameManager.getCurrentPlayerOnTurn().getLastTurn() == turnsLimit)
				    			endGame();
						}
						else
							checkWinner();
					}
					
					// The view jumps back to the player on turn, even if the user browsed
					// elsewhere before tapping OK.
					gameManager.setVisiblePlayerToCurrentPlayerOnTurn();
														
					configureScreenForCurrentPlayer(false);
					enableNavigationButtons();					
				}
				else
				{
					// OK tap: turns the button into Continue, hides the input and stores the typed
					// value, with an empty field counting as 0.
					okButton.setTextSize(20.0f);
					okButton.setText(getString(R.string.continue_button_text));
					
					numCarambolesInput.setVisibility(View.INVISIBLE);
					
					Player currentPlayer = gameManager.getCurrentPlayerVisible();
					
					// The open turn is the one after the visible player's last recorded turn, and
					// only the player on turn has one. A score for the open turn is added; any
					// other visible turn is overwritten in place.
					if ((currentPlayer == gameManager.getCurrentPlayerOnTurn()) &&
						(gameManager.getCurrentTurnVisible() == (currentPlayer.getLastTurn() + 1)))
					{
						int carambolesForCurrentTurn = 0;
						
						if (numCarambolesInput.getText().length() != 0)
							carambolesForCurrentTurn = Integer.parseInt(numCarambolesInput.getText().toString());
						
						currentPlayer.addCarambolesForCurrentTurn(carambolesForCurrentTurn);
						
						justEditedInfo = false;
					}
					else
					{
						int carambolesForCurrentTurn = 0;
						
						if (numCarambolesInput.getText().length() != 0)
							carambolesForCurrentTurn = Integer.parseInt(numCarambolesInput.getText().toString());
						
						currentPlayer.editCaramboles(gameManager.getCurrentTurnVisible(), carambolesForCurrentTurn);
						
						justEditedInfo = true;
					}
					
					gameManager.setVisiblePlayerToCurrentPlayerOnTurn();
					
					// Passing true makes the redraw show a turn number one below the visible turn
					// counter.
					configureScreenForCurrentPlayer(true);
					// Navigation stays locked until Continue re-enables it.
					disableNavigationButtons();
				}
				
				isInContinueState = !isInContinueState;
			}
		});				
		
		
		
		prevTurnButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (!isInContinueState)
				{
					// Moves the shown turn; configureScreenForCurrentPlayer hides this button and
					// the next one at the ends of the range.
					gameManager.decreaseTurnVisible();
					configureScreenForCurrentPlayer(false);
				}
			}
		});
		
        nextTurnButton.setOnClickListener(new OnClickListener()
        {
			
			@Override
			public void onClick(View view)
			{
				if (!isInContinueState)
				{
					gameManager.increaseTurnVisible();
					configureScreenForCurrentPlayer(false);
				}
			}
		});
        
        prevScoreButton.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View view)
			{
				if (!isInContinueState)
				{					
					int playerIndex = gameManager.getIndexOfPlayer(scoreVisibleForCurrentPlayer);
					
					// Wraps around from the first player to the last; with 3 players, index 0 goes
					// to index 2.
					if (playerIndex == 0)
					{
						scoreVisibleForCurrentPlayer = gameManager.getPlayers().get(gameManager.getNumPlayers() - 1);
					}
					else
					{
						scoreVisibleForCurrentPlayer = gameManager.getPlayers().get(playerIndex-1);
					}					
					
					playerGameInfoName.setText(getString(R.string.score_of_text) + scoreVisibleForCurrentPlayer.getName());
					gameInfoFragment.configureWithCurrentPlayer(scoreVisibleForCurrentPlayer, false);
				}
			}
		});
        
        nextScoreButton.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View view)
			{
				if (!isInContinueState)
				{					
					int playerIndex = gameManager.getIndexOfPlayer(scoreVisibleForCurrentPlayer);
					
					// Wraps from the last player back to the first; with 3 players, index 2 goes
					// to index 0.
					if (playerIndex == (gameManager.getNumPlayers() - 1))
					{
						scoreVisibleForCurrentPlayer = gameManager.getPlayers().get(0);
					}
					else
					{
						scoreVisibleForCurrentPlayer = gameManager.getPlayers().get(playerIndex+1);
					}					
					
					playerGameInfoName.setText(getString(R.string.score_of_text) + scoreVisibleForCurrentPlayer.getName());
					gameInfoFragment.configureWithCurrentPlayer(scoreVisibleForCurrentPlayer, false);
				}
			}
		});
        
        gameHelpButton.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View view)
			{
				Intent i = new Intent(TurnsActivity.this, GameHelpActivity.class);
				startActivity(i);				
			}
		});
        
        // With a single player there is no other score to browse.
        if (gameManager.getNumPlayers() == 1)
        {
        	prevScoreButton.setVisibility(View.INVISIBLE);
        	nextScoreButton.setVisibility(View.INVISIBLE);
        }
        
        // Configure screen the first time around
        
        configureScreenForCurrentPlayer(false);
	}
	
	/**
	 * Locks turn browsing and player switching while a recorded turn awaits Continue.
	 */
	private void disableNavigationButtons()
	{
		prevTurnButton.setEnabled(false);
		nextTurnButton.setEnabled(false);
		switchPlayersButton.setEnabled(false);
	}
	
	private void enableNavigationButtons()
	{
		prevTurnButton.setEnabled(true);
		nextTurnButton.setEnabled(true);
		switchPlayersButton.setEnabled(true);
	}
	
	/**
	 * An even turnCount gives a white ball with black text and an odd one a yellow ball with white
	 * text. turnCount starts at 0 and the first Continue makes it 1, so the second turn shows
	 * yellow.
	 */
	private void updateCarambolesBallColor()
	{
		if (turnCount % 2 == 0)
		{
			numCarambolesInput.setBackgroundResource(R.drawable.white_circle);
			numCarambolesInput.setTextColor(Color.BLACK);
		}
		else
		{
			numCarambolesInput.setBackgroundResource(R.drawable.yellow_circle);
			numCarambolesInput.setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * Redraws the name, the goal or average, the turn label, the input value and the score panel
	 * for the visible player and turn. The decrease flag only lowers the displayed turn number by
	 * one and is passed on to the fragment; it does not change GameManager state.
	 */
	public void configureScreenForCurrentPlayer(boolean decrease)
	{		
		Player currentPlayer = gameManager.getCurrentPlayerVisible();
		
		playerNameTextView.setText(currentPlayer.getName());
		
		// Moyenne games show the average to two decimals, free games a fixed text, and all other
		// types the carambole goal.
		if (gameManager.getGameType() == GameType.GAME_MOYENNE_SYSTEM)
		{
			carambolesTextView.setText(getString(R.string.moyenne_text_1) + String.format("%.2f", currentPlayer.getMoyenne()));
		}
		else if (gameManager.getGameType() == GameType.GAME_FREE)
		{
			carambolesTextView.setText(getString(R.string.free_game_text));
		}
		else
		{
			carambolesTextView.setText(getString(R.string.to_earn_caramboles_text_1) + currentPlayer.getCarambolesGoal());
		}
		
		int turn = gameManager.getCurrentTurnVisible();
		
		if (decrease)
			turn--;
		
		turnTextView.setText(getString(R.string.turn_text) + turn);
		
		// There is no earlier turn before turn 1.
		if (gameManager.getCurrentTurnVisible() == 1)
		{
			prevTurnButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			prevTurnButton.setVisibility(View.VISIBLE);
		}
		
		// Next is hidden at the latest turn: the open turn (last + 1) for the player on turn, or
		// the last recorded turn for anyone else. For a player whose last turn is 4, next
		// disappears at turn 5 when they are on turn and at turn 4 otherwise.
		if ((gameManager.getCurrentPlayerOnTurn() == gameManager.getCurrentPlayerVisible()) &&
				(gameManager.getCurrentTurnVisible() == (gameManager.getCurrentPlayerVisible().getLastTurn() + 1)))
		{
			nextTurnButton.setVisibility(View.INVISIBLE);
		}
		else if ((gameManager.getCurrentPlayerOnTurn() != gameManager.getCurrentPlayerVisible()) &&
				 (gameManager.getCurrentTurnVisible() == gameManager.getCurrentPlayerVisible().getLastTurn()))
		{
			nextTurnButton.setVisibility(View.INVISIBLE);
			
		}
		else
		{
			nextTurnButton.setVisibility(View.VISIBLE);
		}
		
		// A stored 0 shows as an empty field, and OK reads an empty field back as 0.
		if (currentPlayer.getCaramboles(gameManager.getCurrentTurnVisible()) == 0)
		{
			numCarambolesInput.setText(null);
		}
		else
		{
			numCarambolesInput.setText("" + currentPlayer.getCaramboles(gameManager.getCurrentTurnVisible()));
		}
		
		// Scores
		
		scoreVisibleForCurrentPlayer = currentPlayer;
		
		// Score browsing restarts from the visible player on every redraw.
		playerGameInfoName.setText(getString(R.string.score_of_text) + scoreVisibleForCurrentPlayer.getName());
		gameInfoFragment.configureWithCurrentPlayer(currentPlayer, decrease);				
	}
	
	/**
	 * Ends the game if any player with a positive carambole goal has won; players whose goal is 0
	 * or less are never checked.
	 */
	public void checkWinner()
	{
		boolean hasWon = false;
		
		for (Player player : gameManager.getPlayers())
		{
			if (player.getCarambolesGoal() > 0)
			{
				if (player.hasWon())
					hasWon = true;
			}			
		}
		
		if (hasWon)
		{
			endGame();			
		}
	}
	
	/**
	 * Locks input, marks the game finished and saves it, then opens the standings as the final
	 * screen. A JSON failure while saving is only printed, and the standings still open.
	 */
	public void endGame()
	{
		okButton.setEnabled(false);
		numCarambolesInput.setEnabled(false);
		
		gameManager.setGameFinished(true);
		try
		{
			gameManager.saveCurrentGame();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		Intent i = new Intent(TurnsActivity.this, CurrentStandingsActivity.class);
		i.putExtra("isFinalScreen", true);
		startActivity(i);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.turns, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings)
		{
			// The settings item is consumed without any action.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Required by the fragment listener interfaces; there is nothing to handle.
	 */
	@Override
	public void onFragmentInteraction(Uri uri)
	{
	}
	
	/**
	 * Back does not leave the screen directly; it asks for confirmation with request code 1.
	 */
	@Override
	public void onBackPressed()
	{
		Intent i = new Intent(TurnsActivity.this, ConfirmOverlayActivity.class);
		i.putExtra("title", getString(R.string.stop_game_text));		
		
		startActivityForResult(i, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1)
		{
			// Only a confirmed stop clears the game. CLEAR_TOP closes any activities above an
			// existing ChooseNumPlayersActivity in the task.
			if (resultCode == RESULT_OK)
			{
				// Stop and clear all current game data
				
				gameManager.clearData();
				
				// Return to choose number of players screen
				
				Intent intent = new Intent(this, ChooseNumPlayersActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
			}
		}
		else if (requestCode == 2)
		{
			// Returning from the switch-players screen triggers a redraw whatever the result code.
			configureScreenForCurrentPlayer(false);
		}
	}
}
