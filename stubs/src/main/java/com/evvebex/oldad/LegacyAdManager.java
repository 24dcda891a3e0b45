// Stand-in for the legacy ad SDK's manager: no legacy ads, not enabled, none to show.
package com.evvebex.oldad;

public final class LegacyAdManager {
    public static void init() {
    }

    public static void preload() {
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean hasAd() {
        return false;
    }

    public static boolean hasRewardVideo() {
        return false;
    }
}
