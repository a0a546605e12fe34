/*
 * Base for the Robolectric tests. Before each test it marks Pro as not bought and clears
 * GameManager, so no test sees another's purchase or game. Its helpers start activities fully set
 * up and follow the intents those activities start. They also run posted work on the main looper,
 * answer dialogs, and click rows and buttons, so each test reads as a user's path through the
 * screens.
 */
package com.selrorio.CaramboleCounter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.vending.billing.BillingStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs each test in the app as the manifest starts it, unpaid and with no game, and holds the
 * steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase
{
    protected CaramboleCounterApplication app;
    protected GameManager gameManager;

    @Before
    public void startUnpaidWithoutGame()
    {
        BillingStandIn.setPurchased(false);
        app = (CaramboleCounterApplication) RuntimeEnvironment.getApplication();
        gameManager = GameManager.getInstance();
        // clearData resets the GameManager instance every screen uses, so each test starts with no
        // players, count or type.
        gameManager.clearData();
    }

    protected SharedPreferences prefs()
    {
        // This is the same file name CaramboleCounterApplication gives GameManager, so tests read
        // exactly what the app wrote.
        return app.getSharedPreferences("com.selrorio.CaramboleCounter", Context.MODE_PRIVATE);
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent)
    {
        // setup drives the activity through create, start and resume and makes it visible, so
        // listeners and list adapters exist when the test continues.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> activityClass)
    {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /** Starts the activity that the given one started last, with the same intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected)
    {
        // Robolectric queues started intents and this takes the oldest one not yet taken, so each
        // follow consumes exactly one start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Reusing the intent carries its extras over, such as "selectedIndex" or "isFinalScreen".
        return start(expected, intent);
    }

    protected static void idle()
    {
        // Runs tasks posted to the main thread, such as work queued by a click or a dialog button.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AlertDialog dialog()
    {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the latest dialog's field and presses its positive button. */
    protected static void answer(String text)
    {
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static View row(ListView list, int position)
    {
        // Each call builds a new view from the adapter instead of finding the one on screen, so
        // the row need not be laid out. What it shows is the adapter's data at that moment.
        return list.getAdapter().getView(position, null, list);
    }

    protected static void clickRow(ListView list, int position)
    {
        // The position doubles as the id; the listeners in these screens use only the position.
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    protected static void click(View root, int id)
    {
        root.findViewById(id).performClick();
        idle();
    }

    protected static void click(Activity activity, int id)
    {
        click(activity.getWindow().getDecorView(), id);
    }

    protected void newGame(int gameType, Player... players)
    {
        // Count and type are set before the players are added, the same order the setup screens
        // follow.
        gameManager.setNumPlayers(players.length);
        gameManager.setGameType(gameType);
        for (Player player : players)
            gameManager.addPlayer(player);
    }

    /** Enters the caramboles of one turn with OK, and hands the turn on with a second press. */
    protected static void playTurn(TurnsActivity turns, int caramboles)
    {
        ((EditText) turns.findViewById(R.id.numCarambolesInput)).setText("" + caramboles);
        click(turns, R.id.okButton);
        click(turns, R.id.okButton);
    }
}
