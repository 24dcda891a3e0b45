package com.lanrario.g.pdrp2.map;

/**
 * The scale is 0.015625 meters per pixel, which is 64 pixels per meter.
 */
public final class UnitScale {

	/**
	 * The world's gravity: toMeters(-2000), which is -31.25.
	 */
	public static final float GRAVITY = -2000.0F * 0.015625F;

	/**
	 * Converts meter to pixel.
	 */
	public static float toPixels(float meterValue) {

		// toPixels(2) returns 128.
		return meterValue / 0.015625F;
	}

	/**
	 * Converts pixel to meter.
	 */
	public static float toMeters(float pixelValue) {
		// toMeters(128) returns 2.
		return 0.015625F * pixelValue;
	}
}
