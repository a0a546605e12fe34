/*
 * Shows the standings list, built entirely by CurrentStandingsAdapter from the running game.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

/**
 * The standings of the running game; at its end ("isFinalScreen") with the result, new game and
 * share rows.
 */
public class CurrentStandingsActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.activity_list);

        ListView listView = (ListView) findViewById(R.id.listView);
        // Without the extra the flag is false, giving the mid-game standings that the options
        // pane's standings button opens.
        listView.setAdapter(new CurrentStandingsAdapter(this, getIntent().getBooleanExtra("isFinalScreen", false)));
    }
}
