/*
 * Sets engine-wide values for a 1280 by 720 design resolution, the asset folder, the intro flag,
 * caching and linear texture filtering, and opens the loading screen as the next screen.
 */
package com.lanrario.game.pdrp2;

import com.badlogic.gdx.graphics.Texture;
import com.evvebex.core.AssetConfig;
import com.evvebex.core.BaseScreen;
import com.evvebex.core.Flags;
import com.evvebex.core.StageManager;
import com.evvebex.util.ImagePool;
import com.evvebex.util.UpdateRegistry;
import com.lanrario.g.pdrp2.data.GameSettings;
import com.lanrario.g.pdrp2.level.LoadingScreen;

public final class StartupScreen extends BaseScreen
{
  @Override
  public final void configure()
  {
    UpdateRegistry.designWidth = 1280;
    UpdateRegistry.designHeight = 720;
    AssetConfig.assetDir = "resource";
    // showIntro is only ever set to true here; when isGameOver is set it keeps whatever value it
    // already had.
    if (!GameSettings.isGameOver)
    {
      Flags.showIntro = true;
    }
    Flags.useCache = false;
    ImagePool.filter = Texture.TextureFilter.Linear;
  }

  @Override
  public final void openMenu()
  {
    StageManager.setScreen(new LoadingScreen());
  }
}
