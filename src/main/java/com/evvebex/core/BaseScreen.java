/*
 * Runs the libGDX lifecycle around one scene2d stage: create builds it, render ticks the
 * registered tickers and then acts and draws the stage, resize updates its viewport, and dispose
 * frees the stage and the shared assets.
 */
package com.evvebex.core;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.evvebex.util.UpdateRegistry;

/**
 * The application: configure() sets the design size and asset dir, then the stage is made and
 * openMenu() shows the first screen layer. The back key (Android BACK, desktop ESCAPE) exits when
 * the current layer's canClose answers true.
 */
public abstract class BaseScreen implements ApplicationListener {
    private Stage stage;

    public abstract void configure();

    public abstract void openMenu();

    @Override
    public void create() {
        // configure must run first, because the viewport below reads UpdateRegistry's design size.
        configure();
        stage = new Stage(new FitViewport(UpdateRegistry.designWidth, UpdateRegistry.designHeight));
        Gdx.input.setInputProcessor(stage);
        // Catching BACK keeps Android from handling the key itself, so the listener below decides.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        stage.getRoot().setSize(UpdateRegistry.designWidth, UpdateRegistry.designHeight);
        // The stage is published before openMenu, which adds layers to this root through
        // StageManager.
        UpdateRegistry.stage = stage;
        UpdateRegistry.cullActor = stage.getRoot();
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    if (StageManager.getCurrent() != null && StageManager.getCurrent().canClose()) {
                        Gdx.app.exit();
                    }
                    // The key is consumed even when the layer refuses to close, so it goes no
                    // further.
                    return true;
                }
                return false;
            }
        });
        openMenu();
    }

    @Override
    public void render() {
        float delta = Gdx.graphics.getDeltaTime();
        // Tickers share the frame's delta and run before the stage acts; the size is read on every
        // pass, so a ticker added during a tick also runs this frame.
        for (int i = 0; i < UpdateRegistry.tickers.size; i++) {
            UpdateRegistry.tickers.get(i).tick(delta);
        }
        // The whole screen is cleared to opaque black before the stage draws.
        ScreenUtils.clear(0, 0, 0, 1);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // true centres the camera on the design area, keeping the fitted view in the middle of the
        // window.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        stage.dispose();
        // A getManager call after this would build a new manager.
        AssetLoader.getManager().dispose();
    }
}
