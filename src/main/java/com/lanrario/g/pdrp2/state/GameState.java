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
     * 是否已经开启音乐。
     */
    public static boolean musicOn = true;

    /**
     * 当前的关卡等级。
     */
    public static int stageLevel;

    /**
     * “击杀”数量。
     */
    public static int killCount;

    /**
     * “连击”最大数量。
     */
    public static int maxCombo;

    /**
     * 最远的对战关卡。
     */
    public static int bestStage;


    /**
     * 当前游戏的时间倍率。
     */
    public static float timeScale;

    public static OrthographicCamera camera;


    public static String playerName;


    /**
     * These stocks start at zero on every launch. They are separate objects from SaveManager's
     * data and are not part of what save writes.
     */
    public static Data coinStock = new Data(0.0f);

    public static Data gemStock = new Data(0.0f);

    public static Data energyStock = new Data(0.0f);

    /**
     * Null until some item is chosen.
     */
    public static ItemType selectedItem;

    /**
     * 倍速
     */
    public static float speedMultiplier = 4.0f;
}
