/*
 * Shows a yes/no question taken from the starting intent's "title" extra, then finishes with a
 * result code the caller reads in onActivityResult. Leaving with the back button sets no result,
 * which Android reports as RESULT_CANCELED, the same as No.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Asks the question given as "title"; Yes answers RESULT_OK, No answers RESULT_CANCELED.
 */
public class ConfirmOverlayActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_overlay);

        ((TextView) findViewById(R.id.titleTextView)).setText(getIntent().getStringExtra("title"));

        findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The result must be set before finish so the caller receives it.
                setResult(RESULT_OK);
                finish();
            }
        });

        findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
