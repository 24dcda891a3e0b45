// Stand-in for the legacy ad SDK's ad kinds: only the full-screen kind callers look up.
package com.evvebex.oldad;

public enum AdType {
    fullAd
}
