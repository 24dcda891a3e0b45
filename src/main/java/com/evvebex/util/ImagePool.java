/*
 * Caches one Texture per asset path, filtered when loaded, and builds regions and images on those
 * shared textures. The other helpers size actors to the design area, turn off touch, and schedule
 * ClickTargets through throwaway actors that remove themselves.
 */
package com.evvebex.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.evvebex.actions.ClickTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * Textures cached by their path under the asset dir, with filter applied, and small actor helpers.
 */
public final class ImagePool {
    /**
     * Applied only when a texture is first loaded; changing it later leaves cached textures
     * unchanged.
     */
    public static Texture.TextureFilter filter = Texture.TextureFilter.Nearest;
    private static final Map<String, Texture> textures = new HashMap<String, Texture>();
    private static Texture blank;

    public static Texture getTexture(String path) {
        Texture texture = textures.get(path);
        if (texture == null) {
            texture = new Texture(GameFiles.getResolver().resolve(path));
            texture.setFilter(filter, filter);
            textures.put(path, texture);
        }
        return texture;
    }

    public static TextureRegion getRegion(String path) {
        return new TextureRegion(getTexture(path));
    }

    public static Image createImage(String path) {
        return new Image(getTexture(path));
    }

    /**
     * A white image of the design size.
     */
    public static Image createBlank() {
        if (blank == null) {
            // A 1×1 white texture, made once and stretched by each image to the design size; an
            // image's colour then tints it.
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            blank = new Texture(pixmap);
            // The texture holds its own copy of the pixels, so the pixmap can be freed at once.
            pixmap.dispose();
        }
        Image image = new Image(blank);
        fitScreen(image);
        return image;
    }

    public static void fitScreen(Actor actor) {
        actor.setSize(UpdateRegistry.designWidth, UpdateRegistry.designHeight);
    }

    public static void ignoreTouch(Actor actor) {
        actor.setTouchable(Touchable.disabled);
    }

    /**
     * An actor that runs target on its next act, then leaves its parent.
     */
    public static Actor runLater(ClickTarget target) {
        Actor actor = new Actor();
        // The actor must be added to the stage for its actions to run; after target finishes,
        // removeActor takes the helper away.
        actor.addAction(Actions.sequence(target, Actions.removeActor()));
        return actor;
    }

    public static Actor delayRun(float seconds, ClickTarget target) {
        Actor actor = new Actor();
        // delayRun(1.5f, t) runs t on the first act after 1.5 seconds have passed, then removes
        // the helper.
        actor.addAction(Actions.sequence(Actions.delay(seconds), target, Actions.removeActor()));
        return actor;
    }

    public static void flash(Image image) {
        // Fades between 30% and full alpha, 0.4 s each way, until the action is removed.
        image.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.3f, 0.4f), Actions.alpha(1f, 0.4f))));
    }

    /**
     * Only the first pointer with the primary button counts.
     */
    public static boolean isValidTouch(int pointer, int button) {
        // A second finger (pointer 1) or a right click (button 1) is rejected.
        return pointer == 0 && button == 0;
    }
}
