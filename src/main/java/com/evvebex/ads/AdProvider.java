/*
 * Declares the calls the game makes on an ad service; answers that may come later are handed back
 * through ParamCallback, or Callback for show.
 */
package com.evvebex.ads;

import com.evvebex.callbacks.Callback;
import com.evvebex.callbacks.ParamCallback;

public interface AdProvider {
    boolean isReady();

    String[] getSlotIds();

    boolean isLocked();

    boolean isDisabled();

    boolean hasAd();

    void openStore();

    void reportEvent(String event);

    void logEvent(String event);

    void preload();

    void checkVideo(ParamCallback<Boolean> callback);

    void queryString(String slotId, ParamCallback<String> callback);

    void show(Callback callback);

    void release();

    void showBanner();

    void showAd();
}
