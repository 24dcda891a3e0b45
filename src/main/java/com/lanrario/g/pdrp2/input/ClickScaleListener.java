package com.lanrario.g.pdrp2.input;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.evvebex.core.EventLogger;
import com.evvebex.util.ImagePool;

public final class ClickScaleListener extends InputListener {

    public static String clickSound;

    /*
     * (non-Javadoc)
     *
     * @see com.badlogic.gdx.scenes.scene2d.InputListener#touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent,
     * float, float, int, int)
     */
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Touches that ImagePool rejects are ignored. Returning false means scene2d sends no
        // touchUp for that touch.
        if (!ImagePool.isValidTouch(pointer, button)) {
            return false;
        }

        event.getTarget().setScale(0f);
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.badlogic.gdx.scenes.scene2d.InputListener#touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent,
     * float, float, int, int)
     */
    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (!ImagePool.isValidTouch(pointer, button)) {
            return;
        }

        event.getTarget().setScale(1f);

        Actor target = event.getTarget();

        // A release outside the target's bounds counts as a cancel, and no sound plays.
        if (x < 0 || x > target.getWidth() || y < 0 || y > target.getHeight()) {
            return;
        }

        // clickSound is shared by every instance. Null or empty turns the click sound off.
        if (clickSound != null && !clickSound.isEmpty()) {
            EventLogger.playSound(clickSound);
        }
    }

}
