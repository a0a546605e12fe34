/*
 * Lists saved games from the "GameHistory" preference string, which the constructor parses once
 * into a JSON array. The row count is that array's length, and item and id are both just the
 * position. Each row shows the game's stored date plus one line built from the number of players,
 * the "remise" flag and, for a game with a winner, the "winner" name.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenHistoryAdapter extends BaseAdapter
{
    private Activity activity;
    private LayoutInflater inflater = null;
    private SharedPreferences prefs;

    private JSONArray gameHistory;

    public OpenHistoryAdapter(Activity a)
    {
        activity = a;
        // The same preferences file is cleared by OptionsActivity, which removes the "GameHistory"
        // key.
        prefs = activity.getSharedPreferences("com.selrorio.CaramboleCounter", Context.MODE_PRIVATE);
        try
        {
            // When the key is missing, for example after the history was cleared, the default "[]"
            // gives an empty array and so zero rows.
            gameHistory = new JSONArray(prefs.getString("GameHistory", "[]"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount()
    {
        return gameHistory.length();
    }

    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;

        JSONObject gameObject;
        try
        {
            // A position past the end of the array throws JSONException, which the catch below
            // handles.
            gameObject = gameHistory.getJSONObject(position);

            // Recycled rows are refilled with the data of the current position
            if (vi == null)
                vi = inflater.inflate(R.layout.history_list_item, null);

            TextView dateTextView = (TextView) vi.findViewById(R.id.dateTextView);
            TextView gameInfoTextView = (TextView) vi.findViewById(R.id.gameInfoTextView);

            dateTextView.setText(gameObject.getString("date"));
            // Only the length of the "players" array is used here, not its contents.
            int numPlayers = gameObject.getJSONArray("players").length();
            boolean isRemise = gameObject.getBoolean("remise");
            // One player gets a fixed text. With more players the count goes in front of a
            // resource string, and a non-remise game also gets the winner appended: 3 players with
            // winner "A" gives "3" + history_text_2 + "A".
            if (numPlayers == 1)
            {
                gameInfoTextView.setText(activity.getString(R.string.one_player_text));
            }
            else
            {
                if (isRemise)
                {
                    gameInfoTextView.setText("" + numPlayers + activity.getString(R.string.history_text_1));
                }
                else
                {
                    gameInfoTextView.setText("" + numPlayers + activity.getString(R.string.history_text_2)
                            + gameObject.getString("winner"));
                }
            }
        }
        catch (JSONException e)
        {
            // A missing key stops filling at that field, and the row is returned as far as it was
            // filled.
            e.printStackTrace();
        }

        return vi;
    }

}
