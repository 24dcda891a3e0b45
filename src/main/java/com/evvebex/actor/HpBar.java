/*
 * Draws a bar as the left part of one texture region, its width following where value lies between
 * min and max.
 */
package com.evvebex.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A bar of the region's size, cut from the left to (value - min) / (max - min).
 */
public class HpBar extends Actor {
    public enum BarType {
        Horizon
    }

    private final TextureRegion region;
    private final TextureRegion part = new TextureRegion();
    /**
     * The defaults give a 0 to 1 range with value 0, so a new bar draws empty until setValue, or
     * setMaxValue with fill, is called.
     */
    private float minValue, maxValue = 1, value;

    public HpBar(TextureRegion region, BarType type) {
        this.region = region;
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue, boolean fill) {
        this.maxValue = maxValue;
        if (fill) {
            value = maxValue;
        }
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // With min 0, max 200 and value 50 the ratio is 0.25, so a quarter of the region is drawn
        // over a quarter of the actor's width; values outside the range clamp to empty or full.
        float ratio = MathUtils.clamp((value - minValue) / (maxValue - minValue), 0, 1);
        // Cutting the region, rather than only narrowing the draw, keeps the texture from being
        // squeezed.
        part.setRegion(region, 0, 0, (int) (region.getRegionWidth() * ratio), region.getRegionHeight());
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(part, getX(), getY(), getWidth() * ratio, getHeight());
    }
}
