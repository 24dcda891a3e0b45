/*
 * Collectible bonus tile that sparkles while alive, hides when far from the player and plays a
 * one-shot effect when collected. Its body is a static sensor box, so it detects touches without
 * blocking. setPlayer must be called before the first act, which reads the player's position.
 * collect runs the effect and onCollected once, then schedules body destruction and removal.
 */
package com.lanrario.g.pdrp2.actor.element;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actions.ClickTarget;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.util.ImagePool;
import com.evvebex.util.RandomUtil;
import com.evvebex.util.UpdateRegistry;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.GameSettings;
import com.lanrario.g.pdrp2.data.types.ContactType;

public class CollectItem extends PhysicActor {

	protected Player player;
	private FrameAnimation effect;
	private Actor effectHolder;
	private boolean collected;

	public CollectItem(World world, TextureRegion region) {
		super(world);
		setSize(GameSettings.tileWidth, GameSettings.tileHeight);
		contactType = ContactType.Bonus;
		effect = UiHelper.createAnimation("gfx/sq%d.png", 1, 6);
		effectHolder = new Actor();
		addActor(effectHolder);
		final CollectItem item = this;
		// The action returns false every frame, so it never completes and runs for the item's
		// whole life. Because cooldown starts at 0, the first sparkle appears on the first frame.
		effectHolder.addAction(new Action() {
												private float cooldown = 0;

												@Override
												public boolean act(float delta) {
													// spawn a short-lived sparkle at a random spot every 0.1-0.3 s
													if (cooldown <= 0) {
														cooldown = RandomUtil.range(0.1f, 0.3f);
														Image sparkle = ImagePool.createImage("gfx/ss1.png");
														item.addActor(sparkle);
														sparkle.setScale(RandomUtil.range(0.3f, 1.2f));
														sparkle.setOrigin(Align.center);
														sparkle.setPosition(RandomUtil.range(0, item.getWidth()), RandomUtil.range(0, item.getHeight()), Align.center);
														// Each sparkle grows to 1.2 in 0.1 s, shrinks to
														// nothing in 0.2 s and removes itself, so it lives
														// 0.3 s.
														sparkle.addAction(
															Actions.sequence(
																Actions.scaleTo(1.2f, 1.2f, 0.1f),
																Actions.scaleTo(0f, 0f, 0.2f),
																Actions.removeActor()
															)
														);
													}
													this.cooldown -= delta;
													return false;
												}
											}
		);
	}

	protected void onCollected() {}

	private boolean active = false;

	@Override
	public void act(float delta) {
			super.act(delta);
			// Only horizontal distance counts; with a cull width of 800, an item at x 1000 and the
			// player at 100 are 900 apart, so the item hides.
			boolean far = Math.abs(getX() - player.getX()) > UpdateRegistry.cullActor.getWidth();
			// Visibility changes only when it differs from the wanted state.
			if (isVisible() && far) {
				this.setVisible(false);
			} else
			if (!isVisible() && !far) {
				this.setVisible(true);
			}
	}

	@Override
	public final boolean canCollideWith(CollidableActor other) {
		// Player, enemies and both stage physic types collide; every other type is ignored.
		switch (other.getContactType()) {
			case Player: return true;
			case EnemyMonster: return true;
			case StagePhysic:
			case StageAirLandPhysic:
				return true;
			default:
				return false;
		}
	}

	@Override
	public final void initBody() {
		createBoxBody(getX(), getY(), getWidth(), getHeight());
		fixture.setSensor(true);
		body.setType(BodyDef.BodyType.StaticBody);
	}

	public final void setPlayer(Player player) {
		this.player = player;
	}

	public final void collect() {
		// The flag makes the effect and onCollected run once, while removeLater below runs on
		// every call.
		if (!collected) {
			collected = true;
			// The effect goes on the parent so it keeps playing after this item removes itself.
			getParent().addActor(effect);
			effect.setLooping(false);
			effect.setPlaying(true);
			effect.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2, Align.center);
			onCollected();
		}
		removeLater();
	}

	public final void removeLater() {
		final CollectItem item = this;
		addActor(
					ImagePool.runLater(
						new ClickTarget() {
							@Override
							public void run() {
								// This work is deferred through ImagePool.runLater, whose actor is
								// added to this item, rather than destroying the body inside
								// collect.
								item.destroyBody();
								item.remove();
							}
					}
				)
		);
	}
}
