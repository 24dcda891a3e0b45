// Stand-in for the ad SDK's icon ad buttons: there are no icon ads, so every button is null.
package com.evvebex.ad;

import com.badlogic.gdx.scenes.scene2d.Actor;

public final class IconAdBtns {
    public IconAdBtns(String from) {
    }

    public Actor getRewardVideoButton() {
        return null;
    }

    public Actor getMoreGameButton() {
        return null;
    }

    public Actor getProButton() {
        return null;
    }
}
