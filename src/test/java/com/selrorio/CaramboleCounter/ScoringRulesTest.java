/*
 * Checks the statistics and game points that TurnInformation computes for each game type, without
 * any activity. The player helper builds a Player with a goal and one turn per extra number. The
 * points helper sets the game type on gameManager and asks TurnInformation for the first player's
 * game points, with the others as opponents. Scoring settings come from the shared preferences,
 * and several tests change them just before the call they affect.
 */
package com.selrorio.CaramboleCounter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The statistics and the game points of each game type, as TurnInformation computes them.
 */
public class ScoringRulesTest extends AppTestCase
{
    /**
     * Each extra number is added as one turn, so player(20, 15) has a goal of 20 and a single turn
     * of 15.
     */
    private static Player player(int goal, Integer... turns)
    {
        Player player = new Player("P", goal, 1);
        for (int caramboles : turns)
            player.addCarambolesForCurrentTurn(caramboles);
        return player;
    }

    /**
     * Puts the scored player first and passes lastTurn + 1 as the turn, so every turn played
     * counts; player(0, 1, 2) is scored on an average of 1.5.
     */
    private float points(int gameType, Player player, Player... others)
    {
        ArrayList<Player> players = new ArrayList<Player>(Arrays.asList(others));
        players.add(0, player);
        gameManager.setGameType(gameType);
        return new TurnInformation(player, player.getLastTurn() + 1, players).getGamePoints();
    }

    @Test
    public void statisticsCountOnlyTheTurnsBeforeTheGivenOne()
    {
        // Turns of 2, 0 and 5; asking at turn 3 counts only the first two.
        Player player = player(0, 2, 0, 5);
        TurnInformation info = new TurnInformation(player, 3, new ArrayList<Player>(Arrays.asList(player)));

        // Total 2 + 0 = 2, highest 2, one turn without score, average 2 / 2 = 1.0; the 5 of turn 3
        // is left out.
        assertEquals(2, info.getTotalCaramboles());
        assertEquals(2, info.getHighestScore());
        assertEquals(1, info.getNoScore());
        assertEquals(1.0f, info.getAverage(), 0.0001f);
        // At turn 1 no turn precedes it, and the average is 0 instead of a division by zero.
        assertEquals(0f, new TurnInformation(player, 1, new ArrayList<Player>()).getAverage(), 0f);
    }

    @Test
    public void tenPointsSystemCountsWholeTenthsTimesItsFactorUpToTen()
    {
        // 15 of 20 is 0.75, or 7 whole tenths, times the default factor of 1 = 7; the next case,
        // 25 of 20, is held to 10.
        assertEquals(7f, points(GameType.GAME_10_POINTS, player(20, 15)), 0.0001f);
        assertEquals(10f, points(GameType.GAME_10_POINTS, player(20, 25)), 0.0001f);
        prefs().edit().putFloat("GAME_10_POINTS_POINTS", 1.5f).commit();
        // 7 tenths times 1.5 is cut to 10 before the cap of 15
        assertEquals(10f, points(GameType.GAME_10_POINTS, player(20, 15)), 0.0001f);
        // 20 of 20 is 10 tenths, and 10 × 1.5 = 15 reaches the cap exactly.
        assertEquals(15f, points(GameType.GAME_10_POINTS, player(20, 20)), 0.0001f);
    }

    @Test
    public void belgianSystemAddsWinAndRemiseBonuses()
    {
        // The loser's 15 of 20 gives 7; the winner's 20 of 20 gives 10 plus a win bonus of 2 = 12.
        Player loser = player(20, 15);
        Player winner = player(20, 20);
        assertEquals(7f, points(GameType.GAME_BELGIAN_SYSTEM, loser, winner), 0.0001f);
        assertEquals(12f, points(GameType.GAME_BELGIAN_SYSTEM, winner, loser), 0.0001f);
        // When both players reach their goals the game is a remise: 10 plus a bonus of 1 = 11.
        assertEquals(11f, points(GameType.GAME_BELGIAN_SYSTEM, winner, player(10, 10)), 0.0001f);
        // A solo player gets the win bonus only once the game is finished
        assertEquals(7f, points(GameType.GAME_BELGIAN_SYSTEM, player(20, 15)), 0.0001f);
        // Once the game is finished, with the win bonus set to 5, the same solo 15 of 20 scores 7
        // + 5 = 12.
        gameManager.setGameFinished(true);
        prefs().edit().putFloat("GAME_BELGIAN_SYSTEM_WIN", 5f).commit();
        assertEquals(12f, points(GameType.GAME_BELGIAN_SYSTEM, player(20, 15)), 0.0001f);
    }

    @Test
    public void everyCaramboleCountsCapsTheShareBeforeTheBonus()
    {
        // 6 of 75 caramboles is 0.08 of the goal, times 10 = 0.8; fractions are kept, unlike the
        // whole tenths of the 10 points system.
        assertEquals(0.8f, points(GameType.GAME_EVERY_CARAMBOLE_COUNTS, player(75, 6), player(75, 1)), 0.0001f);
        // 15 of 10 is capped at 10 before the win bonus of 2 is added, giving 12.
        assertEquals(12f, points(GameType.GAME_EVERY_CARAMBOLE_COUNTS, player(10, 15), player(75, 1)), 0.0001f);
        // Both players reach their goals, so the remise bonus of 1 gives 11.
        assertEquals(11f, points(GameType.GAME_EVERY_CARAMBOLE_COUNTS, player(10, 10), player(5, 5)), 0.0001f);
    }

    @Test
    public void winDrawLossSystemsGiveFixedPoints()
    {
        Player winner = player(10, 10);
        Player loser = player(10, 4);
        // 3 for a win, 0 for a loss and 1 for a remise.
        assertEquals(3f, points(GameType.GAME_3_0_1_SYSTEM, winner, loser), 0f);
        assertEquals(0f, points(GameType.GAME_3_0_1_SYSTEM, loser, winner), 0f);
        assertEquals(1f, points(GameType.GAME_3_0_1_SYSTEM, winner, player(5, 5)), 0f);
        // Alone, a player who is short of the goal still gets the win's 3.
        assertEquals(3f, points(GameType.GAME_3_0_1_SYSTEM, loser), 0f);
        // The 2-0-1 system follows the same pattern, with 2 for a win.
        assertEquals(2f, points(GameType.GAME_2_0_1_SYSTEM, winner, loser), 0f);
        assertEquals(0f, points(GameType.GAME_2_0_1_SYSTEM, loser, winner), 0f);
        assertEquals(1f, points(GameType.GAME_2_0_1_SYSTEM, winner, player(5, 5)), 0f);
        assertEquals(2f, points(GameType.GAME_2_0_1_SYSTEM, loser), 0f);
    }

    @Test
    public void percentageSystemTiersAreInclusiveAndTheWinnerGetsTheExtra()
    {
        // With a goal of 100, 39 scores 0 while 40 already scores 1, so each tier includes its
        // lower bound; 75 gives 2 and 80 gives 3.
        assertEquals(0f, points(GameType.GAME_PERCENTAGE_SYSTEM, player(100, 39)), 0f);
        assertEquals(1f, points(GameType.GAME_PERCENTAGE_SYSTEM, player(100, 40)), 0f);
        assertEquals(2f, points(GameType.GAME_PERCENTAGE_SYSTEM, player(100, 75)), 0f);
        assertEquals(3f, points(GameType.GAME_PERCENTAGE_SYSTEM, player(100, 80)), 0f);
        // Reaching the whole goal makes the solo player the winner, and the test expects 7 with
        // the winner's extra included.
        assertEquals(7f, points(GameType.GAME_PERCENTAGE_SYSTEM, player(100, 100)), 0f);
    }

    @Test
    public void moyenneSystemScoresTheAverageAgainstTheMoyenneUpToTheMaximum()
    {
        // Turns of 1 and 2 average 1.5, and against a moyenne of 2 that is 1.5 / 2 × 10 = 7.5.
        Player player = player(0, 1, 2);
        player.setMoyenne(2);
        assertEquals(7.5f, points(GameType.GAME_MOYENNE_SYSTEM, player), 0.0001f);
        // This moyenne of 1 applies to the last assertion, not to the fresh player in the next
        // one.
        player.setMoyenne(1);
        // An average of 3 against the constructor's moyenne of 1 would be 30, and the default
        // maximum holds it to 13.
        assertEquals(13f, points(GameType.GAME_MOYENNE_SYSTEM, player(0, 3, 3)), 0.0001f);
        prefs().edit().putFloat("GAME_MOYENNE_SYSTEM_MAX_POINTS", 20f).commit();
        // With the maximum raised to 20, 1.5 / 1 × 10 = 15 stays below it.
        assertEquals(15f, points(GameType.GAME_MOYENNE_SYSTEM, player), 0.0001f);
    }

    @Test
    public void manualPointsComeFromTheStoredChoice()
    {
        // In a manual game the points are whatever these win, lose and remise settings hold.
        prefs().edit().putInt("ManualGamePointsWin", 4).putInt("ManualGamePointsLose", 1)
                .putInt("ManualGamePointsRemise", 2).commit();
        Player winner = player(10, 10);
        Player loser = player(10, 4);
        assertEquals(4f, points(GameType.GAME_TYPE_MANUAL, winner, loser), 0f);
        assertEquals(1f, points(GameType.GAME_TYPE_MANUAL, loser, winner), 0f);
        assertEquals(2f, points(GameType.GAME_TYPE_MANUAL, winner, player(5, 5)), 0f);
        // Alone and short of the goal, the player still gets the win value of 4.
        assertEquals(4f, points(GameType.GAME_TYPE_MANUAL, loser), 0f);
    }
}
