// Stand-in for the legacy ad SDK's ad config: none is loaded.
package com.evvebex.oldad;

public final class LegacyAdConfig {
    public static LegacyAdConfig get(boolean reload) {
        return null;
    }
}
