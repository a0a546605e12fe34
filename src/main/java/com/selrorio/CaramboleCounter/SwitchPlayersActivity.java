/*
 * Lists the players and, on a valid tap, tells GameManager which player the turns screen should
 * show. It then closes with RESULT_OK so the caller can redraw.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Picks the player shown on the turns screen. Players who have not played yet are greyed out by
 * the adapter and can't be picked, since they have no turn to show.
 */
public class SwitchPlayersActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.activity_list);

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new SwitchPlayersAdapter(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                GameManager gameManager = GameManager.getInstance();
                Player player = gameManager.getPlayers().get(position);
                // A lastTurn of 0 means the player has had no turn yet. The player on turn is
                // still accepted in that case, so the first player can be picked at the very
                // start. Any other such tap is ignored and the list stays open.
                if (player != gameManager.getCurrentPlayerOnTurn() && player.getLastTurn() == 0)
                    return;

                // GameManager counts players from 1
                gameManager.setCurrentPlayerVisible(position + 1);
                // Only a valid pick reaches here; leaving with back gives RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
