// Stand-in for the legacy ad SDK's settings and display calls: the flow is off and nothing is shown.
package com.evvebex.oldad;

public final class LegacyAdSettings {
    public static String storeUrl = "https://play.google.com/store/apps/details?id=com.sukame.jungle.panda.run";
    public static final Flow flow = new Flow();

    public static final class Flow {
        public boolean isEnabled() {
            return false;
        }

        public void start() {
        }

        public void hold() {
        }

        public void release() {
        }

        public void cancel() {
        }
    }

    public static void init() {
    }

    public static void showBanner() {
    }

    public static void hideBanner() {
    }

    public static void showNativeAd() {
    }

    public static void hideNativeAd() {
    }
}
