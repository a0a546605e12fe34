/*
 * Lists the saved games through OpenHistoryAdapter and opens GameHistoryActivity for the tapped
 * one.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The saved games; tapping one opens it.
 */
public class OpenHistoryActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new OpenHistoryAdapter(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(OpenHistoryActivity.this, GameHistoryActivity.class);
                // The row position doubles as the index into the saved history. This relies on the
                // adapter listing games in history order; with two saved games, row 1 is the later
                // one.
                intent.putExtra("selectedIndex", position);
                startActivity(intent);
            }
        });
    }
}
