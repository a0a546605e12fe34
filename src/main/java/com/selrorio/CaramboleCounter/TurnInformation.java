/*
 * Computes a player's statistics up to a given turn from the player's carambole history, and the
 * game points that the GameManager's current game type awards. The constructor takes the history
 * and goal from the player, opens the app's private preferences and runs calculateAttributes. That
 * method sums the turns before the given one and then calls calculateGamePoints. The point rules
 * read tunable weights from those preferences, falling back to defaults, and several rules check
 * every player's won state to detect a draw.
 */
package com.selrorio.CaramboleCounter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class TurnInformation
{
    /**
     * Accumulated from zero by calculateAttributes and exposed only through getters.
     */
    private int totalCaramboles;
    private int turn;
    private int highestScore;
    private int noScore;
    private float gamePoints;
    private float average;

    private ArrayList<Integer> caramboleHistory;
    private int carambolesGoal;

    private Player player;
    private ArrayList<Player> players;

    /**
     * Holds the per-game-type weights, read with fallback defaults when a key is unset.
     */
    private SharedPreferences prefs;

    public TurnInformation(Player p, int t, ArrayList<Player> ps)
    {
        turn = t;
        player = p;
        players = ps;
        totalCaramboles = 0;
        highestScore = 0;
        noScore = 0;
        gamePoints = 0;
        average = 0;
        caramboleHistory = p.getCaramboleHistory();
        carambolesGoal = p.getCarambolesGoal();

        prefs = CaramboleCounterApplication.getApp().getSharedPreferences("com.selrorio.CaramboleCounter", Context.MODE_PRIVATE);

        calculateAttributes();
    }

    /**
     * Runs the full calculation, then replaces only the computed game points with the given value;
     * the other figures still come from the history.
     */
    public TurnInformation(Player p, int t, ArrayList<Player> ps, float gamePoints)
    {
        this(p, t, ps);
        this.gamePoints = gamePoints;
    }

    public int getTotalCaramboles()
    {
        return totalCaramboles;
    }

    public int getTurn()
    {
        return turn;
    }

    public int getHighestScore()
    {
        return highestScore;
    }

    public int getNoScore()
    {
        return noScore;
    }

    public float getGamePoints()
    {
        return gamePoints;
    }

    public float getAverage()
    {
        return average;
    }

    /**
     * Each loop stops at index turn - 1, so only the first turn - 1 entries count; with turn 0 the
     * bound never matches and the whole history is counted. Results are added onto the fields the
     * constructor zeroed, so calling this again on the same object counts the history twice.
     */
    public void calculateAttributes()
    {
        // total caramboles
        for (int i = 0; i < caramboleHistory.size() && i != turn - 1; i++)
            totalCaramboles += caramboleHistory.get(i);

        // highest score
        for (int i = 0; i < caramboleHistory.size() && i != turn - 1; i++)
            highestScore = Math.max(highestScore, caramboleHistory.get(i));

        // no score
        for (int i = 0; i < caramboleHistory.size() && i != turn - 1; i++)
        {
            // The Integer is unboxed against the int literal, so this compares values.
            if (caramboleHistory.get(i) == 0)
                noScore++;
        }

        // average
        for (int i = 0; i < caramboleHistory.size() && i != turn - 1; i++)
            average += caramboleHistory.get(i);
        // The average divides by turn - 1, not by the history size. Turn 4 with history 3, 0, 5
        // gives total 8, highest 5, one scoreless turn and average 8 / 3 ≈ 2.67. At turn 1 the
        // average is 0, so there is no division by zero.
        if (turn - 1 == 0)
            average = 0;
        else
            average = average / (turn - 1);

        // Must run last, because several point rules use the total and the average computed above.
        calculateGamePoints();
    }

    /**
     * A draw here means every player is marked as won; an empty list also counts as a draw.
     */
    public boolean isRemise()
    {
        for (Player p : players)
        {
            if (!p.hasWon())
                return false;
        }

        return true;
    }

    /**
     * Picks the rule by game type; an unmatched type leaves gamePoints as it was. The moyenne rule
     * scales the average against the player's moyenne: average 1.5 with moyenne 1.0 gives 15,
     * which the default maximum caps at 13.
     */
    public void calculateGamePoints()
    {
        int gameType = GameManager.getInstance().getGameType();

        if (gameType == GameType.GAME_10_POINTS)
        {
            // 3/4 => 7 points
            float percentage = ((float) totalCaramboles / (float) carambolesGoal);
            // Truncates to whole tenths of the goal: 0.79 gives 7, and 1.2 gives 12 before the
            // cap.
            int part = (int) (percentage * 10);
            // Scaled by the preference factor, truncated again and capped at ten times that
            // factor; factor 1.5 with part 7 gives 10.
            gamePoints = Math.min((int) (part * prefs.getFloat("GAME_10_POINTS_POINTS", 1.0f)), 10 * prefs.getFloat("GAME_10_POINTS_POINTS", 1.0f));
        }
        else if (gameType == GameType.GAME_EVERY_CARAMBOLE_COUNTS)
        {
            // 6 / 75 => 0,8 points
            gamePoints = ((float) totalCaramboles / (float) carambolesGoal) * 10;
            // The cap applies before any bonus: 80 of 75 gives 10.67, capped to 10, and a win then
            // adds 2 by default for 12.
            gamePoints = Math.min(gamePoints, 10);

            // A lone player gets the win bonus only once the game is finished. With several
            // players the draw check comes first, because in a draw this player is also marked as
            // won.
            if (players.size() == 1 && GameManager.getInstance().getGameFinished())
                gamePoints += prefs.getFloat("GAME_EVERY_CARAMBOLE_COUNTS_WIN", 2.0f);
            else
            {
                if (isRemise())
                    gamePoints += prefs.getFloat("GAME_EVERY_CARAMBOLE_COUNTS_REMISE", 1.0f);
                else if (player.hasWon())
                    gamePoints += prefs.getFloat("GAME_EVERY_CARAMBOLE_COUNTS_WIN", 2.0f);
            }
        }
        else if (gameType == GameType.GAME_BELGIAN_SYSTEM)
        {
            // 3/4 => 7 points
            float percentage = ((float) totalCaramboles / (float) carambolesGoal);
            // Same tenth-based scoring as the ten-points rule, but with its own preference keys.
            int part = (int) (percentage * 10);
            gamePoints = Math.min((int) (part * prefs.getFloat("GAME_BELGIAN_SYSTEM_10_PERCENT", 1.0f)), 10 * prefs.getFloat("GAME_BELGIAN_SYSTEM_10_PERCENT", 1.0f));

            // Bonus order matches the every-carambole rule: a finished solo game wins, otherwise a
            // draw is checked before this player's win.
            if (players.size() == 1 && GameManager.getInstance().getGameFinished())
                gamePoints += prefs.getFloat("GAME_BELGIAN_SYSTEM_WIN", 2.0f);
            else
            {
                if (isRemise())
                    gamePoints += prefs.getFloat("GAME_BELGIAN_SYSTEM_REMISE", 1.0f);
                else if (player.hasWon())
                    gamePoints += prefs.getFloat("GAME_BELGIAN_SYSTEM_WIN", 2.0f);
            }
        }
        else if (gameType == GameType.GAME_3_0_1_SYSTEM)
        {
            // A single player always gets the full three points, whatever the game state.
            if (players.size() == 1)
                gamePoints = 3;
            else
            {
                // The draw is tested before the win because hasWon is true for every player in a
                // draw.
                if (isRemise())
                    gamePoints = 1;
                else if (player.hasWon())
                    gamePoints = 3;
                else
                    gamePoints = 0;
            }
        }
        else if (gameType == GameType.GAME_2_0_1_SYSTEM)
        {
            // As in the 3-0-1 rule, a solo player always gets the full two points.
            if (players.size() == 1)
                gamePoints = 2;
            else
            {
                if (isRemise())
                    gamePoints = 1;
                else if (player.hasWon())
                    gamePoints = 2;
                else
                    gamePoints = 0;
            }
        }
        else if (gameType == GameType.GAME_PERCENTAGE_SYSTEM)
        {
            // 0,75 => 2 points
            float percentage = ((float) totalCaramboles / (float) carambolesGoal);

            // A winner gets the top tier plus the win extra, 3 + 4 = 7 by default, whatever the
            // percentage reached.
            if (player.hasWon())
                gamePoints = prefs.getFloat("GAME_PERCENTAGE_SYSTEM_80_PERCENT", 3.0f) + prefs.getFloat("GAME_PERCENTAGE_SYSTEM_WIN_EXTRA", 4.0f);
            else
            {
                // Tiers are tested from the highest down: 0.5 passes only the 0.4 tier and gives 1
                // by default, and anything below 0.4 gives 0.
                if (percentage >= 0.8f)
                    gamePoints = prefs.getFloat("GAME_PERCENTAGE_SYSTEM_80_PERCENT", 3.0f);
                else if (percentage >= 0.6f)
                    gamePoints = prefs.getFloat("GAME_PERCENTAGE_SYSTEM_60_PERCENT", 2.0f);
                else if (percentage >= 0.4f)
                    gamePoints = prefs.getFloat("GAME_PERCENTAGE_SYSTEM_40_PERCENT", 1.0f);
                else
                    gamePoints = 0;
            }
        }
        else if (gameType == GameType.GAME_MOYENNE_SYSTEM)
        {
            // average/player_moyenne * 10
            gamePoints = Math.min(prefs.getFloat("GAME_MOYENNE_SYSTEM_MAX_POINTS", 13.0f), average / player.getMoyenne() * 10);
        }
        else if (gameType == GameType.GAME_TYPE_MANUAL)
        {
            // Manual points are stored as ints, unlike the float weights of the other systems, and
            // default to 0 when unset.
            if (players.size() == 1)
            {
                gamePoints = prefs.getInt("ManualGamePointsWin", 0);
            }
            else
            {
                // A draw is checked before the win for the same reason as in the fixed-point
                // systems.
                if (isRemise())
                    gamePoints = prefs.getInt("ManualGamePointsRemise", 0);
                else if (player.hasWon())
                    gamePoints = prefs.getInt("ManualGamePointsWin", 0);
                else
                    gamePoints = prefs.getInt("ManualGamePointsLose", 0);
            }
        }
    }
}
