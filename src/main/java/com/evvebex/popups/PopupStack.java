/*
 * A screen-sized Group that keeps its popups array in step with its Popup children through
 * addActor and removeActor, so back handling and disposal reach every popup child. canClose offers
 * the back press to visible popups from the last added down, and asks the subclass only if none of
 * them stops it.
 */
package com.evvebex.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.evvebex.core.StageManager;
import com.evvebex.util.ImagePool;

public abstract class PopupStack extends Group implements Disposable {
    /**
     * Kept in insertion order; toFront changes the drawing order but not this array, and canClose
     * treats the last entry as topmost.
     */
    protected Array<Popup> popups;

    public PopupStack() {
        popups = new Array<Popup>();
        ImagePool.fitScreen(this);
        setTransform(false);
    }

    @Override
    public void addActor(Actor child) {
        super.addActor(child);
        if (child instanceof Popup) {
            popups.add((Popup) child);
        }
    }

    @Override
    public boolean removeActor(Actor child, boolean unfocus) {
        boolean result = super.removeActor(child, unfocus);
        if (child instanceof Popup) {
            // Matched by identity, so an equal but different popup is not removed.
            popups.removeValue((Popup) child, true);
        }
        return result;
    }

    // Lets the topmost visible popups handle back first
    public final boolean canClose() {
        // Example: with A then B both visible, B.handleBack runs first; the base Popup dismisses
        // and returns false, so canClose returns false and A is not asked. Only when every visible
        // popup returns true, or none is visible, does canCloseSelf decide.
        if (popups.size > 0) {
            for (int i = popups.size - 1; i >= 0; i --) {
                Popup popup = popups.get(i);
                if (popup.isVisible()) {
                    if (!popup.handleBack()) {
                        return false;
                    }
                }
            }
        }
        return canCloseSelf();
    }
    
    protected boolean canCloseSelf() { 
        // Subclasses override this to let the whole stack close on back.
        return false; 
    }
    
    public boolean remove() {
        // Removal goes through StageManager.removeLayer instead of Group's own parent removal, and
        // true is returned in every case.
        StageManager.removeLayer(this);
        return true;
    }

    public void dispose() {
        // Disposes each tracked popup but leaves them in the array and as children.
        for (Popup popup : popups) {
            popup.dispose();
        }
    }

    public abstract void onAllClosed();
}
