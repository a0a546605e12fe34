/*
 * Integer ids for the game types. Ids 0 to 8 equal the row positions of the names listed in
 * GameTypesAdapter, and 9 lies outside that list.
 */
package com.selrorio.CaramboleCounter;

public class GameType {

    public static int GAME_FREE = 0;
    public static int GAME_10_POINTS = 1;
    public static int GAME_EVERY_CARAMBOLE_COUNTS = 2;
    public static int GAME_BELGIAN_SYSTEM = 3;
    public static int GAME_3_0_1_SYSTEM = 4;
    public static int GAME_2_0_1_SYSTEM = 5;
    public static int GAME_PERCENTAGE_SYSTEM = 6;
    public static int GAME_MOYENNE_SYSTEM = 7;
    public static int GAME_TYPE_MANUAL = 8;

    public static int GAME_TYPE_NONE = 9;
}
