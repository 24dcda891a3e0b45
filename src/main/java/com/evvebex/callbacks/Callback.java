/*
 * A callback with no argument, as AdProvider.show takes.
 */
package com.evvebex.callbacks;

public interface Callback {
    void call();
}
