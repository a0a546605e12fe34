/*
 * Feeds the player setup list from its own list of blank Player objects, sized by GameManager's
 * player count when the adapter is built. Positions form sections of 2 rows per player in free
 * games or 3 otherwise, followed by one bottom row. getView picks the row kind from the position
 * and inflates a new view on every call. The bottom row's next button fills in default names,
 * replaces GameManager's players with these objects and opens either the player order screen or
 * the turns screen.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class PlayerDetailsAdapter extends BaseAdapter
{
    private Activity activity;
    private ArrayList data;
    private LayoutInflater inflater = null;
    private ArrayList<Player> playersInfo;

    /**
     * Fixed at construction; a later change to GameManager's count does not resize this adapter.
     */
    private int numPlayers;

    public PlayerDetailsAdapter(Activity a, ArrayList d)
    {
        activity = a;
        data = d;
        numPlayers = GameManager.getInstance().getNumPlayers();
        playersInfo = new ArrayList<Player>();
        for(int i=0; i<numPlayers; i++)
        {
            // Every player starts with an empty name, goal 0 and moyenne 1.
            Player p = new Player("", 0, 1);
            playersInfo.add(p);
        }
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount()
    {
        // Sections plus the bottom row: 2 players in a non-free game give 2 * 3 + 1 = 7 rows.
        return ((GameManager.getInstance().getGameType() == GameType.GAME_FREE) ? (numPlayers*2 + 1) : (numPlayers*3 + 1));
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;

        // Final so the button listener below can read it.
        final boolean hasPro = ((CaramboleCounterApplication) activity.getApplication()).hasPro();

        int numRows = 3;
        if (GameManager.getInstance().getGameType() == GameType.GAME_FREE)
            numRows = 2;

        // Checked first because the bottom position is a multiple of numRows: with 2 players and 3
        // rows, position 6 would otherwise be taken for a title.
        if(position == numPlayers * numRows)
        {
            vi = inflater.inflate(R.layout.player_details_bottom_list_item, null);
            View rootView = vi.findViewById(R.id.rootView);
            Button nextButton = (Button) vi.findViewById(R.id.nextButton);
            if (hasPro)
                rootView.setBackgroundResource(R.color.carLightBlue);
            else
                rootView.setBackgroundResource(R.color.carLightGreen);

            nextButton.setOnClickListener(new View.OnClickListener()
            {
                public void moveToNextScreen()
                {
                    // Clearing first keeps players from an earlier setup from staying in the game.
                    GameManager.getInstance().clearPlayers();

                    int index = 1;
                    for (Player player : playersInfo)
                    {

                        // Blank names get the same "Player N" text the list shows, numbered from 1
                        // in list order. The Player object itself is changed, not only the
                        // display.
                        if (player.getName().length() == 0)
                            player.setName(activity.getString(R.string.player_text)  + index);

                        GameManager.getInstance().addPlayer(player);
                        index++;
                    }

                    // Pro users with more than one player choose the order first; everyone else
                    // goes straight to the turns.
                    if (hasPro && GameManager.getInstance().getNumPlayers() != 1)
                    {
                        Intent i = new Intent(activity, ChangePlayerOrderActivity.class);
                        activity.startActivity(i);
                    }
                    else
                    {
                        Intent i = new Intent(activity, TurnsActivity.class);
                        activity.startActivity(i);
                    }
                }

                public void onClick(View v)
                {
                    ((CaramboleCounterApplication) activity.getApplication()).playRandomBallsSound();

                    // Any player whose goal is still 0 makes the setup invalid.
                    boolean valid = true;
                    for (Player player : playersInfo)
                    {
                        if (player.getCarambolesGoal() == 0)
                            valid = false;
                    }

                    // Moyenne and free games skip the goal check. Only other game types with a
                    // zero goal see the notice, and its continue button proceeds anyway.
                    if (valid || GameManager.getInstance().getGameType() == GameType.GAME_MOYENNE_SYSTEM || GameManager.getInstance().getGameType() == GameType.GAME_FREE)
                    {
                        moveToNextScreen();
                    }
                    else
                    {

                        new AlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.notice_text))
                            .setMessage(activity.getString(R.string.no_caramboles_entered_text))
                            .setPositiveButton(activity.getString(R.string.continue_button_text),
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            moveToNextScreen();
                                        }
                                    })
                            .setNegativeButton(activity.getString(R.string.close_text), null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                    }
                }
            });
        }
        else if(position % numRows == 0)
        {
            vi = inflater.inflate(R.layout.player_title_list_item, null);
            TextView tv = (TextView) vi;
            // Numbers sections from 1: with 3 rows, position 3 is the title of player 2.
            tv.setText(activity.getString(R.string.player_text) + (position / numRows + 1));
        }
        else if(position % numRows == 1)
        {
            vi = inflater.inflate(R.layout.player_name_list_item, null);
            TextView nameTextView = (TextView) vi.findViewById(R.id.nameTextView);
            // position / numRows is the 0-based index into playersInfo.
            String name = playersInfo.get(position / numRows).getName();
            if (name.length() == 0)
                name = activity.getString(R.string.player_text) + (position / numRows + 1);

            nameTextView.setText(name);
        }
        else if (position % numRows == 2 && GameManager.getInstance().getGameType() == GameType.GAME_MOYENNE_SYSTEM)
        {
            vi = inflater.inflate(R.layout.player_moyenne_list_item, null);
            TextView moyenneTextView = (TextView) vi.findViewById(R.id.moyenneTextView);
            moyenneTextView.setText("" + playersInfo.get(position / numRows).getMoyenne());
        }
        else if (position % numRows == 2)
        {
            vi = inflater.inflate(R.layout.num_caramboles_list_item, null);
            TextView carambolesTextView = (TextView) vi.findViewById(R.id.carambolesTextView);
            carambolesTextView.setText("" + playersInfo.get(position / numRows).getCarambolesGoal());
        }

        // Every position below getCount matches one branch above.
        return vi;
    }

    public ArrayList<Player> getPlayersInfo()
    {
        // Returns the live list, so the activity's dialogs edit the same objects this adapter
        // renders.
        return playersInfo;
    }
}
