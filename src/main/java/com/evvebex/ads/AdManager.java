/*
 * Static entry point for ads: every call goes to an installed AdProvider, or to a default provider
 * created on first use, and full-screen ads can also come from LegacyAdManager and be shown as an
 * InterstitialAd on the top stage layer. showInterstitial tries the provider's own ad first, then
 * a legacy full ad, and otherwise runs the callback at once so the caller can go on. The pending
 * flags are shared state that move in step with LegacyAdSettings.flow: they are cleared before an
 * ad shows and re-armed by flushPending once it closes. The report methods build event names, and
 * sendEvent drops the channel before the name reaches the provider.
 */
package com.evvebex.ads;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.Gdx;
import com.evvebex.ad.InterstitialAd;
import com.evvebex.callbacks.Callback;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.core.StageManager;
import com.evvebex.util.UpdateRegistry;
import com.evvebex.listeners.Ticker;
import com.evvebex.oldad.AdType;
import com.evvebex.oldad.LegacyAdConfig;
import com.evvebex.oldad.LegacyAdLookup;
import com.evvebex.oldad.LegacyAdManager;
import com.evvebex.oldad.LegacyAdSettings;

public final class AdManager {
    /**
     * Null until setAdProvider or the first getAdProvider call; the default is created once and
     * kept, so a later setAdProvider replaces it.
     */
    private static AdProvider adProvider;
    /**
     * Set only by requestPendingAd and cleared by clearPendingAd; flushPending re-requests the ad
     * while this is true.
     */
    public static boolean pendingInterstitial = false;
    /**
     * Read by flushPending and reset to false by clearPendingReward before each ad is shown.
     */
    private static boolean pendingReward = false;
    
    // Falls back to a no-op provider when none has been installed
    public static AdProvider getAdProvider() {
        if (adProvider == null) {
            adProvider = new AdProvider() {
                public boolean isReady() {
                    return true;
                }

                public String[] getSlotIds() {
                    // Returns 22 string entries in a new array on each call, so a caller may
                    // change its copy freely.
                    return new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22" };
                }

                public boolean isLocked() {
                    return false;
                }

                public boolean isDisabled() {
                    return false;
                }

                public boolean hasAd() {
                    return false;
                }
                
                public void openStore() {
                    Gdx.net.openURI(LegacyAdSettings.storeUrl);
                }

                public void reportEvent(final String event) {
                }
                
                public void logEvent(final String event) {
                }

                public void preload() {

                }

                public void checkVideo(ParamCallback<Boolean> callback) {
                    // Answers true synchronously, so with the default provider showGiftAd's result
                    // callback runs before checkVideo returns.
                    callback.call(true);
                }

                public void queryString(String slot_id, ParamCallback<String> callback) {
                    // The slot id itself comes back as the queried value.
                    callback.call(slot_id);
                }

                public void show(Callback callback) {

                }

                public void release() {

                }

                public void showBanner() {
                }

                public void showAd() {
                }
            };
        }
        return adProvider;
    }
    
    /**
     * Passing null makes getAdProvider create a fresh default on its next call.
     */
    public static void setAdProvider(AdProvider provider) {
        adProvider = provider;
    }

    public static boolean isReady() {
        return getAdProvider().isReady();
    }

    public static boolean canShowInterstitial() {
        return isDisabled() && !isLocked() && (getAdProvider().hasAd() || hasFullAd());
    }

    public static boolean canShowReward() {
        return isDisabled() && LegacyAdSettings.flow.isEnabled() && !isLocked();
    }

    private static boolean isLocked() {
        return getAdProvider().isLocked();
    }

    public static void preload() {
        getAdProvider().preload();
    }

    /**
     * channel is not passed on; the provider only receives the callback.
     */
    public static void checkVideo(String channel, ParamCallback<Boolean> callback) {
        getAdProvider().checkVideo(callback);
    }

    public static String[] getSlotIds() {
        return getAdProvider().getSlotIds();
    }

    private static boolean isDisabled() {
        return getAdProvider().isDisabled();
    }

    /**
     * The channel argument is ignored; only the event string reaches the provider.
     */
    private static void sendEvent(String channel, String event) {
        getAdProvider().reportEvent(event);
    }

    public static void queryString(String slot, ParamCallback<String> callback) {
        getAdProvider().queryString(slot, callback);
    }

    public static void reportVideoClick(String channel) {
        sendEvent(channel, "clickVideoBtn");
    }

    public static void reportVideoDone(String channel) {
        sendEvent(channel, "watchVideoDone");
    }

    public static void reportPassLevel(int level) {
        // The level number fills the %d placeholder of the event name, and the "GameLayer" channel
        // is then dropped by sendEvent.
        sendEvent("GameLayer", UiHelper.format("passLevel%d", new Object[]{Integer.valueOf(level)}));
    }

    public static void reportRetryLevel(int level) {
        sendEvent("GameLayer", UiHelper.format("retryLevel%d", new Object[]{Integer.valueOf(level)}));
    }

    public static void reportUseItem(int itemId) {
        sendEvent("GameLayer", UiHelper.format("useItem%d", new Object[]{Integer.valueOf(itemId)}));
    }

    public static void flushPending() {
        if (pendingInterstitial) {
            requestPendingAd();
        }
        if (pendingReward && canShowReward()) {
            pendingReward = true;
            LegacyAdSettings.flow.start();
        }
    }

    public static boolean hasAnyAd() {
        return (isDisabled() && isReady()) || canShowInterstitial();
    }

    /**
     * With a ready provider, pending state is cleared, a video check runs, and the callback plus
     * the done report fire only on a true result; flushPending runs whatever the result. Otherwise
     * the request falls through to showInterstitial under the "GiftClick" channel.
     */
    public static void showGiftAd(final Callback callback) {
        if (isReady()) {
            clearPendingAd();
            clearPendingReward();
            checkVideo("GiftClick", new ParamCallback<Boolean>() {
                public void call(Boolean param) {
                    flushPending();
                    if (param != null && param) {
                        if (callback != null) {
                            callback.call();
                        }
                        reportVideoDone("GiftClick");
                    }
                }
            });
            // Sent after checkVideo is requested, so a provider that answers synchronously reports
            // the finished video before the click.
            sendEvent("GiftClick", "clickVideoBtn");
        } else {
            showInterstitial("GiftClick", callback);
        }
    }

    /**
     * Sources are tried in order: the provider's own ad, then a legacy full ad; pending state is
     * cleared before either is shown and flushed from its close callback before the caller's
     * callback runs.
     */
    public static void showInterstitial(String from, final Callback callback) {
        if (getAdProvider().hasAd()) {
            clearPendingAd();
            clearPendingReward();
            getAdProvider().show(new Callback() {
                public void call() {
                    flushPending();
                    if (callback != null) {
                        callback.call();
                    }
                }
            });
        } else if (hasFullAd()) {
            clearPendingAd();
            clearPendingReward();
            InterstitialAd ad = new InterstitialAd(from);
            ad.setOnHide(new ParamCallback() {
                public void call(Object param) {
                    flushPending();
                    if (callback != null) {
                        callback.call();
                    }
                }
            });
            // The ad is put on the top layer so that present shows it above the current screen.
            StageManager.getTopLayer().addActor(ad);
            ad.present();
        } else if (callback != null) {
            callback.call();
        }
    }

    public static void initLegacyAds() {
        // Initialisation must come before preload.
        LegacyAdManager.init();
        LegacyAdManager.preload();
    }

    public static void reportAdEvent(String event) {
        getAdProvider().logEvent(event);
    }

    public static void openStoreLink() {
        getAdProvider().openStore();
    }

    public static boolean hasLegacyAd() {
        return LegacyAdManager.hasAd();
    }

    public static boolean hasLegacyRewardVideo() {
        return LegacyAdManager.hasRewardVideo();
    }

    private static boolean hasFullAd() {
        // Needs LegacyAdManager to be enabled and a fullAd entry in the config returned by
        // LegacyAdConfig.get(false).
        return LegacyAdManager.isEnabled() && LegacyAdLookup.find(LegacyAdConfig.get(false), AdType.fullAd) != null;
    }

    /**
     * Returns true only when the provider's isDisabled() is true and isLocked() is false; in that
     * case it marks the interstitial pending and holds the flow, and in every other case state
     * stays unchanged.
     */
    public static boolean requestPendingAd() {
        if (isDisabled()) {
            if (isLocked()) {
                return false;
            }
            pendingInterstitial = true;
            LegacyAdSettings.flow.hold();
            return true;
        }
        return false;
    }

    public static void clearPendingAd() {
        // Paired with flow.release() so that a hold taken by requestPendingAd is undone.
        pendingInterstitial = false;
        LegacyAdSettings.flow.release();
    }

    public static void clearPendingReward() {
        pendingReward = false;
        LegacyAdSettings.flow.cancel();
    }
    
    /**
     * Adds the ticker to the shared UpdateRegistry.tickers collection.
     */
    public static void registerTicker(Ticker ticker) {
        UpdateRegistry.tickers.add(ticker);
    }
}
