// Stand-in for the ad SDK's interstitial popup: shows no ad and hides itself on its next frame.
package com.evvebex.ad;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.evvebex.popups.Popup;

public final class InterstitialAd extends Popup {
    public InterstitialAd(String from) {
    }

    @Override
    protected void onShown() {
        // Hidden on the next act, so an onHide set right after present() still runs.
        addAction(Actions.run(new Runnable() {
            public void run() {
                dismiss();
            }
        }));
    }

    @Override
    protected void onHidden() {
    }
}
