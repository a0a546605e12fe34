/*
 * Sets up players before a game. PlayerDetailsAdapter creates one blank Player per GameManager
 * player count and lays the list out in per-player sections followed by a bottom row with the next
 * button. Tapping a name, moyenne or goal row opens a dialog that edits that Player in the
 * adapter's list, then invalidates the adapter so the rows redraw from the edited objects. The
 * background colour depends on Pro, the options pane shows only its options button, and a banner
 * ad loads when ads are enabled.
 */
package com.selrorio.CaramboleCounter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class PlayerDetailsActivity extends FragmentActivity implements OptionsPaneFragment.OnFragmentInteractionListener
{

    private ListView playersListView;
    private PlayerDetailsAdapter playerDetailsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Hides the platform action bar before the layout is set.
        getActionBar().hide();
        setContentView(R.layout.activity_player_details);

        boolean hasPro = ((CaramboleCounterApplication) getApplication()).hasPro();

        View rootView = findViewById(R.id.rootView);
        // Pro and non-Pro users get different background colours; the adapter's bottom row uses
        // the same pair.
        if (hasPro)
            rootView.setBackgroundResource(R.color.carLightBlue);
        else
            rootView.setBackgroundResource(R.color.carLightGreen);

        // Read once and final for the listener. It must equal the count the adapter read in its
        // constructor, which it does because both are read during this creation.
        final int numPlayers = GameManager.getInstance().getNumPlayers();

        playersListView = (ListView) findViewById(R.id.playersDetailListView);

        // Passing null is fine: the adapter builds its own list of players and ignores this
        // argument in the shown code.
        playerDetailsAdapter = new PlayerDetailsAdapter(PlayerDetailsActivity.this, null);
        playersListView.setAdapter(playerDetailsAdapter);
        playersListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Must equal the adapter's numRows. Each section has a title row, a name row and,
                // except in free games, a goal or moyenne row.
                int rowsInSection = 3;
                if (GameManager.getInstance().getGameType() == GameType.GAME_FREE)
                    rowsInSection = 2;

                final ArrayList<Player> playersInfo = playerDetailsAdapter.getPlayersInfo();
                // Sections are 0-based, so with 3 rows position 7 gives 7 / 3 + 1 = player 3, and
                // 7 % 3 = 1 makes it that player's name row.
                final int playerNum = (position / rowsInSection) + 1;

                // The last position is the bottom row: with 2 players and 3 rows it is 6. Its own
                // button handles taps, so the row click does nothing.
                if (position == numPlayers * rowsInSection)
                    return;

                // Title rows have remainder 0, match no branch below and do nothing when tapped.
                if ((position % rowsInSection) == 1)
                {
                    // Edit player name

                    final EditText input = new EditText(PlayerDetailsActivity.this);
                    input.setHint(getString(R.string.player_name_text));
                    // New players start with an empty name, so the hint shows until a name is
                    // saved.
                    input.setText(playersInfo.get(playerNum - 1).getName());
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    new AlertDialog.Builder(PlayerDetailsActivity.this)
                            .setTitle(getString(R.string.change_player_name_text))
                            .setMessage(getString(R.string.enter_player_name_text) + playerNum)
                            .setPositiveButton(getString(R.string.save_text),
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // Edits the same Player object the adapter renders and
                                            // later hands to GameManager.
                                            playersInfo.get(playerNum - 1).setName(input.getText().toString());
                                            // Invalidating makes the list rebuild every row,
                                            // picking up the new value.
                                            playerDetailsAdapter.notifyDataSetInvalidated();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.close_text), null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setView(input)
                            .show();
                }
                else if ((position % rowsInSection) == 2 && GameManager.getInstance().getGameType() == GameType.GAME_MOYENNE_SYSTEM)
                {
                    // Edit moyenne
                    final EditText input = new EditText(PlayerDetailsActivity.this);
                    input.setHint(getString(R.string.moyenne_text));
                    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // Prefilled with the float's text form, for example "1.0" for a new player.
                    input.setText("" + playersInfo.get(playerNum - 1).getMoyenne());

                    new AlertDialog.Builder(PlayerDetailsActivity.this)
                            .setTitle(getString(R.string.change_moyenne_text))
                            .setMessage(getString(R.string.enter_moyenne_player_text) + playerNum)
                            .setPositiveButton(getString(R.string.save_text),
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // A field with no digit, empty or a lone point,
                                            // resets the moyenne to 1, the same default the
                                            // adapter gives new players.
                                            if (!input.getText().toString().matches(".*\\d.*"))
                                                playersInfo.get(playerNum - 1).setMoyenne(1);
                                            else
                                                playersInfo.get(playerNum - 1).setMoyenne(Float.parseFloat(input.getText().toString()));

                                            playerDetailsAdapter.notifyDataSetInvalidated();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.close_text), null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setView(input)
                            .show();
                }
                else if ((position % rowsInSection) == 2)
                {
                    // Edit number of caramboles
                    int carambolesGoal = playersInfo.get(playerNum - 1).getCarambolesGoal();

                    final EditText input = new EditText(PlayerDetailsActivity.this);
                    input.setHint("0");
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Nine digits always fit in the int goal
                    input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
                    // A goal of 0 is shown as an empty field so the "0" hint appears instead of a
                    // typed zero.
                    if (carambolesGoal == 0)
                        input.setText(null);
                    else
                        input.setText("" + playersInfo.get(playerNum - 1).getCarambolesGoal());

                    new AlertDialog.Builder(PlayerDetailsActivity.this)
                            .setTitle(getString(R.string.change_num_caramboles_text))
                            .setMessage(getString(R.string.enter_num_caramboles_text))
                            .setPositiveButton(getString(R.string.save_text),
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // An empty field stores 0, which the next button
                                            // treats as a missing goal for goal-based games.
                                            if (input.getText().length() == 0)
                                                playersInfo.get(playerNum - 1).setCarambolesGoal(0);
                                            else
                                                playersInfo.get(playerNum - 1).setCarambolesGoal(
                                                        Integer.parseInt(input.getText().toString()));

                                            playerDetailsAdapter.notifyDataSetInvalidated();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.close_text), null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setView(input)
                            .show();
                }
            }
        });

        // Taken from the platform fragment manager, not the support one; the pane is reduced to
        // its options button on this screen.
        OptionsPaneFragment fragment = (OptionsPaneFragment) getFragmentManager().findFragmentById(R.id.optionsPaneFragment);
        fragment.hideButtonsExceptOptions();

        boolean showAds = ((CaramboleCounterApplication) getApplication()).showAds();
        // When ads are off, the ad view is never given a listener or a request.
        if (showAds)
        {
            final AdView adView = (AdView) this.findViewById(R.id.adView);
            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    // Once an ad has loaded, the banner is pinned to the bottom centre of its
                    // RelativeLayout parent.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    adView.setLayoutParams(params);
                }
            });

            // Request for Ads
            AdRequest adRequest = new AdRequest.Builder().build();

            // Load ads into Banner Ads
            adView.loadAd(adRequest);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.player_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Required by OptionsPaneFragment.OnFragmentInteractionListener; this screen does nothing with
     * the URI.
     */
    public void onFragmentInteraction(Uri uri)
    {

    }
}
