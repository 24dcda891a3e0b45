/*
 * The folder GameFiles and ConfigLoader put before every path.
 */
package com.evvebex.core;

public final class AssetConfig {
    public static String assetDir = "resource";
}
