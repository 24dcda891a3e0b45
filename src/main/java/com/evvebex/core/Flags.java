/*
 * Two global switches, both false until set.
 */
package com.evvebex.core;

public final class Flags {
    public static boolean showIntro;
    public static boolean useCache;
}
