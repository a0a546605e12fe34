/*
 * Shows one saved game, chosen by the "selectedIndex" extra that OpenHistoryActivity puts in;
 * GameHistoryAdapter builds all the rows.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

/**
 * One saved game ("selectedIndex" in the history) with its players, statistics, share and PDF rows.
 */
public class GameHistoryActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        ListView listView = (ListView) findViewById(R.id.listView);
        // A missing extra falls back to index 0, the first saved game.
        listView.setAdapter(new GameHistoryAdapter(this, getIntent().getIntExtra("selectedIndex", 0)));
    }
}
