/*
 * Lets the user reorder the game's players before play starts. Each tap swaps the tapped player
 * with the one above in the list GameManager hands out, then showPlayers redraws the names. The
 * next button plays a ball sound and opens TurnsActivity. Because the swaps act on that list,
 * TurnsActivity starts with the reordered first player, as the order test shows.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the players in their order of play; tapping a player moves it one place up.
 */
public class ChangePlayerOrderActivity extends Activity
{
    /**
     * Holds names only; showPlayers refills it from the player list after every change.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.activity_change_player_order);

        final ArrayList<Player> players = GameManager.getInstance().getPlayers();
        adapter = new ArrayAdapter<String>(this, R.layout.option_list_item);
        showPlayers(players);

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Row 0 is already first. Example: tapping row 2 of Ann, Bob, Cy swaps indices 2
                // and 1, giving Ann, Cy, Bob.
                if (position > 0)
                {
                    Collections.swap(players, position, position - 1);
                    showPlayers(players);
                }
            }
        });

        findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((CaramboleCounterApplication) getApplication()).playRandomBallsSound();
                startActivity(new Intent(ChangePlayerOrderActivity.this, TurnsActivity.class));
            }
        });
    }

    private void showPlayers(ArrayList<Player> players)
    {
        // Clearing before adding keeps exactly one row per player; without it each tap would
        // append the whole list again.
        adapter.clear();
        for (Player player : players)
            adapter.add(player.getName());
    }
}
