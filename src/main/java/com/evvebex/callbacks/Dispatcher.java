/*
 * Handler contract taking URL data as a string map, with a priority.
 */
package com.evvebex.callbacks;

import java.util.Map;

public interface Dispatcher {
    boolean dispatch(Map<String, String> url_data);
    int getPriority();
}
