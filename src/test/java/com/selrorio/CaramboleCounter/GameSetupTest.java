/*
 * Walks the setup screens in the order a user meets them: player count, game type (including the
 * manual type's three point questions), players' names, goals and moyennes, and order of play.
 * Each test starts from AppTestCase's unpaid, empty state and sets only the GameManager values its
 * screen needs. It then checks what GameManager and the preferences hold and which screen is
 * started next. The tests show that counts above one need Pro, and that with Pro the details
 * screen leads to ChangePlayerOrderActivity rather than straight to TurnsActivity.
 */
package com.selrorio.CaramboleCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * Player count, game type, players' details and order of play.
 */
public class GameSetupTest extends AppTestCase
{
    private static Button playerButton(ChooseNumPlayersActivity activity, String count)
    {
        // Count buttons are found by their label among brownView's direct children; children that
        // are not buttons are skipped.
        ViewGroup brownView = (ViewGroup) activity.findViewById(R.id.brownView);
        for (int i = 0; i < brownView.getChildCount(); i++)
            if (brownView.getChildAt(i) instanceof Button && ((Button) brownView.getChildAt(i)).getText().toString().equals(count))
                return (Button) brownView.getChildAt(i);
        throw new AssertionError("no button " + count);
    }

    @Test
    public void proCountReachesGameManagerAndNextPlaysABallSound()
    {
        // With Pro the count of 3 is accepted instead of opening BuyProActivity.
        BillingStandIn.setPurchased(true);
        ChooseNumPlayersActivity activity = start(ChooseNumPlayersActivity.class);

        playerButton(activity, "3").performClick();
        click(activity, R.id.nextButton);

        assertEquals(3, gameManager.getNumPlayers());
        follow(activity, ChooseGameTypeActivity.class);
        // The pool is read from the app's private field. Any of the three sounds passes, since the
        // choice is random.
        ShadowSoundPool sounds = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(app, "soundPool"));
        assertTrue(sounds.wasResourcePlayed(R.raw.ball_sound_1) || sounds.wasResourcePlayed(R.raw.ball_sound_2)
                || sounds.wasResourcePlayed(R.raw.ball_sound_3));
    }

    @Test
    public void lockedCountOpensBuyProAndKeepsOnePlayer()
    {
        ChooseNumPlayersActivity activity = start(ChooseNumPlayersActivity.class);

        playerButton(activity, "2").performClick();
        // Without Pro a count of 2 opens BuyProActivity and leaves the count at 1, which the next
        // button keeps.
        follow(activity, BuyProActivity.class);
        click(activity, R.id.nextButton);

        assertEquals(1, gameManager.getNumPlayers());
    }

    @Test
    public void chosenTypeIsStoredAndCheckedNextTime()
    {
        gameManager.setNumPlayers(1);
        ChooseGameTypeActivity activity = start(ChooseGameTypeActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listView);

        // Row positions equal GameType values, so the Belgian system row is clicked by its
        // constant.
        clickRow(list, GameType.GAME_BELGIAN_SYSTEM);
        assertEquals(View.VISIBLE, row(list, GameType.GAME_BELGIAN_SYSTEM).findViewById(R.id.gameTypeCheckmark).getVisibility());
        assertEquals(View.INVISIBLE, row(list, GameType.GAME_FREE).findViewById(R.id.gameTypeCheckmark).getVisibility());
        // Row 9, after the nine type rows, holds the next button that stores the choice.
        click(row(list, 9), R.id.nextButton);

        // The choice goes both to the "SelectedGameType" preference and to GameManager.
        assertEquals(GameType.GAME_BELGIAN_SYSTEM, prefs().getInt("SelectedGameType", -1));
        assertEquals(GameType.GAME_BELGIAN_SYSTEM, gameManager.getGameType());
        follow(activity, PlayerDetailsActivity.class);
        // A new screen reads the stored preference back, so the checkmark is already on the
        // Belgian row.
        ListView again = (ListView) start(ChooseGameTypeActivity.class).findViewById(R.id.listView);
        assertEquals(View.VISIBLE, row(again, GameType.GAME_BELGIAN_SYSTEM).findViewById(R.id.gameTypeCheckmark).getVisibility());
    }

    @Test
    public void manualTypeAsksWinLoseAndRemisePoints()
    {
        gameManager.setNumPlayers(2);
        ChooseGameTypeActivity activity = start(ChooseGameTypeActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listView);

        // The manual type asks its points before leaving, so no screen is started yet.
        clickRow(list, GameType.GAME_TYPE_MANUAL);
        click(row(list, 9), R.id.nextButton);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Three dialogs in turn: win 5, lose left empty, remise 2.
        answer("5");
        answer("");
        answer("2");

        assertEquals(5, prefs().getInt("ManualGamePointsWin", -1));
        click(row(list, 9), R.id.nextButton);
        // A second pass answers only the win dialog: an 11-digit entry is stored as 999999999. The
        // empty lose entry from the first pass was stored as 0, and remise keeps 2.
        answer("99999999999");
        assertEquals(999999999, prefs().getInt("ManualGamePointsWin", -1));
        assertEquals(0, prefs().getInt("ManualGamePointsLose", -1));
        assertEquals(2, prefs().getInt("ManualGamePointsRemise", -1));
        assertEquals(GameType.GAME_TYPE_MANUAL, gameManager.getGameType());
        follow(activity, PlayerDetailsActivity.class);
    }

    @Test
    public void detailsReachThePlayersAfterTheEmptyGoalNotice()
    {
        gameManager.setNumPlayers(2);
        gameManager.setGameType(GameType.GAME_10_POINTS);
        PlayerDetailsActivity activity = start(PlayerDetailsActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.playersDetailListView);

        // For two players in a goal game, rows 1 and 2 are player 1's name and goal, and the next
        // button sits in row 6.
        clickRow(list, 1);
        answer("Ann");
        clickRow(list, 2);
        // An 11-digit goal shows as 999999999; the next answer overwrites it with 30.
        answer("99999999999");
        assertEquals("999999999", ((TextView) row(list, 2)).getText().toString());
        clickRow(list, 2);
        answer("30");
        assertEquals("Ann", ((TextView) row(list, 1)).getText().toString());
        assertEquals("30", ((TextView) row(list, 2)).getText().toString());
        // Player 2's goal was never set, which brings up the notice below before any screen
        // starts.
        click(row(list, 6), R.id.nextButton);

        // Player 2 has no goal: the notice comes first, and Continue goes on
        AlertDialog notice = dialog();
        assertEquals(app.getString(R.string.no_caramboles_entered_text), shadowOf(notice).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Without Pro the details lead straight to TurnsActivity, and player 2 keeps the name
        // "Player 2".
        follow(activity, TurnsActivity.class);
        assertEquals("Ann", gameManager.getPlayers().get(0).getName());
        assertEquals(30, gameManager.getPlayers().get(0).getCarambolesGoal());
        assertEquals("Player 2", gameManager.getPlayers().get(1).getName());
    }

    @Test
    public void freeGameHasNoGoalRowsAndMoyenneGameAsksAMoyenne()
    {
        gameManager.setNumPlayers(2);
        gameManager.setGameType(GameType.GAME_FREE);
        ListView free = (ListView) start(PlayerDetailsActivity.class).findViewById(R.id.playersDetailListView);
        // With no goal rows, two players need five rows, with the next button last at row 4.
        assertEquals(5, free.getAdapter().getCount());

        gameManager.setGameType(GameType.GAME_MOYENNE_SYSTEM);
        PlayerDetailsActivity activity = start(PlayerDetailsActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.playersDetailListView);
        // In the moyenne game, rows 2 and 5 hold the two players' moyennes. "." is not a number
        // and ends as 1 for player 1, while "1.5" is parsed.
        clickRow(list, 2);
        answer(".");
        clickRow(list, 5);
        answer("1.5");
        click(row(list, 6), R.id.nextButton);

        follow(activity, TurnsActivity.class);
        assertEquals(1f, gameManager.getPlayers().get(0).getMoyenne(), 0f);
        assertEquals(1.5f, gameManager.getPlayers().get(1).getMoyenne(), 0.001f);
    }

    @Test
    public void changedOrderIsPlayed()
    {
        // With Pro the details screen opens ChangePlayerOrderActivity instead of TurnsActivity.
        BillingStandIn.setPurchased(true);
        gameManager.setNumPlayers(2);
        gameManager.setGameType(GameType.GAME_FREE);
        PlayerDetailsActivity details = start(PlayerDetailsActivity.class);
        ListView detailsList = (ListView) details.findViewById(R.id.playersDetailListView);
        click(row(detailsList, 4), R.id.nextButton);

        ChangePlayerOrderActivity order = follow(details, ChangePlayerOrderActivity.class);
        // Tapping row 1 swaps the two players, so Player 2 opens the turns screen.
        clickRow((ListView) order.findViewById(R.id.listView), 1);
        click(order, R.id.nextButton);

        TurnsActivity turns = follow(order, TurnsActivity.class);
        assertEquals("Player 2", ((TextView) turns.findViewById(R.id.playerNameTextView)).getText().toString());
    }
}
