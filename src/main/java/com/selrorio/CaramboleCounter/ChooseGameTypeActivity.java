/*
 * Lists the game types with the current choice checked. A tap on a type row only moves the
 * adapter's selection and redraws. Storing the type and moving to the next screen are left to the
 * next button in the adapter's own bottom row.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The nine game types; the adapter's own bottom row stores the choice and moves on.
 */
public class ChooseGameTypeActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.activity_list);

        final GameTypesAdapter adapter = new GameTypesAdapter(this);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The rows before the bottom row are the game types, in GameType order
                if (position < GameType.GAME_TYPE_NONE)
                {
                    // Taps on the bottom row fall outside the check above and change nothing here.
                    adapter.setSelectedIndex(position);
                    // Without this redraw the checkmark would stay on the previously selected row.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
