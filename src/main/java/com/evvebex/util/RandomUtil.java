/*
 * Random numbers through libGDX MathUtils.
 */
package com.evvebex.util;

import com.badlogic.gdx.math.MathUtils;

public final class RandomUtil {
    /**
     * 0 (inclusive) to bound (exclusive).
     */
    public static int nextInt(int bound) {
        // MathUtils includes its bound, hence minus one: bound 3 gives 0, 1 or 2.
        return MathUtils.random(bound - 1);
    }

    public static float range(float start, float end) {
        return MathUtils.random(start, end);
    }
}
