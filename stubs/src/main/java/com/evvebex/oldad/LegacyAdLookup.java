// Stand-in for the legacy ad SDK's ad lookup: finds no ad of any kind.
package com.evvebex.oldad;

public final class LegacyAdLookup {
    public static Object find(LegacyAdConfig config, AdType type) {
        return null;
    }
}
