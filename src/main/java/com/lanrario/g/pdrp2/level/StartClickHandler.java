/*
 * Opens the home screen's map select dialog when the start button is tapped.
 */
package com.lanrario.g.pdrp2.level;

import com.evvebex.callbacks.ParamCallback;

final class StartClickHandler implements ParamCallback {

	private HomeScreen homeScreen;

	StartClickHandler(HomeScreen homeScreen) {
		this.homeScreen = homeScreen;
	}

	@Override
	public void call(Object param) {
		homeScreen.mapSelectDialog.present();
	}
}
