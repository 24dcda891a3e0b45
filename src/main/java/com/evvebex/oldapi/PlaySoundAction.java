/*
 * An action that plays one sound through EventLogger and finishes at once, so it can sit in an
 * action sequence.
 */
package com.evvebex.oldapi;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.evvebex.core.EventLogger;

public class PlaySoundAction extends Action {
    private final String path;

    public PlaySoundAction(String path) {
        this.path = path;
    }

    @Override
    public boolean act(float delta) {
        EventLogger.playSound(path);
        return true;
    }
}
