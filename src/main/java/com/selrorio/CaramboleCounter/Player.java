/*
 * Holds one player's name, carambole goal, moyenne and per-turn carambole counts, where turn 1 is
 * stored at index 0. Turn methods are 1-based: getLastTurn gives how many turns are recorded, and
 * the next turn is that plus one. The JSON constructor reads name, goal and history but not
 * moyenne, so that field stays 0 there. getDictionaryDescription builds a TurnInformation from
 * GameManager's current players, so its "lastTurnGamePoints" depends on that singleton's state.
 */
package com.selrorio.CaramboleCounter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Player
{
    private String name;
    private int carambolesGoal;
    private float moyenne;

    /**
     * Each entry is the caramboles scored in one turn, in turn order.
     */
    private ArrayList<Integer> caramboleHistory;

    public Player(String name, int carambolesGoal, float moyenne)
    {
        this.name = name;
        this.carambolesGoal = carambolesGoal;
        this.moyenne = moyenne;
        caramboleHistory = new ArrayList<Integer>();
    }

    public Player(JSONObject dictionary) throws JSONException
    {
        name = dictionary.getString("name");
        carambolesGoal = dictionary.getInt("carambolesGoal");
        caramboleHistory = new ArrayList<Integer>();
        JSONArray array = dictionary.getJSONArray("caramboleHistory");

        // Copies the JSON values one by one into a fresh list of Integer.
        for (int i = 0; i < array.length(); i++)
        {
            caramboleHistory.add(array.getInt(i));
        }
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setCarambolesGoal(int carambolesGoal)
    {
        this.carambolesGoal = carambolesGoal;
    }

    public int getCarambolesGoal()
    {
        return carambolesGoal;
    }

    public void setMoyenne(float moyenne)
    {
        this.moyenne = moyenne;
    }

    public float getMoyenne()
    {
        return moyenne;
    }

    public int getLastTurn()
    {
        // Zero before any turn is recorded; with 4 entries the last turn is 4.
        return caramboleHistory.size();
    }

    public void editCaramboles(int turn, int caramboles)
    {
        // Turn numbers are 1-based, so turn 1 is index 0. A turn past the recorded ones makes
        // ArrayList throw IndexOutOfBoundsException.
        caramboleHistory.set(turn - 1, caramboles);
    }

    public void addCarambolesForCurrentTurn(int caramboles)
    {
        caramboleHistory.add(caramboles);
    }

    public int getCaramboles(int turn)
    {
        // Turns not yet played read as 0. With history [3, 5], turn 2 gives 5 and turn 3 gives 0.
        // A turn of 0 or less would reach get(-1) and throw.
        return turn > caramboleHistory.size() ? 0 : caramboleHistory.get(turn - 1);
    }

    public ArrayList<Integer> getCaramboleHistory()
    {
        // Returns the live list, so changes by callers affect this player.
        return caramboleHistory;
    }

    public void clearHistory()
    {
        // Replaces the list instead of emptying it, so a list obtained earlier from
        // getCaramboleHistory keeps its old values.
        caramboleHistory = new ArrayList<Integer>();
    }

    public boolean hasWon()
    {
        int total = 0;
        for (Integer i : caramboleHistory)
            total += i;

        // Sums every turn against the goal: [3, 5] with goal 8 gives true. A goal of 0 counts as
        // won even with no turns.
        return (total >= carambolesGoal);
    }

    public JSONObject getDictionaryDescription() throws JSONException
    {
        // Asks for the turn after the last recorded one; with 4 turns recorded it evaluates turn
        // 5.
        TurnInformation ti = new TurnInformation(this, getLastTurn() + 1, GameManager.getInstance().getPlayers());
        float gamePoints = ti.getGamePoints();

        JSONObject obj = new JSONObject();
        obj.put("name", name);
        obj.put("carambolesGoal", carambolesGoal);
        obj.put("caramboleHistory", new JSONArray(caramboleHistory));
        obj.put("moyenne", moyenne);
        obj.put("lastTurnGamePoints", gamePoints);

        return obj;
    }
}
