/*
 * Supplies one list row per player for choosing which player to switch to. The row for the player
 * whose turn is currently visible gets a checkmark, and players who have not played yet are greyed
 * out. The player list is taken from the GameManager once at construction, while each getView call
 * asks the singleton again for the current visible player.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SwitchPlayersAdapter extends BaseAdapter
{
    private Activity activity;
    private ArrayList<Player> players;
    private LayoutInflater inflater = null;

    public SwitchPlayersAdapter(Activity a)
    {
        activity = a;
        // Read once here; rows index into this list by position.
        players = GameManager.getInstance().getPlayers();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount()
    {
        return players.size();
    }

    public Object getItem(int position)
    {
        // Returns the position itself rather than the Player, so callers must index the
        // GameManager list themselves.
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Player currentPlayer = players.get(position);
        // Compared by reference below, so only the identical Player object counts as current.
        Player currentPlayerInGame = GameManager.getInstance().getCurrentPlayerVisible();
        View vi = convertView;

        if (vi == null)
        {
            // Inflated without a parent, so the layout params declared on the row's root element
            // are not applied.
            vi = inflater.inflate(R.layout.switch_player_list_item, null);
        }

        // Recycled views must be refilled for the current position
        TextView tv = (TextView) vi.findViewById(R.id.playerNameTextView);
        tv.setText(currentPlayer.getName());

        // Players that have not played yet are greyed out
        if (currentPlayer != currentPlayerInGame && currentPlayer.getLastTurn() == 0)
            tv.setTextColor(Color.parseColor("#555555"));
        else
            tv.setTextColor(Color.BLACK);

        // INVISIBLE rather than GONE keeps the checkmark's space in every row, so names stay
        // aligned.
        ImageView iv = (ImageView) vi.findViewById(R.id.checkmarkImageView);
        if (currentPlayer != GameManager.getInstance().getCurrentPlayerVisible())
        {
            iv.setVisibility(View.INVISIBLE);
        }
        else
        {
            iv.setVisibility(View.VISIBLE);
        }

        return vi;
    }
}
