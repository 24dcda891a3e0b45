/*
 * Opens an InputStream for a libGDX FileHandle, possibly throwing IOException.
 */
package com.evvebex.callbacks;

import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;

public interface StreamOpener {
    InputStream open(FileHandle fileHandle) throws IOException;
}
