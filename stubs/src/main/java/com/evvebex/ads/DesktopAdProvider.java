// Stand-in for the ad and billing SDKs on desktop: ads on but none to show, videos count as
// watched, purchases unpaid unless a test sets them paid.
package com.evvebex.ads;

import com.badlogic.gdx.Gdx;
import com.evvebex.callbacks.Callback;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.oldad.LegacyAdSettings;

public final class DesktopAdProvider implements AdProvider {
    private boolean paid = false;

    // Only tests call this: when paid, a purchase answers with its slot id, as a completed one
    // does.
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isReady() {
        return true;
    }

    // One slot id per coin pack of RechargeDialog.
    public String[] getSlotIds() {
        return new String[] { "1", "2", "3", "4" };
    }

    public boolean isLocked() {
        return false;
    }

    // True means ads are on, in AdManager's sense.
    public boolean isDisabled() {
        return true;
    }

    public boolean hasAd() {
        return false;
    }

    public void openStore() {
        Gdx.net.openURI(LegacyAdSettings.storeUrl);
    }

    public void reportEvent(String event) {
    }

    public void logEvent(String event) {
    }

    public void preload() {
    }

    public void checkVideo(ParamCallback<Boolean> callback) {
        callback.call(true);
    }

    public void queryString(String slotId, ParamCallback<String> callback) {
        callback.call(paid ? slotId : null);
    }

    public void show(Callback callback) {
    }

    public void release() {
    }

    public void showBanner() {
    }

    public void showAd() {
    }
}
