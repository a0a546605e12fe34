/*
 * Drives TurnsActivity through whole games with Robolectric, using the AppTestCase helpers to set
 * up a game, start activities, enter turns and follow the intents each screen starts. Each test
 * builds its own game through newGame, then checks the screen texts, the players held by
 * gameManager and the JSON history saved under the "GameHistory" preference. Robolectric only
 * records the activities one screen starts and does not run them. So a test takes the next started
 * intent from the shadow and starts the target itself. Where a result is expected, the test hands
 * it back through receiveResult.
 */
package com.selrorio.CaramboleCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * Turns, switching players, help, stopping and the end of a game.
 */
public class PlayGameTest extends AppTestCase
{
    /**
     * Reads the text of the TextView with this id in the activity; a missing id ends the test with
     * an exception rather than an assertion failure.
     */
    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void gamePlayedToTheGoalIsSavedAndShowsTheWinner() throws Exception
    {
        // Both players aim at 10 caramboles, so whoever reaches 10 first can win.
        newGame(GameType.GAME_10_POINTS, new Player("Ann", 10, 1), new Player("Bob", 10, 1));
        TurnsActivity turns = start(TurnsActivity.class);

        // Ann makes 6, and the turn passes to Bob, whose name now heads the screen.
        playTurn(turns, 6);
        assertEquals("Bob", text(turns, R.id.playerNameTextView));
        playTurn(turns, 3);
        // Ann's 6 + 4 reach her goal of 10, yet no screen opens, because Bob still gets the same
        // number of turns.
        playTurn(turns, 4);
        assertNull("Bob still gets his turn", shadowOf(turns).getNextStartedActivity());
        // Bob's second turn closes the round, so the game ends and the standings open as the final
        // screen.
        playTurn(turns, 2);

        Intent standings = shadowOf(turns).getNextStartedActivity();
        assertTrue(standings.getBooleanExtra("isFinalScreen", false));
        JSONArray history = new JSONArray(prefs().getString("GameHistory", "[]"));
        assertEquals(1, history.length());
        assertEquals("Ann", history.getJSONObject(0).getString("winner"));
        // Ann's 10 of 10 caramboles make 10 whole tenths, so 10 game points are stored for her
        // last turn.
        assertEquals(10.0, history.getJSONObject(0).getJSONArray("players").getJSONObject(0).getDouble("lastTurnGamePoints"), 0.001);

        CurrentStandingsActivity activity = start(CurrentStandingsActivity.class, standings);
        assertEquals("Congratulations Ann", shadowOf(dialog()).getTitle().toString());
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Rows come two per player and then a row with the new game button. Row 0 is Ann's name
        // and row 2 is Bob's. Row 3 holds Bob's figures, where 5 of 10 caramboles make 5.000
        // points.
        assertEquals("Ann (Winner)", ((TextView) row(list, 0).findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("Bob", ((TextView) row(list, 2).findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("5.000", ((TextView) row(list, 3).findViewById(R.id.gamePointsTextView)).getText().toString());
        click(row(list, 4), R.id.newGameButton);
        Intent newGame = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseNumPlayersActivity.class.getName(), newGame.getComponent().getClassName());
    }

    @Test
    public void anEarlierTurnIsEditedWithoutHandingTheTurnOn()
    {
        // A free game has no goal, so scoring alone cannot end it here.
        newGame(GameType.GAME_FREE, new Player("Ann", 0, 1), new Player("Bob", 0, 1));
        TurnsActivity turns = start(TurnsActivity.class);
        playTurn(turns, 5);
        playTurn(turns, 1);

        // Going back shows turn 1 again, with Ann's entry of 5 loaded into the input for editing.
        click(turns, R.id.prevTurnButton);
        assertEquals("Turn 1", text(turns, R.id.turnTextView));
        assertEquals("5", text(turns, R.id.numCarambolesInput));
        // Confirming the edited turn replaces 5 by 7 in Ann's history instead of adding a turn.
        playTurn(turns, 7);

        assertEquals(Arrays.asList(7), gameManager.getPlayers().get(0).getCaramboleHistory());
        // After the edit the screen returns to where play stood, Ann's turn 2, instead of passing
        // the turn to Bob.
        assertEquals("Ann", text(turns, R.id.playerNameTextView));
        assertEquals("Turn 2", text(turns, R.id.turnTextView));
        // The score fragment's caramboles are read from the fragment's own view, and they already
        // reflect the edited 7.
        assertEquals("7", text(turns.getFragmentManager().findFragmentById(R.id.playerGameInfoFragment).getView(), R.id.carambolesTextView));
        ((TextView) turns.findViewById(R.id.numCarambolesInput)).setText("99999999999");
        // An eleven-digit entry lies beyond the int range; the test expects it stored as 999999999
        // for Ann's turn 2.
        click(turns, R.id.okButton);
        assertEquals(Arrays.asList(7, 999999999), gameManager.getPlayers().get(0).getCaramboleHistory());
    }

    /**
     * Same lookup as the Activity overload, for a view such as a fragment's root.
     */
    private static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void moyenneGameEndsAtItsTurnsLimit() throws Exception
    {
        // The turns limit is set to 2 before the game starts, so the game ends after two turns.
        prefs().edit().putInt("GAME_MOYENNE_SYSTEM_TURNS", 2).commit();
        // Ann plays alone with a moyenne of 2 and no caramboles goal.
        newGame(GameType.GAME_MOYENNE_SYSTEM, new Player("Ann", 0, 2));
        TurnsActivity turns = start(TurnsActivity.class);

        playTurn(turns, 3);
        // After the first of two turns no screen opens yet.
        assertNull(shadowOf(turns).getNextStartedActivity());
        playTurn(turns, 1);

        CurrentStandingsActivity standings = follow(turns, CurrentStandingsActivity.class);
        // A moyenne game ends with the game-over header as the dialog title, not a congratulation.
        assertEquals(app.getString(R.string.game_over_header_text), shadowOf(dialog()).getTitle().toString());
        // Average 2 against a moyenne of 2: 10 game points
        ListView list = (ListView) standings.findViewById(R.id.listView);
        assertEquals("10.000", text(row(list, 1), R.id.gamePointsTextView));
        assertEquals(1, new JSONArray(prefs().getString("GameHistory", "[]")).length());
        // Once the game is over the OK button is disabled, so no further turn can be entered.
        assertFalse(turns.findViewById(R.id.okButton).isEnabled());
    }

    @Test
    public void proSwitchesTheVisiblePlayerAndCyclesScores()
    {
        // Pro is switched on through BillingStandIn, which otherwise reports nothing as bought.
        BillingStandIn.setPurchased(true);
        newGame(GameType.GAME_FREE, new Player("Ann", 0, 1), new Player("Bob", 0, 1), new Player("Cy", 0, 1));
        TurnsActivity turns = start(TurnsActivity.class);
        // Ann plays 4, so Bob is next.
        playTurn(turns, 4);

        // Next shows Cy's score, and two steps back from Cy reach Ann's.
        click(turns, R.id.nextScoreButton);
        assertEquals("Score of Cy", text(turns, R.id.playerGameInfoName));
        click(turns, R.id.prevScoreButton);
        click(turns, R.id.prevScoreButton);
        assertEquals("Score of Ann", text(turns, R.id.playerGameInfoName));

        // Switching players is started for a result with request code 2.
        click(turns, R.id.switchPlayersButton);
        ShadowActivity.IntentForResult request = shadowOf(turns).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        SwitchPlayersActivity switcher = start(SwitchPlayersActivity.class, request.intent);
        ListView list = (ListView) switcher.findViewById(R.id.listView);
        // Picking Cy, who has no turn yet, keeps the switcher open; picking Ann, who has played,
        // closes it.
        clickRow(list, 2);
        assertFalse("Cy has not played yet", switcher.isFinishing());
        clickRow(list, 0);
        assertTrue(switcher.isFinishing());

        // The OK result is passed to TurnsActivity by hand, and idle runs the queued main-thread
        // work. The screen then shows Ann again with her earlier 4 in the input.
        shadowOf(turns).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("Ann", text(turns, R.id.playerNameTextView));
        assertEquals("4", text(turns, R.id.numCarambolesInput));
    }

    @Test
    public void backAsksBeforeStoppingTheGame()
    {
        newGame(GameType.GAME_FREE, new Player("Ann", 0, 1));
        TurnsActivity turns = start(TurnsActivity.class);

        // Back does not stop the game at once; it opens a confirm overlay with the stop-game
        // question.
        turns.onBackPressed();
        Intent ask = shadowOf(turns).getNextStartedActivity();
        ConfirmOverlayActivity confirm = start(ConfirmOverlayActivity.class, ask);
        assertEquals(app.getString(R.string.stop_game_text), text(confirm, R.id.titleTextView));

        // No returns RESULT_CANCELED, and passing it on leaves the one player in place and starts
        // nothing.
        click(confirm, R.id.noButton);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());
        shadowOf(turns).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(1, gameManager.getNumPlayers());
        assertNull(shadowOf(turns).getNextStartedActivity());

        turns.onBackPressed();
        ask = shadowOf(turns).getNextStartedActivity();
        confirm = start(ConfirmOverlayActivity.class, ask);
        // Yes returns RESULT_OK, and passing it on clears the game's players and goes back to
        // choosing the number of players.
        click(confirm, R.id.yesButton);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        shadowOf(turns).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(0, gameManager.getNumPlayers());
        follow(turns, ChooseNumPlayersActivity.class);
    }

    @Test
    public void helpButtonOpensTheGameHelp()
    {
        newGame(GameType.GAME_FREE, new Player("Ann", 0, 1));
        TurnsActivity turns = start(TurnsActivity.class);

        click(turns, R.id.helpButton);

        GameHelpActivity help = follow(turns, GameHelpActivity.class);
        assertEquals(app.getString(R.string.game_help_text), text(help, R.id.textView));
    }
}
