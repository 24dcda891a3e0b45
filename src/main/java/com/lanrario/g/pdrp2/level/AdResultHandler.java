/*
 * Forwards an ad's hide event to HomeScreen.adCallback, casting the parameter to InterstitialAd.
 */
package com.lanrario.g.pdrp2.level;

import com.evvebex.ad.InterstitialAd;
import com.evvebex.callbacks.ParamCallback;

final class AdResultHandler implements ParamCallback {
	private HomeScreen homeScreen;

	AdResultHandler(HomeScreen homeScreen) {
		this.homeScreen = homeScreen;
	}

	@Override
	public void call(Object param) {
		homeScreen.adCallback.call((InterstitialAd) param);
	}
}
