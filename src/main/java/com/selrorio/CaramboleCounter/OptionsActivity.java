/*
 * Shows the options menu as a fixed list of strings, and the click handler switches on the tapped
 * position. The order in which strings are added is therefore the contract between the two.
 * Without Pro, the history entries carry a "(Pro)" label and opening the history leads to
 * BuyProActivity instead. Clearing the history asks for confirmation, then removes the
 * "GameHistory" key from the shared preferences file that OpenHistoryAdapter reads. An upgrade
 * entry is appended as the sixth row when Pro is missing or ads are shown.
 */
package com.selrorio.CaramboleCounter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class OptionsActivity extends ActionBarActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);

        ListView optionsListView = (ListView) findViewById(R.id.optionsListView);

        // Index order matters: 0 settings, 1 open history, 2 clear history, 3 version info, 4
        // credits, 5 upgrade. Reordering or inserting entries requires the same change in
        // onItemClick.
        final ArrayList<String> options = new ArrayList<String>();

        // Declared final so the anonymous click listener can read it.
        final boolean hasPro = ((CaramboleCounterApplication) getApplication()).hasPro();
        if (hasPro)
        {
            options.add(getString(R.string.options_edit_gamesettings_text));
            options.add(getString(R.string.options_open_history_text));
            options.add(getString(R.string.options_clear_history_text));
            options.add(getString(R.string.options_version_info_text));
            options.add(getString(R.string.options_credit_text));
        }
        else
        {
            options.add(getString(R.string.options_edit_gamesettings_text));
            // Only the label changes here. Any gating happens in the click handler, which checks
            // hasPro for position 1 only.
            options.add(getString(R.string.options_open_history_text) + " (Pro)");
            options.add(getString(R.string.options_clear_history_text) + " (Pro)");
            options.add(getString(R.string.options_version_info_text));
            options.add(getString(R.string.options_credit_text));
        }

        boolean showAds = ((CaramboleCounterApplication) getApplication()).showAds();
        // The upgrade row is left out only when hasPro is true and showAds is false. In that case
        // position 5 cannot be tapped.
        if (!hasPro || showAds)
            options.add(getString(R.string.upgrade_pro_text));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.option_list_item, options);
        optionsListView.setAdapter(adapter);
        optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position is the row index in the list built above, so the numbers match the
                // add order.
                if (position == 0)
                {
                    // Edit game settings
                    Intent intent = new Intent(OptionsActivity.this, GameSettingsActivity.class);
                    startActivity(intent);
                }
                else if (position == 1)
                {
                    // Open history
                    Intent intent = new Intent(OptionsActivity.this, OpenHistoryActivity.class);

                    // Without Pro the history intent is replaced, so the purchase screen opens
                    // instead.
                    if (!hasPro)
                        intent = new Intent(OptionsActivity.this, BuyProActivity.class);

                    startActivity(intent);
                }
                else if (position == 2)
                {
                    // Clear history
                    new AlertDialog.Builder(OptionsActivity.this)
                            .setTitle(getString(R.string.clear_history_text))
                            .setMessage(getString(R.string.clear_history_message_text))
                            .setPositiveButton(getString(R.string.clear_text),
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // The file name must match the one OpenHistoryAdapter
                                            // opens; after removal that adapter falls back to
                                            // "[]".
                                            SharedPreferences prefs = getSharedPreferences("com.selrorio.CaramboleCounter",
                                                    Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.remove("GameHistory");
                                            // commit writes synchronously and returns a success
                                            // flag, which is ignored here.
                                            editor.commit();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.close_text), null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
                else if (position == 3)
                {
                    // Version Info
                    Intent intent = new Intent(OptionsActivity.this, VersionInfoActivity.class);
                    startActivity(intent);
                }
                else if (position == 4)
                {
                    // Credit
                    Intent intent = new Intent(OptionsActivity.this, CreditsActivity.class);
                    startActivity(intent);
                }
                else if (position == 5)
                {
                    // Upgrade to pro
                    Intent intent = new Intent(OptionsActivity.this, BuyProActivity.class);
                    startActivity(intent);
                }
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            // The settings item is consumed here without any action.
            return true;
        }

        // Other items go to the default handling, such as Home/Up.
        return super.onOptionsItemSelected(item);
    }
}
