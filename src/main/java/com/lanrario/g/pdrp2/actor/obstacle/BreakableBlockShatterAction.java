/*
 * Runs once as an action on a BreakableBlock to break it: it hides the block, removes its physics
 * body, plays a sound and scatters a grid of fragment images into the block's parent.
 */
package com.lanrario.g.pdrp2.actor.obstacle;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actions.ClickTarget;
import com.evvebex.actions.OffsetAction;
import com.evvebex.core.EventLogger;
import com.evvebex.util.ImagePool;
import com.evvebex.util.RandomUtil;

final class BreakableBlockShatterAction extends ClickTarget {

    private BreakableBlock owner;

    BreakableBlockShatterAction(BreakableBlock owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        BreakableBlock block = owner;
        block.setVisible(false);
        block.destroyBody();

        EventLogger.playSound("mfx/stone_block.mp3");

        ImagePool.createImage("gfx/mx.png");
        int cellWidth = 14;
        // Cells are 14x20, so the 40x80 block gives wCol = 2 (40/14 truncated) and hRow = 4, that
        // is 8 fragments, with the right-hand 12 px left empty.
        int wCol = (int) (block.getWidth() / cellWidth);
        int hRow = (int) (block.getHeight() / 20);
        for (int row = 0; row < hRow; row++) {
            for (int col = 0; col < wCol; col++) {

                Image fragment = ImagePool.createImage("gfx/mx.png");
                fragment.setOrigin(Align.center);
                // Fragments go into the parent because the block was just hidden, and a hidden
                // group does not draw its children.
                block.getParent().addActor(fragment);

                // Each fragment is centred on its cell; cell (col 1, row 3) of a block at (x, y)
                // lands at (x + 21, y + 70).
                fragment.setPosition(block.getX() + col * cellWidth + cellWidth / 2, block.getY() + row * 20 + 10, Align.center);
                // The fragment runs an OffsetAction with random values between 10 and 30, fades
                // for 0.2 s and then removes itself from the parent.
                fragment.addAction(Actions.sequence(new OffsetAction(RandomUtil.range(10f, 30f), RandomUtil.range(10f, 30f), -fragment.getHeight() * 2), Actions.fadeOut(0.2f), Actions.removeActor()));

            }
        }
    }
}
