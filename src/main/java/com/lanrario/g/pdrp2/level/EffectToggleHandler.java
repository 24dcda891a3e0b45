package com.lanrario.g.pdrp2.level;

import com.evvebex.callbacks.ParamCallback;
import com.evvebex.core.EventLogger;
import com.lanrario.g.pdrp2.state.SaveManager;

/**
 * Flips the saved isSoundOn flag (sound on) and keeps EventLogger and the off sign in step.
 * A visible sign means sound is off. Every toggle is saved at once.
 */
final class EffectToggleHandler implements ParamCallback {

	private HomeScreen homeScreen;

	EffectToggleHandler(HomeScreen homeScreen) {
		this.homeScreen = homeScreen;
	}

	@Override
	public void call(Object param) {
		if (SaveManager.getGameData().isSoundOn) {
			SaveManager.getGameData().isSoundOn = false;
			EventLogger.setSoundEnabled(false);
			homeScreen.effectOffSign.setVisible(true);
		} else {
			SaveManager.getGameData().isSoundOn = true;
			EventLogger.setSoundEnabled(true);
			homeScreen.effectOffSign.setVisible(false);
		}

		SaveManager.save();
	}
}
