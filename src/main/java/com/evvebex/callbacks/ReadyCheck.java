/*
 * Single-method check reporting whether something is ready for use.
 */
package com.evvebex.callbacks;

public interface ReadyCheck {
    boolean isReady();
}
