/*
 * Holds asset paths: four background rows, each with two variants at index 0 and 1, and three map
 * images. Loading the class also constructs a ResourceCache.
 */
package com.lanrario.g.pdrp2.map;

import com.lanrario.g.pdrp2.map.cache.ResourceCache;

public final class BackgroundPaths {

	public static final String[] BG_ROW_1 = { "xpic/gamebg-1-1.png",
			"xpic/gamebg-2-1.png" };
	public static final String[] BG_ROW_2 = { "xpic/gamebg-1-2.png",
			"xpic/gamebg-2-2.png" };
	public static final String[] BG_ROW_3 = { "xpic/gamebg-1-3.png",
			"xpic/gamebg-2-3.png" };
	public static final String[] BG_ROW_4 = { "xpic/gamebg-1-4.png",
			"xpic/gamebg-2-4.png" };

	public static final String[] MAP_IMAGES = { "xpic/zjmb1.png",
			"xpic/zjmb2.png", "xpic/zjmb3.png" };

	static {
		new ResourceCache();
	}
}
