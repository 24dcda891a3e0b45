/*
 * A label that starts with empty text and refits its size to each new text.
 */
package com.evvebex.actor;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * The level number on a level button, sized to its text.
 */
public class LevelBadge extends Label {
    public LevelBadge(LabelStyle style) {
        super("", style);
    }

    @Override
    public void setText(CharSequence text) {
        super.setText(text);
        // Refitting keeps the badge's bounds around the number so it can be centred.
        setSize(getPrefWidth(), getPrefHeight());
    }

    /**
     * The stars are drawn by the level grid itself; the badge shows only the number.
     */
    public void setStars(int stars) {
    }
}
