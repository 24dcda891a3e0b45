/*
 * Shows a white blank image with a logo that fades in over half a second, then queues the sound
 * effects, sets the default click sound, loads the map element config and starts ad setup. Next it
 * drives the asset manager each frame, stretching a blue 5-pixel bar across the width by load
 * progress, waits until at least one second has elapsed, and switches to HomeScreen. All steps run
 * as one action sequence on the logo, each waiting for the previous.
 */
package com.lanrario.g.pdrp2.level;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actions.ClickTarget;
import com.evvebex.core.AssetLoader;
import com.evvebex.core.ConfigLoader;
import com.evvebex.core.StageManager;
import com.evvebex.listeners.ButtonClickListener;
import com.evvebex.listeners.TargetClickListener;
import com.evvebex.ads.AdManager;
import com.evvebex.popups.PopupStack;
import com.evvebex.util.ImagePool;
import com.lanrario.g.pdrp2.data.element.MapElement;
import com.lanrario.g.pdrp2.input.ClickScaleListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LoadingScreen extends PopupStack {

	/**
	 * Queued for loading as Sound assets once the logo has faded in.
	 */
	private List<String> soundPaths;

	private Image logo;
	private Image progressBar;
	private float elapsed;

	public LoadingScreen() {
		soundPaths = new ArrayList<String>(Arrays.asList(
				// sound effects
				"mfx/btn.mp3", "mfx/dead_block.mp3", "mfx/pipe_enter.mp3",
				"mfx/eated.mp3", "mfx/snowman.mp3", "mfx/gameover.mp3",
				"mfx/high_score.mp3", "mfx/trampoline_jump.mp3",
				"mfx/mushroom_appear.mp3", "mfx/mushroom_catch.mp3",
				"mfx/jump.mp3", "mfx/stone_block.mp3", "mfx/hit_block.mp3",
				"mfx/banana.mp3", "mfx/slow.mp3", "mfx/splash.mp3"));
	}

	@Override
	public void onAllClosed() {
		// background
		Image bkg = ImagePool.createBlank();
		bkg.setColor(Color.WHITE);
		addActor(bkg);

		// progress bar
		progressBar = ImagePool.createBlank();
		progressBar.setOrigin(Align.bottomLeft);
		progressBar.setColor(Color.BLUE);
		progressBar.setSize(0, 5);
		addActor(progressBar);

		// logo
		logo = ImagePool.createImage("logo.png");
		addActor(logo);
		logo.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		// Alpha starts at 0 so fadeIn begins from invisible.
		logo.getColor().a = 0;

		// animation of logo
		logo.addAction(Actions.sequence(Actions.fadeIn(.5f), new ClickTarget() {
			@Override
			public void run() {
				for (String path : soundPaths) {
					AssetLoader.getManager().load(path, Sound.class);
				}
				
				// click sound effects
				ButtonClickListener.defaultClickSound = "mfx/btn.mp3";
				TargetClickListener.defaultClickSound = "mfx/btn.mp3";
				ClickScaleListener.clickSound = "mfx/btn.mp3";
				ConfigLoader.load(MapElement.class, "config/mapElem.txt");
				AdManager.initLegacyAds();
				AdManager.preload();
			}
		} , new Action() {

			/**
			 * Continuously load asset and update the progress
			 */
			@Override
			public boolean act(float delta) {
				elapsed += delta;
				boolean finished = false;
				progressBar.setWidth(AssetLoader.getManager()
						.getProgress()* getWidth());
				// update() returns true once every queued asset is loaded; the bar is set again
				// from the final progress so it ends at full width, e.g. 800 on an 800-wide
				// screen.
				if (AssetLoader.getManager().update()) {
					progressBar.setWidth(AssetLoader.getManager().getProgress()
							* getWidth());
					finished = true;
				}
				return finished;
			}
		}, new Action() {
			// Holds until a second has passed since loading began.
			@Override
			public boolean act(float delta) {
				// elapsed carries over from loading: if loading took 0.4 s, this adds about 0.6 s
				// more; if loading passed 1 s, it finishes on its first frame.
				return (elapsed += delta) >= 1;
			}
		}, new ClickTarget() {
			@Override
			public void run() {
				StageManager.setScreen(new HomeScreen());
			}
		}));
	}

	@Override
	public void dispose() {
	}
}
