/*
 * A 50×90 block that starts sliding left once the player comes within 1000 px of it from the left.
 * An attacking player who touches it shatters it into fragments. A player who is not attacking is
 * hit instead. armed lets the trigger fire once per reset, and triggered drives the motion in act.
 * restorePosition clears both flags, makes the block visible again and rebuilds the body at the
 * saved place.
 */
package com.lanrario.g.pdrp2.actor.obstacle;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actions.ClickTarget;
import com.evvebex.actions.OffsetAction;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.core.EventLogger;
import com.evvebex.util.ImagePool;
import com.evvebex.util.RandomUtil;
import com.lanrario.g.pdrp2.actor.element.ActiveElement;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.ContactHandler;
import com.lanrario.g.pdrp2.data.types.ContactType;
import com.lanrario.g.pdrp2.map.UnitScale;

public final class FallingBlock extends ActiveElement
{
	FrameAnimation animation;
	boolean triggered;
	/**
	 * Set false when the trigger fires and only set true again by restorePosition, so a stopped
	 * block does not start moving a second time.
	 */
	private boolean armed;
	private Player player;

	public FallingBlock(World world, TextureRegion region, Player player)
	{
		super(world, region);

		this.player = player;
		setSize(50, 90);
		animation = UiHelper.createAnimation("gfx/gm%d.png", 1, 6);

		addActor(animation);
		animation.setPosition(getWidth() / 2 + 3, getHeight() / 2, Align.center);

		armed = true;
	}
	
	@Override
	public boolean canCollideWith(CollidableActor obj)
	{
		// Contacts are kept only with the four types listed, and all other types are refused.
		boolean canCollide = false;
		switch (obj.getContactType())
		{
		case StageAirLandPhysic:
		case Player:
		case OnLandCheckSession:
		case StagePhysic:
			canCollide = true;
			break;
		default:
			break;
		}
		return canCollide;
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);

		// For a block at x = 3000, the trigger fires once the player's x passes 2000.
		if (armed && !triggered && player.getX() > getX() - 1000)
		{
			triggered = true;
			armed = false;
			animation.play();
		}

		if (body != null)
		{
			// Both velocity components are overwritten every frame: 100 px/s to the left while
			// triggered, and held at zero otherwise.
			if (triggered)
			{
				body.setLinearVelocity(UnitScale.toMeters(-100), 0);
			} else
			{
				body.setLinearVelocity(0, 0);
			}
		}
	}

	@Override
	public void initBody()
	{
		savedX = getX();
		savedY = getY();
		createBoxBody(getX(), getY(), getWidth(), getHeight());
		// Density is changed after the fixture is made, so resetMassData is needed to recompute
		// the body's mass.
		fixture.setDensity(100);
		body.setGravityScale(2);
		body.resetMassData();
	}

	@Override
	protected void init()
	{
		contactListeners.add(new ContactHandler(ContactType.Player)
		{
			@Override
			public void onBeginContact(CollidableActor base, Contact contact)
			{
				Player player = (Player) base;
				if (player.isAttacking())
				{
					// The shatter runs from an action on this block instead of inside the contact
					// callback, where Box2D does not allow a body to be destroyed.
					addAction(new ClickTarget()
					{
						@Override
						public void run()
						{
							FallingBlock self = FallingBlock.this;
							self.setVisible(false);
							self.destroyBody();
							EventLogger.playSound("mfx/stone_block.mp3");
							Image exp = ImagePool.createImage("gfx/bz.png");
							self.getParent().addActor(exp);
							exp.setPosition(self.getX() + self.getWidth() / 2, self.getY() + self.getHeight() / 2,
									Align.center);
							exp.setOrigin(Align.center);
							exp.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(3, 3, 0.2f), Actions.fadeOut(0.3f)),
									Actions.removeActor()));
							// Fragments fill a 20 px grid, each centred in its cell, so 50×90
							// gives 2 columns by 4 rows, which is 8 fragments.
							int horCount = (int) (self.getWidth() / 20);
							int verCount = (int) (self.getHeight() / 20);
							for (int i = 0; i < verCount; i++)
								for (int j = 0; j < horCount; j++)
								{
									Image fragment = ImagePool.createImage(UiHelper.format("gfx/xiangzisui%d.png",
											new Object[]{1 + RandomUtil.nextInt(3)}));
									fragment.setOrigin(Align.center);
									self.getParent().addActor(fragment);
									fragment.setPosition(self.getX() + j * 20 + 10, self.getY() + i * 20 + 10, Align.center);

									fragment.addAction(Actions.sequence(
											new OffsetAction(RandomUtil.range(10, 30), RandomUtil.range(10, 30),
													-fragment.getHeight() * 2), Actions.fadeOut(0.2f), Actions.removeActor()));
								}
						}
					});

				} else
				{
					// A still block hurts only a player whose y is below its top. A moving block
					// always hits the player and then stops, because triggered is cleared.
					if (!triggered)
					{
						if (player.getY() < getY() + getHeight())
						{
							player.scheduleHit(false);
						}
					} else
					{
						player.scheduleHit(true);
						triggered = false;
						animation.setLooping(false);
					}
				}
			}
		});

		contactListeners.add(new ContactHandler(ContactType.StageAirLandPhysic)
		{
			@Override
			public void onPreSolve(CollidableActor base, Contact contact,
					Manifold oldManifold)
			{
				//对方底部高于自身中线时不碰撞
				if(base.getBounds().y > getY() + getHeight() / 2)
				{
					// Box2D resets the enabled flag every step, so the contact comes back once the
					// other body's bottom drops below the block's middle.
					contact.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void restorePosition()
	{
		// clearActions drops a pending shatter action, and destroyBody comes before initBody so
		// that two bodies never exist at once.
		clearActions();
		destroyBody();
		setVisible(true);
		armed = true;
		triggered = false;
		setPosition(savedX, savedY);
		initBody();
	}

}
