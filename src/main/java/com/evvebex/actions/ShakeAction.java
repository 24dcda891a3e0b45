/*
 * Rotates the target back and forth along a sine curve whose swing shrinks to zero by the end.
 */
package com.evvebex.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Rocks the rotation count times (0.05 s each) with a fading amplitude, and ends at rest.
 */
public class ShakeAction extends TemporalAction {
    private final float amplitude, count;

    public ShakeAction(float amplitude, float count) {
        super(count * 0.05f);
        this.amplitude = amplitude;
        this.count = count;
    }

    @Override
    protected void update(float percent) {
        // For amplitude 10 and count 4 the run lasts 0.2 s, and at percent 0.125 the rotation is
        // 10 × 0.875 × sin(π/2) = 8.75 degrees.
        target.setRotation(amplitude * (1 - percent) * MathUtils.sin(percent * count * MathUtils.PI));
    }

    @Override
    protected void end() {
        target.setRotation(0);
    }
}
