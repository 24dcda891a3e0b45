/*
 * Desktop entry point that opens a titled 1280x720 window running StartupScreen.
 */
package com.lanrario.game.pdrp2;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.evvebex.ads.AdManager;
import com.evvebex.ads.DesktopAdProvider;

/** Starts the game in a 1280x720 desktop window, with the ad and billing stand-in installed. */
public final class DesktopLauncher
{
  public static void main(String[] args)
  {
    // Set before the application is built, because the Lwjgl3Application constructor runs the game
    // loop and returns only when the window closes.
    AdManager.setAdProvider(new DesktopAdProvider());
    Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
    config.setTitle("Jungle Panda Run");
    config.setWindowedMode(1280, 720);
    new Lwjgl3Application(new StartupScreen(), config);
  }
}
