/*
 * Launches the app the way a launcher would: it asks the package manager for the launch intent,
 * loads the activity class that intent names and runs it through Robolectric's full start. The
 * visibleTexts helper then walks the view tree from the window's decor view and gathers the text
 * of every visible TextView. The test prints these texts and checks them against the player count
 * screen.
 */
package com.selrorio.CaramboleCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a launcher does, from the manifest's MAIN/LAUNCHER activity, and prints the
 * screen it shows: the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void launcherShowsThePlayerCountScreen() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // Going through the package manager means that changing the launcher activity in the
        // manifest changes what this test starts.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume until it is visible, so its
        // layout exists.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        List<String> texts = new ArrayList<String>();
        visibleTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (application "
                + activity.getApplication().getClass().getSimpleName() + ")\n  " + String.join("\n  ", texts));

        assertTrue(activity.getApplication() instanceof CaramboleCounterApplication);
        assertEquals(ChooseNumPlayersActivity.class, activity.getClass());
        // Only these texts must be present; other texts on the screen do not fail the test.
        assertTrue(texts.containsAll(List.of("1", "2", "3", "4", "Next", "Options")));
        // Without Pro the ad banner stand-in loads and its listener pins it to the bottom
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.findViewById(R.id.adView).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    private static void visibleTexts(View view, List<String> texts)
    {
        // A view that is not VISIBLE is skipped with its whole subtree, since an INVISIBLE or GONE
        // parent hides its children too.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Buttons count as well, because Button extends TextView; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
