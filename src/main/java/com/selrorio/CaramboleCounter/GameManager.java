/*
 * Holds the state of the game in progress: the players, 1-based positions of the player on turn
 * and of the player and turn shown in the main view, a finished flag and the game type. One shared
 * instance is handed out by getInstance, although the constructor is also public.
 * getGameDictionary turns the game into a JSON entry, and saveCurrentGame appends that entry to
 * the "GameHistory" array in the preferences given through setSharedPreferences, which must be
 * called first. The turn methods work on the players' recorded turns, where the turn after a
 * player's last one is their ongoing turn.
 */
package com.selrorio.CaramboleCounter;

import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameManager {

	
	private int numPlayers;
	private ArrayList<Player> players;
	
	// Store the index of which player should be shown in the main view
	private int currentPlayerVisible;
	
	// Store the index of which player is currently on turn
	private int currentPlayerOnTurn;
	
	// Store the turn that is shown
	private int currentTurnVisible;
	
	private boolean gameFinished;
	
	private int gameType;
	
	private static GameManager instance = null;
	
	private SharedPreferences prefs;
	
	/**
	 * Created on the first call; every later call returns that same object.
	 */
	public static GameManager getInstance() {
		if(instance == null) {
			instance = new GameManager();
		}
		
		return instance;
	}
	
	public GameManager() {
		clearData();
	}
	
	/**
	 * Player positions are 1-based, so they restart at 1, not 0.
	 */
	public void clearData() {
		numPlayers = 0;
		currentPlayerVisible = 1;
		currentPlayerOnTurn = 1;
		currentTurnVisible = 1;
		players = new ArrayList<Player>();
		gameFinished = false;
		gameType = GameType.GAME_TYPE_NONE;
	}
	
	/**
	 * Only the list is replaced; numPlayers and the turn positions keep their values.
	 */
	public void clearPlayers() {
		players = new ArrayList<Player>();
	}
	
	/**
	 * Reset the turn positions and clear the history of all players
	 */
	public void reset() {
		// Players, numPlayers, game type and finished flag are kept; only positions and each
		// player's history are cleared.
		this.currentPlayerVisible = 1;
		this.currentPlayerOnTurn = 1;
		this.currentTurnVisible = 1;
		
		for(Player p : this.players) {
			p.clearHistory();
		}
	}
	
	public void setNumPlayers(int num) {
		this.numPlayers = num;
	}
	
	public int getNumPlayers() {
		return this.numPlayers;
	}
	
	public void addPlayer(Player player) {
		this.players.add(player);
	}
	
	public ArrayList<Player> getPlayers() {
		return this.players;
	}
	
	public Player getCurrentPlayerVisible() {
		// The stored position is 1-based, hence the minus one for the list index.
		return this.players.get(this.currentPlayerVisible - 1);
	}
	
	public void setGameFinished(boolean finished) {
		this.gameFinished = finished;
	}
	
	public boolean getGameFinished() {
		return gameFinished;
	}
	
	public JSONObject getGameDictionary() throws JSONException {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		String curdate = sdf.format(new Date());
		
		Player winner = getWinner();
		// Starts true and is cleared by any player who has not won, so a remise is recorded only
		// when every player has won.
		boolean isRemise = true;
		
		JSONArray playersInfo = new JSONArray();
		for(Player player : players) {
			playersInfo.put(player.getDictionaryDescription());
			
			if(!player.hasWon()) {
				isRemise = false;
			}
		}
		
		JSONObject gameDict = new JSONObject();
		gameDict.put("date", curdate);
		gameDict.put("players", playersInfo);
		// The winner is the first player in list order for whom hasWon is true.
		gameDict.put("winner", winner.getName());
		gameDict.put("remise", isRemise);
		gameDict.put("gametype", gameType);
		
		return gameDict;
	}
	
	public void saveCurrentGame() throws JSONException {
		// Save a match to the match history
		String jsonString = prefs.getString("GameHistory", "[]");
		JSONArray gameHistory = new JSONArray(jsonString);
		
		gameHistory.put(getGameDictionary());
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("GameHistory", gameHistory.toString());
        editor.commit();
	}
	
	public Player getWinner() {
		for(Player player : this.players) {
			if(player.hasWon()) {
				return player;
			}
		}
		
		return null;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}
	
	public int getGameType() {
		return this.gameType;
	}
	
	public void setCurrentPlayerVisible(int index) {
		this.currentPlayerVisible = index;
		
		// With player 2 shown and 5 recorded turns, the shown turn is 5, or 6 when player 2 is on
		// turn, because turn 6 is then the ongoing one.
		this.currentTurnVisible = this.players.get(this.currentPlayerVisible - 1).getLastTurn();
		if(this.currentPlayerOnTurn == this.currentPlayerVisible) {
			this.currentTurnVisible++;
		}
	}
	
	public int getCurrentTurnVisible() {
		return this.currentTurnVisible;
	}
	
	public Player getCurrentPlayerOnTurn() {
		return this.players.get(this.currentPlayerOnTurn - 1);
	}
	
	public boolean currentPlayerOnTurnIsLastOfRound() {
		// Compares with numPlayers rather than the list size, so both must agree.
		return this.currentPlayerOnTurn == this.numPlayers;
	}
	
	/**
	 * Decrease the current turn that is visible
	 */
	public void decreaseTurnVisible() {
		this.currentTurnVisible--;
	}
	
	/**
	 * Increase the current turn that is visible
	 */
	public void increaseTurnVisible() {
		this.currentTurnVisible++;
	}
	
	/**
	 * Move on to the next player on turn, wrapping around
	 * to the first player after the last one
	 */
	public void advancePlayerOnTurn() {
		// With 3 players the player on turn goes 1, 2, 3 and then back to 1.
		if(this.currentPlayerOnTurn == this.numPlayers) {
			this.currentPlayerOnTurn = 1;
		}
		else {
			this.currentPlayerOnTurn++;
		}
	}
	
	/**
	 * Show current ongoing turn in the main view
	 */
	public void setVisiblePlayerToCurrentPlayerOnTurn() {
		this.currentPlayerVisible = this.currentPlayerOnTurn;
		// One past the last recorded turn is the turn now being played.
		this.currentTurnVisible = this.players.get(this.currentPlayerOnTurn - 1).getLastTurn() + 1;
	}
	
	public int getIndexOfPlayer(Player player) {
		int curInd = 0;
		for(Player p: this.players) {
			// Matches by reference, not by equals, and returns a 0-based list index, unlike the
			// 1-based fields; -1 means not in the list.
			if(player == p) {
				return curInd;
			}
			
			curInd++;
		}
		
		return -1;
	}
	
	public void setSharedPreferences(SharedPreferences p) {
		this.prefs = p;
	}
}
