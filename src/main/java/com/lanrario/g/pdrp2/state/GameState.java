package com.lanrario.g.pdrp2.state;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.evvebex.oldapi.Data;
import com.lanrario.g.pdrp2.data.types.ItemType;

/**
 * 游戏全局状态。
 */
public final class GameState {

    /**
     * 是否已经暂停游戏。
     */
    public static boolean paused;

    /**
     * 是否已经开启声音。
     */
    public static boolean soundOn;

    /**
     * True until the home screen has first run; only that first run may show the interstitial.
     */
    public static boolean firstHomeVisit = true;

    /**
     * The chosen map page, an index into each BackgroundPaths row.
     */
    public static int mapIndex;

    /**
     * The most lives the player can hold.
     */
    public static int maxLives;

    /**
     * The most energy the player can hold.
     */
    public static int maxEnergy;

    /**
     * The level being played.
     */
    public static int currentLevel;


    /**
     * Seconds left in the level.
     */
    public static float timeLeft;

    public static OrthographicCamera camera;


    public static String playerName;


    /**
     * These stocks start at zero on every launch. They are separate objects from SaveManager's
     * data and are not part of what save writes.
     */
    public static Data coinStock = new Data(0.0f);

    public static Data lifeStock = new Data(0.0f);

    public static Data energyStock = new Data(0.0f);

    /**
     * Null until some item is chosen.
     */
    public static ItemType selectedItem;

    /**
     * Seconds that the time item and a grape add.
     */
    public static float timeBonus = 4.0f;
}
