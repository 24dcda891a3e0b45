/*
 * Plays sound effects and one music track under two on/off switches. Sounds play only if already
 * loaded into the shared AssetManager. Music is streamed from the asset dir and kept until another
 * path is asked for, and musicWanted lets setMusicEnabled resume only what was meant to be heard.
 */
package com.evvebex.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.evvebex.util.GameFiles;

/**
 * The game's sound player: sound effects queued in AssetLoader's manager, and one looping music.
 */
public final class EventLogger {
    private static boolean soundEnabled = true;
    private static boolean musicEnabled = true;
    private static Music music;
    private static String musicPath;
    // True while the music should be heard (played and neither paused nor stopped).
    private static boolean musicWanted;

    public static void playSound(String path) {
        if (!soundEnabled) {
            return;
        }
        AssetManager manager = AssetLoader.getManager();
        // A sound not yet loaded is skipped silently rather than loaded here.
        if (manager.isLoaded(path, Sound.class)) {
            manager.get(path, Sound.class).play();
        }
    }

    public static void playMusic(String path) {
        // The same path reuses the open track; a new path disposes the old one first.
        if (music == null || !path.equals(musicPath)) {
            if (music != null) {
                music.dispose();
            }
            music = Gdx.audio.newMusic(GameFiles.getResolver().resolve(path));
            music.setLooping(true);
            musicPath = path;
        }
        musicWanted = true;
        // With music off, the track is still chosen and marked wanted, so turning music on later
        // starts it.
        if (musicEnabled) {
            music.play();
        }
    }

    /**
     * stop rewinds, so the next play begins from the start, whereas pauseMusic keeps the position.
     */
    public static void stopMusic() {
        musicWanted = false;
        if (music != null) {
            music.stop();
        }
    }

    public static void pauseMusic() {
        musicWanted = false;
        if (music != null) {
            music.pause();
        }
    }

    public static void resumeMusic() {
        musicWanted = true;
        if (music != null && musicEnabled) {
            music.play();
        }
    }

    public static void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public static void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
        if (music != null) {
            // Turning music off pauses without clearing musicWanted; turning it on plays again
            // only if music was wanted.
            if (!enabled) {
                music.pause();
            } else if (musicWanted) {
                music.play();
            }
        }
    }
}
