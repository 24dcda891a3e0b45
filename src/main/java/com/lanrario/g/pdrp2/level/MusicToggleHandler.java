package com.lanrario.g.pdrp2.level;

import com.evvebex.callbacks.ParamCallback;
import com.evvebex.core.EventLogger;
import com.lanrario.g.pdrp2.state.SaveManager;

/**
 * Flips the saved isMusicOn flag (music on) and keeps EventLogger and the off sign in step.
 * A visible sign means music is off. Every toggle is saved at once.
 */
final class MusicToggleHandler implements ParamCallback {

	private HomeScreen homeScreen;

	MusicToggleHandler(HomeScreen homeScreen) {
		this.homeScreen = homeScreen;
	}

	@Override
	public void call(Object param) {
		if (SaveManager.getGameData().isMusicOn) {
			SaveManager.getGameData().isMusicOn = false;
			EventLogger.setMusicEnabled(false);
			homeScreen.musicOffSign.setVisible(true);
		} else {
			SaveManager.getGameData().isMusicOn = true;
			EventLogger.setMusicEnabled(true);
			homeScreen.musicOffSign.setVisible(false);
		}
		SaveManager.save();
	}
}
