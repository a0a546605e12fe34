/*
 * Fills the shared one-text layout activity_text with the credits string, as GameHelpActivity and
 * VersionInfoActivity do with theirs.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The credits.
 */
public class CreditsActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.textView)).setText(R.string.credits_text);
    }
}
