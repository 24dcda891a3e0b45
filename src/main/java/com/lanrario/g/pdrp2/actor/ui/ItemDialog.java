/*
 * Presents one item type as a tappable slot that shows its saved count, a Free tag or a plus sign.
 * A tap on the frame either spends a free use or takes one from the saved item count, but only
 * when the canUse check is ready, and then notifies onUse. With no stock and no free use, the tap
 * calls onEmpty instead. The owner assigns the three public callbacks after construction, and
 * refresh rebuilds the label from the save data after every tap.
 */
package com.lanrario.g.pdrp2.actor.ui;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.callbacks.Callback;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.callbacks.ReadyCheck;
import com.evvebex.util.ImagePool;
import com.evvebex.listeners.ButtonClickListener;
import com.evvebex.oldapi.Data;
import com.lanrario.g.pdrp2.data.types.ItemType;
import com.lanrario.g.pdrp2.state.SaveManager;

public final class ItemDialog extends Group {

        private Image frame;
        private Image icon;
        private Image countBg;

        private Label countLabel;

        ItemType itemType;
        public ItemType getItemType() {
            return itemType;
        }
        boolean freeMode;

        public ItemDialog(ItemType itemType) {
            this.itemType = itemType;
            setTransform(false);
            this.frame = ImagePool.createImage("dialog/item-di.png");
            this.addActor(this.frame);
            this.setSize(this.frame.getWidth(), this.frame.getHeight());
            this.icon = ImagePool.createImage(this.itemType.getIconPath());
            this.addActor(this.icon);
            this.icon.setSize(this.getWidth() - 30, this.getHeight() - 30);
            this.icon.setPosition(this.getWidth() / 2, this.getHeight() / 2, Align.center);
            this.icon.setScaling(Scaling.fit);

            ImagePool.ignoreTouch(icon);

            this.countBg = ImagePool.createImage("dialog/daoju-shuliangdi.png");
            this.addActor(this.countBg);
            this.countBg.setPosition(this.getWidth(), 0, Align.bottomRight);
            ImagePool.ignoreTouch(this.countBg);

            this.countLabel = UiHelper.createLabel("99");
            this.addActor(this.countLabel);
            this.countLabel.setAlignment(Align.center);
            UiHelper.centerOn(this.countLabel, this.countBg);
            this.countLabel.setText("Free");
            this.countLabel.setFontScale(countBg.getWidth() / countLabel.getWidth());

            final ItemDialog dialog = this;
            this.frame.addListener(new ButtonClickListener(new ParamCallback() {

                @Override
                public void call(Object target) {
                    // A free use leaves the saved count alone. It is consumed only when canUse
                    // reports ready, and then freeMode turns off.
                    if (freeMode) {
                        // canUse is dereferenced without a null check, so it must be assigned
                        // before the first tap reaches this point.
                        if (canUse.isReady()) {
                            freeMode = false;

                            if (onUse != null) {
                                onUse.call(dialog);
                            }
                        }
                    } else {
                        Data count = SaveManager.getItemData(itemType);
                        if (count.getIntValue() > 0) {
                            if (canUse.isReady()) {
                                // This takes one from the same Data object held by SaveManager.
                                // The change stays in memory until SaveManager.save runs.
                                SaveManager.getItemData(itemType).decreaseValue(1.0f);
                                if (onUse != null) {
                                    onUse.call(dialog);
                                }
                            }
                        } else {
                            if (onEmpty != null) {
                                onEmpty.call();
                            }
                        }
                    }

                    // Runs on every tap, even when nothing was used, so the label always matches
                    // the current count and mode.
                    refresh();
                }
            }));

            this.refresh();
        }

        // region Callbacks

        public Callback onEmpty;

        public ParamCallback<ItemDialog> onUse;

        public ReadyCheck canUse;

        // end region

        public void refresh() {
            int itemCount = SaveManager.getItemData(itemType).getIntValue();
            // Free takes precedence over any count. For example, a count of 3 shows "3" when
            // freeMode is false and "Free" when it is true, and a count of 0 without a free use
            // shows "+".
            if (itemCount > 0 || freeMode) {
                if (freeMode) {
                    this.countLabel.setText("Free");
                } else {
                    this.countLabel.setText(String.valueOf(itemCount));
                }
            } else {
                this.countLabel.setText("+");
            }

            this.countLabel.setFontScale(countBg.getWidth() / countLabel.getWidth());
        }

        /**
         * Grants one free use, which the next tap consumes once canUse is ready.
         */
        public void activateFree(boolean isInstantDrawback) {
            freeMode = true;
            refresh();
        }
    }
