/*
 * Static globals: BaseScreen.create fills in the stage and cullActor, which stay null until then.
 */
package com.evvebex.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.evvebex.listeners.Ticker;

/**
 * Shared state: the design size, the stage, the actor whose width culls far-away actors, and the
 * tickers BaseScreen runs each frame.
 */
public final class UpdateRegistry {
    /**
     * These defaults hold unless configure changes them before the stage is built.
     */
    public static float designWidth = 1280;
    public static float designHeight = 720;
    public static Stage stage;
    public static Actor cullActor;
    public static final Array<Ticker> tickers = new Array<Ticker>();
}
