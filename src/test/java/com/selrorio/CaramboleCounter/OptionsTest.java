/*
 * Drives OptionsActivity from the options button on the player-count screen and checks its six
 * entries: settings, open history, clear history, version, credits and upgrade. saveGame writes
 * finished games straight through GameManager so the history screens have data. The settings tests
 * check both the stored preference and its effect on game points. Without Pro the history entries
 * carry a "(Pro)" label, and open history leads to BuyProActivity, whose purchase fails here.
 */
package com.selrorio.CaramboleCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The options list and what it opens: settings, history, version, credits and the upgrade.
 */
public class OptionsTest extends AppTestCase
{
    private OptionsActivity options;
    private ListView optionsList;

    private void openOptions()
    {
        // The options button sits in the OptionsPaneFragment on the player-count screen.
        ChooseNumPlayersActivity start = start(ChooseNumPlayersActivity.class);
        click(start, R.id.optionsButton);
        options = follow(start, OptionsActivity.class);
        optionsList = (ListView) options.findViewById(R.id.optionsListView);
    }

    private String entry(int position)
    {
        return optionsList.getAdapter().getItem(position).toString();
    }

    private void saveGame(String winner, String loser)
    {
        gameManager.clearData();
        // The player given 5 caramboles is the one the history names as winner. The loser is added
        // first, so it comes first in order of play.
        Player won = new Player(winner, 5, 1);
        won.addCarambolesForCurrentTurn(5);
        newGame(GameType.GAME_3_0_1_SYSTEM, new Player(loser, 5, 1), won);
        try
        {
            // saveCurrentGame can throw JSONException; it is turned into a test failure.
            gameManager.saveCurrentGame();
        }
        catch (org.json.JSONException e)
        {
            throw new AssertionError(e);
        }
    }

    @Test
    public void withoutProHistoryEntriesAreMarkedAndOpenBuyPro()
    {
        openOptions();

        // Six entries, with the upgrade entry last at position 5.
        assertEquals(6, optionsList.getAdapter().getCount());
        assertEquals("Open history (Pro)", entry(1));
        assertEquals("Clear history (Pro)", entry(2));
        assertEquals(app.getString(R.string.upgrade_pro_text), entry(5));
        // Without Pro, opening history goes to BuyProActivity.
        clickRow(optionsList, 1);
        follow(options, BuyProActivity.class);
    }

    @Test
    public void upgradeEntryOffersProThatTheStoreDoesNotSell()
    {
        openOptions();
        clickRow(optionsList, 5);
        BuyProActivity buyPro = follow(options, BuyProActivity.class);

        // The store reports no purchase, so the failure text shows and Pro stays off.
        click(buyPro, R.id.buyButton);

        assertEquals(app.getString(R.string.purchase_failed_text),
                ((TextView) buyPro.findViewById(R.id.purchaseStatusTextView)).getText().toString());
        assertFalse(app.hasPro());
    }

    @Test
    public void editedSettingIsSavedOnLeavingAndChangesGamePoints()
    {
        openOptions();
        clickRow(optionsList, 0);
        // A controller is kept instead of using start, so the screen can be paused later to
        // trigger its save.
        ActivityController<GameSettingsActivity> controller = Robolectric.buildActivity(GameSettingsActivity.class,
                shadowOf(options).getNextStartedActivity()).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.listView);
        assertEquals(18, list.getAdapter().getCount());

        ((EditText) row(list, 1).findViewById(R.id.optionValueTextView)).setText("2");
        controller.pause();

        assertEquals(2f, prefs().getFloat("GAME_10_POINTS_POINTS", 0), 0f);
        gameManager.setGameType(GameType.GAME_10_POINTS);
        Player player = new Player("Ann", 20, 1);
        player.addCarambolesForCurrentTurn(15);
        // TurnInformation reads the stored value, so this player with 15 caramboles now scores 14
        // game points.
        assertEquals(14f, new TurnInformation(player, 2, new ArrayList<Player>(Arrays.asList(player))).getGamePoints(), 0f);
    }

    @Test
    public void resetRestoresTheDefaults()
    {
        // Non-default values are stored first so the reset has something to undo; row 8 shows the
        // Belgian win value.
        prefs().edit().putFloat("GAME_BELGIAN_SYSTEM_WIN", 9).putInt("GAME_MOYENNE_SYSTEM_TURNS", 3).commit();
        GameSettingsActivity settings = start(GameSettingsActivity.class);
        ListView list = (ListView) settings.findViewById(R.id.listView);
        assertEquals("9.0", ((TextView) row(list, 8).findViewById(R.id.optionValueTextView)).getText().toString());

        // The reset button is in row 17, the last of 18. Confirming restores 2 for the Belgian win
        // and 25 for the moyenne turns, then redraws the rows.
        click(row(list, 17), R.id.resetButton);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(app.getString(R.string.reset_done_text), shadowOf(dialog()).getMessage().toString());
        assertEquals(2f, prefs().getFloat("GAME_BELGIAN_SYSTEM_WIN", 0), 0f);
        assertEquals(25, prefs().getInt("GAME_MOYENNE_SYSTEM_TURNS", 0));
        assertEquals("2.0", ((TextView) row(list, 8).findViewById(R.id.optionValueTextView)).getText().toString());
    }

    @Test
    public void proOpensTheSavedGamesAndOneOfThem()
    {
        BillingStandIn.setPurchased(true);
        saveGame("Ann", "Bob");
        saveGame("Dan", "Cy");
        openOptions();
        // With Pro the history entry has no "(Pro)" label.
        assertEquals(app.getString(R.string.options_open_history_text), entry(1));

        clickRow(optionsList, 1);
        OpenHistoryActivity history = follow(options, OpenHistoryActivity.class);
        ListView games = (ListView) history.findViewById(R.id.listView);
        assertEquals(2, games.getAdapter().getCount());
        // Games are listed in save order, so row 1 is the second game, won by Dan.
        assertEquals("2 players, winner: Dan", ((TextView) row(games, 1).findViewById(R.id.gameInfoTextView)).getText().toString());
        clickRow(games, 1);

        GameHistoryActivity game = follow(history, GameHistoryActivity.class);
        ListView rows = (ListView) game.findViewById(R.id.listView);
        // Cy, added first, heads the list and Dan's name row is marked as winner; row 3 shows
        // 3.000 game points.
        assertEquals("Cy", ((TextView) row(rows, 0).findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("Dan (Winner)", ((TextView) row(rows, 2).findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("3.000", ((TextView) row(rows, 3).findViewById(R.id.gamePointsTextView)).getText().toString());
    }

    @Test
    public void clearingEmptiesTheHistory()
    {
        saveGame("Ann", "Bob");
        openOptions();

        clickRow(optionsList, 2);
        // Confirming removes the "GameHistory" preference entirely, and a new history screen then
        // lists nothing.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(prefs().contains("GameHistory"));
        ListView games = (ListView) start(OpenHistoryActivity.class).findViewById(R.id.listView);
        assertEquals(0, games.getAdapter().getCount());
    }

    @Test
    public void versionInfoShowsTheManifestsVersionName()
    {
        openOptions();
        clickRow(optionsList, 3);

        VersionInfoActivity version = follow(options, VersionInfoActivity.class);
        // The version_text string is followed directly by the manifest's version name.
        assertEquals("Version 1.0", ((TextView) version.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void creditsAreShown()
    {
        openOptions();
        clickRow(optionsList, 4);

        CreditsActivity credits = follow(options, CreditsActivity.class);
        // Only the start of the credits text is checked.
        assertTrue(((TextView) credits.findViewById(R.id.textView)).getText().toString()
                .startsWith("CaramboleCounter keeps the score"));
    }
}
