/*
 * Base for full-screen overlay groups that start hidden and are shown through present and hidden
 * through dismiss. Each of these acts only on a real visibility change, then calls the subclass
 * hook and after it the optional callback.
 */
package com.evvebex.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.util.ImagePool;

public abstract class Popup extends Group implements Disposable {
    protected ParamCallback<Popup> onShow, onHide;
    /**
     * Read by present; while true, showing a popup moves it above its siblings.
     */
    private boolean bringToFront = true;
    
    protected abstract void onShown();
    protected abstract void onHidden();

    public Popup() {
        setTransform(false);
        ImagePool.fitScreen(this);
        setVisible(false);
    }

    // Adds a semi-transparent black mask behind the popup content
    protected final Image addBackdrop() {
        Image mask = ImagePool.createBlank();
        mask.setColor(Color.BLACK);
        // Alpha is set after setColor so the image's own colour becomes 70% opaque black, leaving
        // the Color.BLACK constant as it is.
        mask.getColor().a = 0.7f;
        // The mask is appended as a child, so it sits behind the content only if called before
        // that content is added.
        addActor(mask);
        return mask;
    }

    public final void setOnShow(ParamCallback<Popup> onShow) {
        this.onShow = onShow;
    }
    
    public final ParamCallback<Popup> getOnHide() {
        return onHide;
    }
    
    public final void setOnHide(ParamCallback<Popup> onHide) {
        this.onHide = onHide;
    }

    /**
     * Returning false tells PopupStack.canClose that the back press was handled and the walk must
     * stop.
     */
    public boolean handleBack() {
        dismiss();
        return false;
    }
    
    public void present() {
        // Calling this again while visible does nothing, so onShown and onShow fire once per
        // hidden-to-visible change.
        if (!isVisible()) {
            setVisible(true);
            if (bringToFront) {
                toFront();
            }
            onShown();
            if (onShow != null) {
                onShow.call(this);
            }
        }
    }
    
    public void dismiss() {
        // When already hidden this does nothing, so onHidden and onHide are not repeated.
        if (isVisible()) {
            setVisible(false);
            onHidden();
            if (onHide != null) {
                onHide.call(this);
            }
        }
    }

    public void dispose() {

    }
}
