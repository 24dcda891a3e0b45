// Stand-in for the ad SDK's exit dialog: shows no ad and closes the game.
package com.evvebex.ad;

import com.badlogic.gdx.Gdx;
import com.evvebex.popups.Popup;

public final class ExitAdDialog extends Popup {
    @Override
    protected void onShown() {
        Gdx.app.exit();
    }

    @Override
    protected void onHidden() {
    }
}
