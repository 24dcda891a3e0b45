/*
 * A callback given one value; FrameAnimation passes itself.
 */
package com.evvebex.callbacks;

public interface ParamCallback<T> {
    void call(T param);
}
