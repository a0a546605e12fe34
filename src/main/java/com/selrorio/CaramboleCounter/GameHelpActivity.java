/*
 * Shows the help string in the shared one-text layout, the same way CreditsActivity shows the
 * credits.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * How to play and how the game points are counted.
 */
public class GameHelpActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.textView)).setText(R.string.game_help_text);
    }
}
