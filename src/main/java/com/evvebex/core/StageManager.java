/*
 * Manages the stage root: one current screen layer, dialogs beside it, and a top group that
 * persists. It reaches the root through UpdateRegistry.stage, so BaseScreen.create must have run
 * before any call.
 */
package com.evvebex.core;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Disposable;
import com.evvebex.popups.PopupStack;
import com.evvebex.util.ImagePool;
import com.evvebex.util.UpdateRegistry;

/**
 * One screen layer (a PopupStack) at a time on the stage's root; dialogs may be added to the root
 * too, and the top layer stays above them all.
 */
public final class StageManager {
    private static PopupStack current;
    private static Group topLayer;

    public static Group getStage() {
        return UpdateRegistry.stage.getRoot();
    }

    public static PopupStack getCurrent() {
        return current;
    }

    /**
     * The current layer leaves (and is disposed); the new one is added below the top layer and
     * built by its onAllClosed.
     */
    public static void setScreen(PopupStack layer) {
        if (current != null) {
            // The old layer is detached and disposed before the new one is added, so only one
            // layer is current at a time.
            removeLayer(current);
        }
        current = layer;
        // Inserting below the top group keeps that group drawn last and first to receive touches.
        if (topLayer != null && topLayer.getParent() == getStage()) {
            getStage().addActorBefore(topLayer, layer);
        } else {
            getStage().addActor(layer);
        }
        layer.onAllClosed();
    }

    public static void removeLayer(Actor layer) {
        if (layer == current) {
            current = null;
        }
        // A detached layer is still disposed if it is Disposable.
        if (layer.getParent() != null) {
            layer.getParent().removeActor(layer);
        }
        if (layer instanceof Disposable) {
            ((Disposable) layer).dispose();
        }
    }

    /**
     * Removes the screen layers and the dialogs opened on the root; the top layer stays.
     */
    public static void clearStack() {
        // A copy of the children is iterated because removeLayer changes the live list.
        for (Actor actor : getStage().getChildren().toArray()) {
            if (actor != topLayer) {
                removeLayer(actor);
            }
        }
    }

    public static Group getTopLayer() {
        if (topLayer == null) {
            topLayer = new Group();
            // childrenOnly lets touches on its empty area reach the layers below.
            topLayer.setTransform(false);
            topLayer.setTouchable(Touchable.childrenOnly);
            ImagePool.fitScreen(topLayer);
        }
        // The group is re-added if it was taken off the root, then raised above anything added
        // since.
        if (topLayer.getParent() != getStage()) {
            getStage().addActor(topLayer);
        }
        topLayer.toFront();
        return topLayer;
    }
}
