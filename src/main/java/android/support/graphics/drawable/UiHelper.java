/*
 * Builds the small scene2d pieces used across the screens: labels and the level badge share one
 * white default-font style made on first use and resize to their text, frame animations are
 * assembled from numbered images cached in ImagePool, and centerOn lines one actor up on another.
 * Every label goes through style(), so the first label creates the font and later ones reuse it.
 */
package android.support.graphics.drawable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.actor.LevelBadge;
import com.evvebex.util.ImagePool;

import java.util.ArrayList;
import java.util.List;

/**
 * Small UI helpers: formatted text, frame animations, labels, the level badge and centring.
 */
public final class UiHelper {
    /**
     * Shared by every TextLabel and LevelBadge made here; it is created by style() on first need.
     */
    private static Label.LabelStyle style;

    public static String format(String format, Object[] args) {
        return String.format(format, args);
    }

    /**
     * Frames first to last (inclusive) of a %d pattern, 0.1 s each, not playing yet.
     */
    public static FrameAnimation createAnimation(String pattern, int first, int last) {
        List<TextureRegion> frames = new ArrayList<TextureRegion>();
        for (int i = first; i <= last; i++) {
            // Each index is put into the pattern, so pattern "fx%d" with first 1 and last 3 loads
            // regions fx1, fx2 and fx3, each covering its whole cached texture.
            frames.add(ImagePool.getRegion(String.format(pattern, i)));
        }
        FrameAnimation animation = new FrameAnimation();
        animation.setFrames(frames, 0.1f);
        return animation;
    }

    public static Label createLabel() {
        return new TextLabel("");
    }

    public static Label createLabel(String text) {
        return new TextLabel(text);
    }

    public static Label createLargeLabel(String text) {
        Label label = new TextLabel(text);
        // The scale changes the preferred size, so the size is set again afterwards; without it
        // the label keeps the unscaled size from its constructor.
        label.setFontScale(2);
        label.setSize(label.getPrefWidth(), label.getPrefHeight());
        return label;
    }

    public static LevelBadge createLevelBadge() {
        return new LevelBadge(style());
    }

    public static void centerOn(Actor actor, Actor on) {
        // Both positions are in parent coordinates, so the two actors must share a parent for the
        // centres to meet.
        actor.setPosition(on.getX(Align.center), on.getY(Align.center), Align.center);
    }

    /**
     * Null or non-numeric text gives defaultValue, so "abc" returns the default while "2.5"
     * returns 2.5.
     */
    public static float parseFloat(String text, float defaultValue) {
        try {
            return Float.parseFloat(text);
        } catch (NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }

    private static Label.LabelStyle style() {
        if (style == null) {
            style = new Label.LabelStyle(new BitmapFont(), Color.WHITE);
        }
        return style;
    }

    /**
     * A label that takes its text's size whenever the text is set, and no touch (text on a
     * button leaves the touch to the button).
     */
    private static final class TextLabel extends Label {
        TextLabel(String text) {
            super(text, style());
            setTouchable(Touchable.disabled);
            // Sizing here lets a label built with text fit it even if setText is never called.
            setSize(getPrefWidth(), getPrefHeight());
        }

        @Override
        public void setText(CharSequence text) {
            super.setText(text);
            // Refitting after every change keeps the bounds, and so any centring, matched to the
            // new text.
            setSize(getPrefWidth(), getPrefHeight());
        }
    }
}
