/*
 * Contract for recording a URI string and an error entry string.
 */
package com.evvebex.callbacks;

public interface Tracker {
    void track(String uri);
    void trackError(String entry);
}
