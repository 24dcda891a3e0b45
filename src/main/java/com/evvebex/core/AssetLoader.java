/*
 * Shares one AssetManager between sound playback and BaseScreen, which disposes it on exit.
 */
package com.evvebex.core;

import com.badlogic.gdx.assets.AssetManager;
import com.evvebex.util.GameFiles;

public final class AssetLoader {
    private static AssetManager manager;

    /**
     * Created on first use; it resolves names inside the asset dir.
     */
    public static AssetManager getManager() {
        if (manager == null) {
            manager = new AssetManager(GameFiles.getResolver());
        }
        return manager;
    }
}
