/*
 * Loads TMX maps through the game's file resolver and serves tileset images from a shared image
 * pool instead of from their paths on disk. load parses the file, then builds the map using
 * TileImageResolver.
 */
package com.lanrario.g.pdrp2.map;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.ImageResolver;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.evvebex.util.ImagePool;
import com.evvebex.util.GameFiles;

import java.io.IOException;

public final class GameMapLoader extends TmxMapLoader {

	public GameMapLoader() {
		super(GameFiles.getResolver());
	}

	@Override
	public TiledMap load(String fileName) {
		System.out.println("Load Map :" + fileName);
		try {
			root = xml.parse(GameFiles.getFile(fileName));
			map = loadTiledMap(GameFiles.getFile(fileName), new TmxMapLoader.Parameters(),
					new TileImageResolver());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}

	public final class TileImageResolver extends ImageResolver.DirectImageResolver {
		public TileImageResolver() {
			super(null);
		}

		@Override
		public TextureRegion getImage(String name) {
			// Keeps only the file name after the last slash; with no slash, lastIndexOf gives -1
			// and the whole name is kept. Example: ../img/tiles.png becomes tmx/tiles.png.
			String fileName =  name.substring(name.lastIndexOf('/') + 1);
			return ImagePool.getRegion(UiHelper.format("tmx/%s",
					new Object[] { fileName }));
		}
	}
}
