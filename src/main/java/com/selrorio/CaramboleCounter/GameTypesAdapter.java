/*
 * Lists the nine game-type names plus a bottom button row, and puts a checkmark on the row whose
 * position equals selectedGameType, so list positions double as GameType ids. The selection is
 * read from shared preferences at construction and changed through setSelectedIndex. Pressing the
 * button stores the selection, passes it to GameManager, and then opens PlayerDetailsActivity. For
 * the manual type it first chains three dialogs, collecting win, lose and remise points, before
 * opening that activity. Row and button backgrounds switch colour depending on whether the
 * application reports pro.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GameTypesAdapter extends BaseAdapter {
	
	private Activity activity;
    /**
     * The order of names must follow the GameType ids, because a row's position is compared
     * directly with selectedGameType.
     */
    private ArrayList<String> data;
	private SharedPreferences prefs;
    
    private int selectedGameType;

    private LayoutInflater inflater = null;

    public GameTypesAdapter(Activity a) {

        activity = a;

        //Create the data
        data = new ArrayList<String>();
        // Index 0 corresponds to GAME_FREE, and the last entry, at index 8, to GAME_TYPE_MANUAL.
        data.add(activity.getString(R.string.free_game_text));
        data.add(activity.getString(R.string.ten_points_system_text));
        data.add(activity.getString(R.string.every_carambole_counts_text));
        data.add(activity.getString(R.string.belgian_system_text));
        data.add(activity.getString(R.string.three_zero_one_system_text));
        data.add(activity.getString(R.string.two_zero_one_text));
        data.add(activity.getString(R.string.percentage_points_system_text));
        data.add(activity.getString(R.string.moyenne_system_text));
        data.add(activity.getString(R.string.manual_text));
        
        prefs = a.getSharedPreferences("com.selrorio.CaramboleCounter", Context.MODE_PRIVATE);
        // Falls back to GAME_FREE (0) when nothing has been stored yet.
        selectedGameType = prefs.getInt("SelectedGameType", GameType.GAME_FREE);
        
        Log.w("gametype", "" + selectedGameType);
        
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // One extra row holds the button. With nine names this gives ten rows, and the button sits
        // at position 9.
        return data.size() + 1;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    //Set the selected index to display the correct checkmark
    public void setSelectedIndex(int index) {
    	// Only the field changes here. The checkmark moves once the list rebuilds its rows.
    	selectedGameType = index;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        
        // Read for every row, so the colours follow the current pro state whenever a row is built.
        boolean hasPro = ((CaramboleCounterApplication)activity.getApplication()).hasPro();

        // The button row's position equals the number of names, so it never overlaps a game-type
        // index.
        if (position == data.size()) { //Bottom button
            vi = inflater.inflate(R.layout.player_details_bottom_list_item, null);

            //The root view, in case we want to change the color
            View rootView = vi.findViewById(R.id.rootView);

            //The button
            Button nextButton = (Button)vi.findViewById(R.id.nextButton);

            if (hasPro) {
                rootView.setBackgroundResource(R.color.carLightBlue);
            } else {
                rootView.setBackgroundResource(R.color.carLightGreen);
            }
            
            // This editor is shared by the three manual-points dialog callbacks below. The click
            // handler makes its own editor for the game type.
            final SharedPreferences.Editor editor = prefs.edit();
            
            //Set OnClickListener for button
            nextButton.setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {

                    ((CaramboleCounterApplication)activity.getApplication()).playRandomBallsSound();

                    //Store the game type
                	SharedPreferences.Editor editor = prefs.edit();
                	// Persisted so that the next adapter built starts with this type checked.
                	editor.putInt("SelectedGameType", selectedGameType);
                	editor.commit();
                	
                	//Set the game type in GameManager
                	GameManager.getInstance().setGameType(selectedGameType);

                   // Only the manual type asks for point values first. Every other type opens the
                   // player details screen directly.
                   if (selectedGameType == GameType.GAME_TYPE_MANUAL) {
                       showManualWinDialog();
                   } else {
                       //Start the PlayerDetailsActivity
                       Intent i = new Intent(activity, PlayerDetailsActivity.class);
                       activity.startActivity(i);
                   }
                }

                //AlertDialogs
                public void showManualWinDialog() {
                    // Each dialog builds a new digit-only EditText, which becomes the dialog's
                    // content view.
                    final EditText input = new EditText(activity);
                    input.setHint("0");
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Nine digits always fit in the int that is stored
                    input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });

                    new AlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.gamepoints_win_text_1))
                            .setMessage(activity.getString(R.string.enter_gamepoints_win_text))
                            .setPositiveButton(activity.getString(R.string.continue_button_text), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    //Save win points
                                    editor.putInt("ManualGamePointsWin", input.getText().length() == 0 ? 0 : Integer.parseInt(input.getText().toString()));
                                    editor.commit();

                                    // The next dialog opens only from this positive button.
                                    // Closing any dialog stops the chain, with earlier values
                                    // already committed and no activity started.
                                    showManualLoseDialog();
                                }
                            }).setNegativeButton(activity.getString(R.string.close_text), null)
                            .setIcon(android.R.drawable.ic_dialog_alert).setView(input).show();
                }

                public void showManualLoseDialog() {
                    final EditText input = new EditText(activity);
                    input.setHint("0");
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Nine digits always fit in the int that is stored
                    input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });

                    new AlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.gamepoints_lose_text))
                            .setMessage(activity.getString(R.string.enter_gamepoints_lose_text))
                            .setPositiveButton(activity.getString(R.string.continue_button_text), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    //Save lose points
                                    editor.putInt("ManualGamePointsLose", input.getText().length() == 0 ? 0 : Integer.parseInt(input.getText().toString()));
                                    editor.commit();

                                    // Continues the chain with the third and last value.
                                    showManualRemiseDialog();
                                }
                            }).setNegativeButton(activity.getString(R.string.close_text), null)
                            .setIcon(android.R.drawable.ic_dialog_alert).setView(input).show();
                }

                public void showManualRemiseDialog() {
                    final EditText input = new EditText(activity);
                    input.setHint("0");
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Nine digits always fit in the int that is stored
                    input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });

                    new AlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.gamepoints_remise_text_1))
                            .setMessage(activity.getString(R.string.enter_gamepoints_remise_text))
                            .setPositiveButton(activity.getString(R.string.continue_button_text), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    //Save remise points
                                    editor.putInt("ManualGamePointsRemise", input.getText().length() == 0 ? 0 : Integer.parseInt(input.getText().toString()));
                                    editor.commit();

                                    //Start the PlayerDetailsActivity
                                    Intent i = new Intent(activity, PlayerDetailsActivity.class);
                                    // The player details screen opens only after all three manual
                                    // values have been stored.
                                    activity.startActivity(i);
                                }
                            }).setNegativeButton(activity.getString(R.string.close_text), null)
                            .setIcon(android.R.drawable.ic_dialog_alert).setView(input).show();
                }
            });

        } else { //Game type item
            vi = inflater.inflate(R.layout.game_type_list_item, null);

            //The text
            TextView tv = (TextView)vi.findViewById(R.id.gameTypeTextView);

            if (hasPro) {
                tv.setBackgroundResource(R.color.carLighterBlue);
            } else {
                tv.setBackgroundResource(R.color.carLightGreen);
            }

            tv.setText(data.get(position));

            ImageView checkmarkImageView = (ImageView)vi.findViewById(R.id.gameTypeCheckmark);
            // A row's position is its GameType id, so exactly the stored or set type gets a
            // visible checkmark. The others are INVISIBLE, which keeps the layout width unchanged.
            if (position == selectedGameType) {
            	checkmarkImageView.setVisibility(View.VISIBLE);
            } else {
            	checkmarkImageView.setVisibility(View.INVISIBLE);
            }
        }

        return vi;
    }
}
