/*
 * Wraps work in run() so it can be called directly through click() or placed in an action
 * sequence, where act runs it once and returns done.
 */
package com.evvebex.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * An action that runs once and finishes; TargetClickListener runs it on a click.
 */
public abstract class ClickTarget extends Action {
    protected Object data;

    public ClickTarget() {
    }

    public ClickTarget(Object data) {
        this.data = data;
    }

    public abstract void run();

    public void click() {
        run();
    }

    @Override
    public boolean act(float delta) {
        run();
        return true;
    }
}
