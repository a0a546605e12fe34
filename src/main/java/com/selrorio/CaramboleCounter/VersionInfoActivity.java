/*
 * Shows the version text followed by the version name the package manager reports for this
 * package, for example "Version 1.0" in the tests.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The app's version name, from the manifest.
 */
public class VersionInfoActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        try
        {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.textView)).setText(getString(R.string.version_text) + versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // On failure the text view keeps whatever the layout defines, and only the stack trace
            // is printed.
            e.printStackTrace();
        }
    }
}
