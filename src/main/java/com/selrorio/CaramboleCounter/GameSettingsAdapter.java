/*
 * Shows game-point settings as an 18-row list with five section headers, twelve numeric option
 * rows and a final reset row. initializeVariables copies the stored values from shared preferences
 * into the fields, and each option row's text watcher writes the user's edits back into those
 * fields. Edits stay in memory until saveItems writes all twelve fields to preferences. The reset
 * row's dialog calls resetItems to store the defaults, then initializeVariables to reload them,
 * then invalidates the list so every row is rebuilt. The defaults appear both in
 * initializeVariables and in resetItems, so the two sets must be kept equal.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

public class GameSettingsAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Uses the same preferences file as GameTypesAdapter, so both adapters' keys live side by side
     * in one store.
     */
    private SharedPreferences prefs;

    private LayoutInflater inflater = null;

    /**
     * Working copies of the stored settings: getView displays them, the text watchers overwrite
     * them, and saveItems persists them.
     */
    private float GAME_10_POINTS_POINTS;
    private float GAME_EVERY_CARAMBOLE_COUNTS_REMISE;
    private float GAME_EVERY_CARAMBOLE_COUNTS_WIN;
    private float GAME_BELGIAN_SYSTEM_10_PERCENT;
    private float GAME_BELGIAN_SYSTEM_REMISE;
    private float GAME_BELGIAN_SYSTEM_WIN;
    private float GAME_PERCENTAGE_SYSTEM_40_PERCENT;
    private float GAME_PERCENTAGE_SYSTEM_60_PERCENT;
    private float GAME_PERCENTAGE_SYSTEM_80_PERCENT;
    private float GAME_PERCENTAGE_SYSTEM_WIN_EXTRA;
    /**
     * The only int setting. It is parsed with Integer.parseInt, so decimal text such as "25.5"
     * fails to parse, and the previous value is kept even though the field accepts decimals.
     */
    private int GAME_MOYENNE_SYSTEM_TURNS;
    private float GAME_MOYENNE_SYSTEM_MAX_POINTS;

    public GameSettingsAdapter(Activity a) {
        activity = a;

        prefs = a.getSharedPreferences("com.selrorio.CaramboleCounter", Context.MODE_PRIVATE);
        // Must run before the first getView, since every option row shows these fields.
        initializeVariables();

        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each getFloat or getInt default applies only when the key was never written. For example, a
     * fresh install shows 25 turns and 13 max points.
     */
    public void initializeVariables() {
        GAME_10_POINTS_POINTS = prefs.getFloat("GAME_10_POINTS_POINTS", 1);
        GAME_EVERY_CARAMBOLE_COUNTS_REMISE = prefs.getFloat("GAME_EVERY_CARAMBOLE_COUNTS_REMISE", 0);
        GAME_EVERY_CARAMBOLE_COUNTS_WIN = prefs.getFloat("GAME_EVERY_CARAMBOLE_COUNTS_WIN", 0);
        GAME_BELGIAN_SYSTEM_10_PERCENT = prefs.getFloat("GAME_BELGIAN_SYSTEM_10_PERCENT", 1);
        GAME_BELGIAN_SYSTEM_REMISE = prefs.getFloat("GAME_BELGIAN_SYSTEM_REMISE", 1);
        GAME_BELGIAN_SYSTEM_WIN = prefs.getFloat("GAME_BELGIAN_SYSTEM_WIN", 2);
        GAME_PERCENTAGE_SYSTEM_40_PERCENT = prefs.getFloat("GAME_PERCENTAGE_SYSTEM_40_PERCENT", 1);
        GAME_PERCENTAGE_SYSTEM_60_PERCENT = prefs.getFloat("GAME_PERCENTAGE_SYSTEM_60_PERCENT", 2);
        GAME_PERCENTAGE_SYSTEM_80_PERCENT = prefs.getFloat("GAME_PERCENTAGE_SYSTEM_80_PERCENT", 3);
        GAME_PERCENTAGE_SYSTEM_WIN_EXTRA = prefs.getFloat("GAME_PERCENTAGE_SYSTEM_WIN_EXTRA", 4);
        GAME_MOYENNE_SYSTEM_TURNS = prefs.getInt("GAME_MOYENNE_SYSTEM_TURNS", 25);
        GAME_MOYENNE_SYSTEM_MAX_POINTS = prefs.getFloat("GAME_MOYENNE_SYSTEM_MAX_POINTS", 13);
    }


    @Override
    public int getCount() {
        // Fixed layout of positions 0 to 17: headers at 0, 2, 5, 9 and 14, options on the
        // positions between them, and the reset button at 17.
        return 18;
    }

    @Override
    public Object getItem(int i) {
        // Rows carry no data object, so the position itself serves as the item.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as a stable id because the row layout never changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every branch below inflates a fresh view, so a recycled view is never reused. Because of
        // that, a text watcher attached for one position can never stay on a row later shown for
        // another position.
        View vi = convertView;

        // Each header opens a section whose options follow it. For example, header 5 is followed
        // by options 6, 7 and 8 before the next header at 9.
        if (position == 0 || position == 2 || position == 5 || position == 9 || position == 14) {
            vi = inflater.inflate(R.layout.game_settings_header_item, null);
            TextView tv = (TextView)vi.findViewById(R.id.headerTextField);

            if (position == 0) {
                tv.setText(activity.getString(R.string.ten_points_system_text));
            } else if (position == 2) {
                tv.setText(activity.getString(R.string.every_carambole_counts_text));
            } else if (position == 5) {
                tv.setText(activity.getString(R.string.belgian_system_text));
            } else if (position == 9) {
                tv.setText(activity.getString(R.string.percentage_points_system_text));
            } else if (position == 14){
                tv.setText(activity.getString(R.string.moyenne_system_text));
            }
        } else if (position == 17) { //Reset button
            vi = inflater.inflate(R.layout.game_settings_reset_item, null);
            Button resetButton = (Button)vi.findViewById(R.id.resetButton);

            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is reset unless the positive button is pressed; the negative button
                    // just closes the dialog.
                    new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.notice_text))
                    .setMessage(activity.getString(R.string.confirm_reset_text))
                    .setPositiveButton(activity.getString(R.string.reset_button_text), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            //Reset settings
                            resetItems();
                            initializeVariables();
                            GameSettingsAdapter.this.notifyDataSetInvalidated();

                            //Show success message
                            new AlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.success_text))
                            .setMessage(activity.getString(R.string.reset_done_text))
                            .setNegativeButton(activity.getString(R.string.close_text), null)
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                        }
                    }).setNegativeButton(activity.getString(R.string.close_text), null)
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            });
        } else {
            //A game settings item
            vi = inflater.inflate(R.layout.game_settings_option_item, null);

            //The text of the option
            TextView optionNameTextView = (TextView)vi.findViewById(R.id.optionNameTextView);

            TextView optionValueTextView = (TextView)vi.findViewById(R.id.optionValueTextView);
            // The hint shows 0 for an empty box, which matches how the watcher treats empty text.
            optionValueTextView.setHint("0");
            optionValueTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The watcher is attached before setText fills in the value below, so the initial
            // setText also runs onTextChanged. That parses the displayed text straight back into
            // the same field. For example, "1.0" becomes 1.0 again, so the value is unchanged.
            optionValueTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // The whole box is parsed on every change, not just the typed characters.
                    // Intermediate text such as "1." parses as 1.0, while "." throws and is
                    // ignored.
                    String s = charSequence.toString();
                    // Empty text counts as 0, so clearing the box sets the setting to zero instead
                    // of keeping the old value.
                    if (s.length() == 0) {s = "0";} //If the user removes all text in the box, set it to zero

                    try {
                        // The position-to-field mapping here must match the display branches
                        // below, or an edit would land in a different setting than the one shown.
                        if (position == 1) {
                            GAME_10_POINTS_POINTS = Float.parseFloat(s);
                        } else if (position == 3) {
                            GAME_EVERY_CARAMBOLE_COUNTS_REMISE = Float.parseFloat(s);
                        } else if (position == 4) {
                            GAME_EVERY_CARAMBOLE_COUNTS_WIN = Float.parseFloat(s);
                        } else if (position == 6) {
                            GAME_BELGIAN_SYSTEM_10_PERCENT = Float.parseFloat(s);
                        } else if (position == 7) {
                            GAME_BELGIAN_SYSTEM_REMISE = Float.parseFloat(s);
                        } else if (position == 8) {
                            GAME_BELGIAN_SYSTEM_WIN = Float.parseFloat(s);
                        } else if (position == 10) {
                            GAME_PERCENTAGE_SYSTEM_40_PERCENT = Float.parseFloat(s);
                        } else if (position == 11) {
                            GAME_PERCENTAGE_SYSTEM_60_PERCENT = Float.parseFloat(s);
                        } else if (position == 12) {
                            GAME_PERCENTAGE_SYSTEM_80_PERCENT = Float.parseFloat(s);
                        } else if (position == 13) {
                            GAME_PERCENTAGE_SYSTEM_WIN_EXTRA = Float.parseFloat(s);
                        } else if (position == 15) {
                            // For turns, text such as "2.5" throws, and the earlier value stays in
                            // place.
                            GAME_MOYENNE_SYSTEM_TURNS = Integer.parseInt(s);
                        } else if (position == 16) {
                            GAME_MOYENNE_SYSTEM_MAX_POINTS = Float.parseFloat(s);
                        }
                    } catch (NumberFormatException e) {
                        //Keep the previous value while the text is not a valid number
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {}
            });

            // Each option position shows its label and the current field value, using the same
            // position-to-field mapping as the watcher.
            if (position == 1) { //10 points: 10 procent
                optionNameTextView.setText(activity.getString(R.string.gamepoints_ten_percent_text));
                // String concatenation of a float always shows a decimal point, so a value of 1
                // appears as "1.0". The int turns value appears as "25".
                optionValueTextView.setText("" + GAME_10_POINTS_POINTS);
            } else if (position == 3) { //Every carambole counts: Remise
                optionNameTextView.setText(activity.getString(R.string.gamepoints_remise_text));
                optionValueTextView.setText("" + GAME_EVERY_CARAMBOLE_COUNTS_REMISE);
            } else if (position == 4) { //Every carambole counts: Win
                optionNameTextView.setText(activity.getString(R.string.gamepoints_win_text));
                optionValueTextView.setText("" + GAME_EVERY_CARAMBOLE_COUNTS_WIN);
            } else if (position == 6) { //Belgian system: per 10%
                optionNameTextView.setText(activity.getString(R.string.gamepoints_per_ten_percent_text));
                optionValueTextView.setText("" + GAME_BELGIAN_SYSTEM_10_PERCENT);
            } else if (position == 7) { //Belgian system: Remise
                optionNameTextView.setText(activity.getString(R.string.gamepoints_remise_text));
                optionValueTextView.setText("" + GAME_BELGIAN_SYSTEM_REMISE);
            } else if (position == 8) { //Belgian system: Win
                optionNameTextView.setText(activity.getString(R.string.gamepoints_win_text));
                optionValueTextView.setText("" + GAME_BELGIAN_SYSTEM_WIN);
            } else if (position == 10) { //Percentage system: 40%
                optionNameTextView.setText(activity.getString(R.string.gamepoints_fourty_percent_text));
                optionValueTextView.setText("" + GAME_PERCENTAGE_SYSTEM_40_PERCENT);
            } else if (position == 11) { //Percentage system: 60%
                optionNameTextView.setText(activity.getString(R.string.gamepoints_sixty_percent_text));
                optionValueTextView.setText("" + GAME_PERCENTAGE_SYSTEM_60_PERCENT);
            } else if (position == 12) { //Percentage system: 80%
                optionNameTextView.setText(activity.getString(R.string.gamepoints_eighty_percent_text));
                optionValueTextView.setText("" + GAME_PERCENTAGE_SYSTEM_80_PERCENT);
            } else if (position == 13) { //Percentage system: Extra win
                optionNameTextView.setText(activity.getString(R.string.extra_gamepoints_win_text));
                optionValueTextView.setText("" + GAME_PERCENTAGE_SYSTEM_WIN_EXTRA);
            } else if (position == 15) { //Moyenne system: Num turns
                optionNameTextView.setText(activity.getString(R.string.num_turns_text));
                optionValueTextView.setText("" + GAME_MOYENNE_SYSTEM_TURNS);
            } else if (position == 16) { //Moyenne system: Max possible points
                optionNameTextView.setText(activity.getString(R.string.max_possible_points_text));
                optionValueTextView.setText("" + GAME_MOYENNE_SYSTEM_MAX_POINTS);
            }
        }

        return vi;
    }

    //Save the items to preferences
    public void saveItems() {
        // Writes all twelve fields in one editor. Edits typed into the list are lost unless this
        // runs.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("GAME_10_POINTS_POINTS", GAME_10_POINTS_POINTS);
        editor.putFloat("GAME_EVERY_CARAMBOLE_COUNTS_REMISE", GAME_EVERY_CARAMBOLE_COUNTS_REMISE);
        editor.putFloat("GAME_EVERY_CARAMBOLE_COUNTS_WIN", GAME_EVERY_CARAMBOLE_COUNTS_WIN);
        editor.putFloat("GAME_BELGIAN_SYSTEM_10_PERCENT", GAME_BELGIAN_SYSTEM_10_PERCENT);
        editor.putFloat("GAME_BELGIAN_SYSTEM_REMISE", GAME_BELGIAN_SYSTEM_REMISE);
        editor.putFloat("GAME_BELGIAN_SYSTEM_WIN", GAME_BELGIAN_SYSTEM_WIN);
        editor.putFloat("GAME_PERCENTAGE_SYSTEM_40_PERCENT", GAME_PERCENTAGE_SYSTEM_40_PERCENT);
        editor.putFloat("GAME_PERCENTAGE_SYSTEM_60_PERCENT", GAME_PERCENTAGE_SYSTEM_60_PERCENT);
        editor.putFloat("GAME_PERCENTAGE_SYSTEM_80_PERCENT", GAME_PERCENTAGE_SYSTEM_80_PERCENT);
        editor.putFloat("GAME_PERCENTAGE_SYSTEM_WIN_EXTRA", GAME_PERCENTAGE_SYSTEM_WIN_EXTRA);
        editor.putInt("GAME_MOYENNE_SYSTEM_TURNS", GAME_MOYENNE_SYSTEM_TURNS);
        editor.putFloat("GAME_MOYENNE_SYSTEM_MAX_POINTS", GAME_MOYENNE_SYSTEM_MAX_POINTS);
        // commit writes synchronously and returns only after the values are stored.
        editor.commit();
    }

    //Reset the items to default settings
    public void resetItems() {
        // These values must stay equal to the defaults in initializeVariables, because the reset
        // dialog reloads the fields from what is stored here.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("GAME_10_POINTS_POINTS", 1);
        editor.putFloat("GAME_EVERY_CARAMBOLE_COUNTS_REMISE", 0);
        editor.putFloat("GAME_EVERY_CARAMBOLE_COUNTS_WIN", 0);
        editor.putFloat("GAME_BELGIAN_SYSTEM_10_PERCENT", 1);
        editor.putFloat("GAME_BELGIAN_SYSTEM_REMISE", 1);
        editor.putFloat("GAME_BELGIAN_SYSTEM_WIN", 2);
        editor.putFloat("GAME_PERCENTAGE_SYSTEM_40_PERCENT", 1);
        editor.putFloat("GAME_PERCENTAGE_SYSTEM_60_PERCENT", 2);
        editor.putFloat("GAME_PERCENTAGE_SYSTEM_80_PERCENT", 3);
        editor.putFloat("GAME_PERCENTAGE_SYSTEM_WIN_EXTRA", 4);
        editor.putInt("GAME_MOYENNE_SYSTEM_TURNS", 25);
        editor.putFloat("GAME_MOYENNE_SYSTEM_MAX_POINTS", 13);
        editor.commit();
    }

}
