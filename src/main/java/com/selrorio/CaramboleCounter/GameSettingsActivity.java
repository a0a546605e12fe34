/*
 * Shows the editable game point settings from GameSettingsAdapter and writes them back whenever
 * the screen is paused.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

/**
 * The game points settings; the edits are saved when the user leaves the screen.
 */
public class GameSettingsActivity extends Activity
{
    private GameSettingsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        adapter = new GameSettingsAdapter(this);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // onPause runs on every way out of the screen, so edits persist without a save button. The
        // settings test triggers this save by pausing the activity controller.
        adapter.saveItems();
    }
}
