/*
 * Shared harness for the game tests. boot, which acts once per JVM, creates a headless libGDX app
 * and installs a mocked GL that reports shaders as built, a fixed 1/60 s frame time, and mocked
 * audio whose Music and Sound objects are kept by file path. startGame resets the save and the ad
 * provider, creates StartupScreen and renders until HomeScreen is current. frames, click and key
 * then drive the game, and each input is followed by one rendered frame.
 */
package com.lanrario.g.pdrp2;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.SnapshotArray;
import com.evvebex.ads.AdManager;
import com.evvebex.ads.DesktopAdProvider;
import com.evvebex.core.StageManager;
import com.evvebex.util.UpdateRegistry;
import com.lanrario.g.pdrp2.level.HomeScreen;
import com.lanrario.g.pdrp2.state.SaveManager;
import com.lanrario.game.pdrp2.StartupScreen;

/**
 * Runs the game on libGDX's headless backend with a mocked GL and audio, one fixed frame at a
 * time, on the test's own thread.
 */
public final class GdxTest {
	public static final float STEP = 1 / 60f;
	/**
	 * Set by the overridden exit instead of quitting; startGame clears it.
	 */
	public static boolean exited;
	public static final Map<String, Music> music = new HashMap<String, Music>();
	public static final Map<String, Sound> sounds = new HashMap<String, Sound>();
	public static StartupScreen game;
	public static DesktopAdProvider ads;

	public static void boot() {
		// The first HeadlessApplication sets Gdx.app, so later calls return here and keep every
		// mock below.
		if (Gdx.app != null) {
			return;
		}
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// A negative rate keeps the headless loop from calling render itself; tests render by hand
		// on their own thread.
		config.updatesPerSecond = -1;
		new HeadlessApplication(new ApplicationAdapter() {
		}, config) {
			@Override
			public void exit() {
				exited = true;
			}
		};
		GL20 gl = mock(GL20.class);
		// Mock ints default to 0; handle 1 keeps shader and program creation from reading as
		// failed.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(inv -> status(inv.getArgument(1), inv.getArgument(2))).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		doAnswer(inv -> status(inv.getArgument(1), inv.getArgument(2))).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		Gdx.gl = Gdx.gl20 = gl;
		// Every frame's delta is STEP, so frame counts map to game time: 60 frames are one second.
		Gdx.graphics = new MockGraphics() {
			@Override
			public float getDeltaTime() {
				return STEP;
			}
		};
		Audio audio = mock(Audio.class);
		when(audio.newMusic(any())).thenAnswer(inv -> {
			Music m = mock(Music.class);
			music.put(((FileHandle) inv.getArgument(0)).path(), m);
			return m;
		});
		when(audio.newSound(any())).thenAnswer(inv -> {
			Sound s = mock(Sound.class);
			sounds.put(((FileHandle) inv.getArgument(0)).path(), s);
			return s;
		});
		Gdx.audio = audio;
	}

	/**
	 * Writes 1, meaning success, only for compile and link status queries; returning null answers
	 * the void mocked call.
	 */
	private static Object status(int name, IntBuffer params) {
		if (name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS) {
			params.put(0, 1);
		}
		return null;
	}

	/** Starts the game as the launcher does, on a fresh save, and runs it to the home screen. */
	public static HomeScreen startGame() {
		boot();
		exited = false;
		// Deleting the file and dropping the loaded instance give each test a first-run save.
		Gdx.files.local("save.js.dat").delete();
		resetSave();
		ads = new DesktopAdProvider();
		AdManager.setAdProvider(ads);
		game = new StartupScreen();
		game.create();
		game.resize(1280, 720);
		// At most 600 frames, ten seconds of game time; the cast below throws if a different
		// screen is current by then.
		for (int i = 0; i < 600 && !(StageManager.getCurrent() instanceof HomeScreen); i++) {
			game.render();
		}
		return (HomeScreen) StageManager.getCurrent();
	}

	/** Forgets the loaded save, so that the next access reads the file again. */
	public static void resetSave() {
		try {
			// Depends on SaveManager keeping its singleton in a static field named instance;
			// otherwise this throws.
			Field instance = SaveManager.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static void frames(int count) {
		for (int i = 0; i < count; i++) {
			game.render();
		}
	}

	/** Touches the centre of an actor on the screen and lets go, as a player does. */
	public static void click(Actor actor) {
		Stage stage = UpdateRegistry.stage;
		// Stage.touchDown takes screen coordinates, so the centre goes from actor to stage to
		// screen, and the stage maps it back.
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		stage.stageToScreenCoordinates(p);
		stage.touchDown((int) p.x, (int) p.y, 0, 0);
		stage.touchUp((int) p.x, (int) p.y, 0, 0);
		frames(1);
	}

	public static void key(int keycode) {
		UpdateRegistry.stage.keyDown(keycode);
		UpdateRegistry.stage.keyUp(keycode);
		frames(1);
	}

	/** The first actor of that class under the group, depth first, or null. */
	public static <T extends Actor> T find(com.badlogic.gdx.scenes.scene2d.Group group, Class<T> type) {
		SnapshotArray<Actor> children = group.getChildren();
		// Each child is tested before its own children, so the result is the first match in
		// depth-first pre-order.
		for (Actor child : children) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof com.badlogic.gdx.scenes.scene2d.Group) {
				T found = find((com.badlogic.gdx.scenes.scene2d.Group) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

}
