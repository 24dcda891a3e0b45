/*
 * Models a 110x110 circular rock that stays still until an attacking player sets it rolling, after
 * which it rolls to the right and breaks apart. act drives it: while rolling it forces a constant
 * rightward velocity, spins the sprite and counts time, and calls shatter after 5 seconds;
 * otherwise it zeroes the velocity each frame. The handlers registered in init share the
 * package-visible rolling flag: the player handler sets it, the monster handler reads it, and the
 * stage handler filters ground contacts. restorePosition undoes a shatter by rebuilding the body
 * at the saved spot.
 */
package com.lanrario.g.pdrp2.actor.obstacle;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actions.OffsetAction;
import com.evvebex.core.EventLogger;
import com.evvebex.util.ImagePool;
import com.evvebex.util.RandomUtil;
import com.lanrario.g.pdrp2.actor.element.ActiveElement;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.types.ContactType;
import com.lanrario.g.pdrp2.map.UnitScale;

public final class FallingRock extends ActiveElement {

    /**
     * Package-visible so the contact handlers can set and read it; in this class only
     * restorePosition clears it.
     */
    boolean rolling;
    private Image sprite;
    /**
     * Seconds spent rolling; reaching 5 triggers shatter, and restorePosition sets it back to 0.
     */
    private float rollTimer;

    public FallingRock(World world, TextureRegion texture, Player player) {
        super(world, texture);
        setSize(110, 110);
        sprite = new Image(texture);
        addActor(sprite);
        sprite.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        sprite.setOrigin(Align.center);
    }

    @Override
    public boolean canCollideWith(CollidableActor actor) {

        final ContactType type = actor.getContactType();
        boolean canCollide = false;
        switch (type) {
            case Player:
            case StageAirLandPhysic:
            case StagePhysic:
            case OnLandCheckSession:
            case EnemyMonster:
            case Obstacle:
                canCollide = true;
                break;
            default:
                break;
        }
        return canCollide;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (body != null) {
            if (rolling) {
                // The vertical component is forced to 0 every frame, so a rolling rock moves in a
                // straight horizontal line at 350 units converted by UnitScale.
                body.setLinearVelocity(UnitScale.toMeters(350), 0);
                rollTimer += delta;
                // -900 degrees per second is two and a half clockwise turns a second, about 15
                // degrees per frame at 60 fps.
                sprite.rotateBy(-900 * delta);
                // A rock that meets no monster still breaks up once it has rolled for 5 s.
                if (rollTimer >= 5) {
                    shatter();
                }
            } else {
                // An idle rock has its velocity zeroed every frame, so it stays in place until
                // rolling is set.
                body.setLinearVelocity(0, 0);
            }
        }
    }

    @Override
    public void initBody() {
        // Saved here so restorePosition can return the rock to this spot.
        savedX = getX();
        savedY = getY();
        // The radius argument is half the width, 55 for the 110-wide rock.
        createCircleBody(getX(), getY(), getWidth() / 2);
        fixture.setDensity(100);
        body.setGravityScale(2);
        // Box2D does not update a body's mass after a density change until resetMassData is
        // called, so without this call density 100 would not take effect.
        body.resetMassData();
    }

    @Override
    protected void init() {
        contactListeners.add(new FallingRockPlayerHandler(this, ContactType.Player));
        contactListeners.add(new FallingRockStageHandler(this, ContactType.StageAirLandPhysic));
        contactListeners.add(new FallingRockMonsterHandler(this, ContactType.EnemyMonster));
    }

    /**
     * Hides the rock, destroys its body and plays a sound, then adds a burst image and a circle of
     * debris to the parent, since children of the hidden rock would not be drawn.
     */
    public void shatter() {
        setVisible(false);
        destroyBody();

        EventLogger.playSound("mfx/stone_block.mp3");

        Image burst = ImagePool.createImage("gfx/bz.png");
        getParent().addActor(burst);
        burst.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2, Align.center);
        burst.setOrigin(Align.center);
        // The burst grows to 3x in 0.2 s while it fades over 0.3 s, then removes itself.
        burst.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(3, 3, 0.2f), Actions.fadeOut(0.3f)), Actions.removeActor()));

        int cellSize = 14;

        int wCol = (int) (getWidth() / cellSize);
        int hRow = (int) (getHeight() / cellSize);

        // wCol / 2 is integer division. For 110x110: wCol = hRow = 7, radiusInCells = 3 + 0.5 = 3.5.
        float radiusInCells = wCol / 2 + (wCol % 2 == 0 ? 0 : 0.5f);

        // spawn debris pieces only for grid cells inside the rock's circle
        for (int row = 0; row < hRow; row++) {
            for (int col = 0; col < wCol; col++) {

                // Cell-center offset from the grid center. With radiusInCells = 3.5 it runs 42, 28 ... -42,
                // and the cut radius radiusInCells*cellSize is 49. Corner cells like (42, 28) give 2548 > 2401 and
                // are skipped.
                float offsetX = ((radiusInCells - col) * cellSize) - cellSize / 2;
                float offsetY = ((radiusInCells - row) * cellSize) - cellSize / 2;

                if ((offsetX * offsetX + offsetY * offsetY) > (radiusInCells * cellSize * radiusInCells * cellSize)) {
                    continue;
                }

                Image debris = ImagePool.createImage(UiHelper.format("gfx/shitousui%d.png",
                        new Object[]{RandomUtil.nextInt(3) + 1}));
                debris.setOrigin(Align.center);
                getParent().addActor(debris);

                // Centres the piece on its cell in the parent's coordinates; cell (0, 0) lands at
                // (getX() + 7, getY() + 7).
                debris.setPosition(getX() + col * cellSize + cellSize / 2, getY() + row * cellSize + cellSize / 2, Align.center);
                debris.addAction(Actions.sequence(new OffsetAction(RandomUtil.range(10f, 30f), RandomUtil.range(10f, 30f), -debris.getHeight() * 2), Actions.fadeOut(0.2f), Actions.removeActor()));
            }
        }
    }

    @Override
    public void restorePosition() {
        // Clearing actions drops a pending FallingRockDropAction, so a rock that has been reset is
        // not shattered again.
        clearActions();
        // The old body is discarded so that initBody can build a fresh one at the saved position.
        destroyBody();
        setVisible(true);
        rolling = false;
        // Must precede initBody, which reads getX/getY for the body center and saves them again.
        setPosition(savedX, savedY);
        initBody();
        rollTimer = 0;
    }
}
