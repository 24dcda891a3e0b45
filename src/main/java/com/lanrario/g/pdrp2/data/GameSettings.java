package com.lanrario.g.pdrp2.data;

/**
 * Global mutable flags and sizes shared by every part of the game.
 */
public final class GameSettings {
	public static boolean isFrozen = false;

	public static boolean isPaused = false;

	public static boolean isGameOver = false;

	/**
	 * Width of one tile on the map, pixels.
	 */
	public static float tileWidth = 48;

	/**
	 * Height of one tile on the map, pixels.
	 */
	public static float tileHeight = 48;
}
