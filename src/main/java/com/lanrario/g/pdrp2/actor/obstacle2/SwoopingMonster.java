/*
 * A flying enemy that waits until the player is at or left of it, creeps left until the player is
 * within 520, then swoops down and back up before resetting to its start point. The motion runs as
 * actions on the anchor child, and a follow action copies the anchor's movement onto this actor
 * each frame. The triggered flag guards each swoop, and stun, death and recover clear actions and
 * set it to control when the next swoop may start.
 */
package com.lanrario.g.pdrp2.actor.obstacle2;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actions.ClickTarget;
import com.evvebex.actor.FrameAnimation;
import com.lanrario.g.pdrp2.actor.element.MonsterActor;
import com.lanrario.g.pdrp2.data.GameSettings;

public final class SwoopingMonster extends MonsterActor {
    private FrameAnimation sprite;
    Actor anchor;
    boolean triggered;
    float startX, startY;

    public SwoopingMonster(World world) {
        super(world);

        setSize(56, 65);
        sprite = UiHelper.createAnimation("gfx/b%d.png", 1, 4);
        addActor(sprite);
        sprite.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        anchor = new Actor();
        addActor(anchor);

        stompable = true;

        // Both flags are cleared, and motion comes only from the actions added in this class.
        canMove = false;
        autoSyncPosition = false;

        health = 200;
    }

    @Override
    public void initBody() {
        startX = getX();
        startY = getY();

        super.initBody();
        // With a sensor fixture and zero gravity scale, the body overlaps without blocking and
        // hangs in the air.
        fixture.setSensor(true);
        body.setGravityScale(0);
    }

    @Override
    protected void updateBehavior(float delta) {
        if (!triggered && player.getX() > getX()) {
            // do not trigger
            return;
        }

        if (!triggered) {
            triggered = true;

            // These are offsets between the anchor's local position and this actor's. At x 1000
            // with the anchor at 0, offsetX is -1000, and an anchor moved to -100 puts the monster
            // at 900.
            final float offsetX = anchor.getX() - getX(),
                    offsetY = anchor.getY() - getY();

            // keep this actor at a fixed offset from the moving anchor
            anchor.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    setPosition(anchor.getX() - offsetX, anchor.getY()
                            - offsetY);

                    // This never finishes, so it runs until anchor.clearActions removes it.
                    return false;
                }
            });

            anchor.addAction(Actions
                    .sequence(
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    // The gap runs from the player's right edge to this actor's
                                    // left edge: at x 1000, with the player at x 400 and width 60,
                                    // it is 540, so creeping goes on.
                                    float distance = getX() - player.getX()
                                            - player.getWidth();
                                    if (distance <= 520) {
                                        return true;
                                    }

                                    // Creeps 50 units per second to the left; the anchor moves,
                                    // as the follow action sets this actor from it.
                                    anchor.moveBy(-50 * delta, 0);

                                    return false;
                                }
                            },
                            Actions.sequence(
                                    Actions.moveBy(-100, -300, 1, Interpolation.sineOut),
                                    Actions.delay(0.3f),
                                    Actions.moveBy(-100, 300, 1, Interpolation.sineOut),
                                    Actions.moveBy(-200, 0, 1),
                                    Actions.delay(1),
                                    Actions.moveTo(0, 0),
                                    new ClickTarget() {
                                        @Override
                                        public void run() {
                                            setPosition(startX, startY);
                                            initBody();

                                            anchor.clearActions();

                                            triggered = false;
                                        }
                                    })));
        }
    }

    @Override
    public void stun() {
        super.stun();

        anchor.clearActions();
        clearActions();

        // triggered stays true while stunned, so no new swoop starts, and the monster is pushed
        // one tile right over 0.2 s.
        triggered = true;
        addAction(Actions.moveBy(GameSettings.tileWidth, 0, .2f));
    }

    @Override
    public void slideBack() {
        /* do nothing */
    }

    @Override
    public void playDeathFall() {
        anchor.clearActions();
        // Clearing the anchor actions also drops the follow action, so nothing resets the position
        // during the inherited fall.
        triggered = false;

        super.playDeathFall();
    }

    @Override
    public void recover() {
        super.recover();

        clearActions();

        // Swoops stay blocked until the monster has spent 0.3 s moving back to the start point.
        addAction(Actions.sequence(
                Actions.moveTo(startX, startY, .3f),
                new ClickTarget() {
                    @Override
                    public void run() {
                        triggered = false;
                    }
                }
        ));
    }
}
