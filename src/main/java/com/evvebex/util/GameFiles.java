/*
 * Resolves asset names to internal files under AssetConfig.assetDir, for the asset manager, music
 * and textures; getFile adds a check that the file exists.
 */
package com.evvebex.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.evvebex.core.AssetConfig;

import java.io.IOException;

public final class GameFiles {
    private static final FileHandleResolver resolver = new FileHandleResolver() {
        public FileHandle resolve(String fileName) {
            // The dir is read on every call, so a change made in configure applies to all later
            // lookups.
            return Gdx.files.internal(AssetConfig.assetDir + "/" + fileName);
        }
    };

    public static FileHandleResolver getResolver() {
        return resolver;
    }

    public static FileHandle getFile(String name) throws IOException {
        FileHandle file = resolver.resolve(name);
        if (!file.exists()) {
            throw new IOException("Asset not found: " + file.path());
        }
        return file;
    }
}
