/*
 * A physics-driven enemy that patrols, turns at walls and ledges, gets stunned and knocked back,
 * and dies with a flipped fall. act drives everything each frame. It hides the monster when it is
 * far from the player and decides whether the player is within detectRange. If so, it advances the
 * ActorMover state and enables it on first use, then runs the updateBehavior hook and counts down
 * the stun. Finally it empties touchingBodies. Optional side sensors created in initBody reverse
 * direction through turnAround. takeDamage, kill and playDeathFall set dying, which stops
 * behaviour and removes the monster from monster-monster collision.
 */
package com.lanrario.g.pdrp2.actor.element;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.actions.ClickTarget;
import com.evvebex.actions.OffsetAction;
import com.evvebex.callbacks.ReadyCheck;
import com.evvebex.util.UpdateRegistry;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.GameSettings;
import com.lanrario.g.pdrp2.map.UnitScale;
import com.lanrario.g.pdrp2.data.types.ContactType;

public class MonsterActor extends PhysicActor
{
	/**
	 * Created only in initBody and only when sensorsEnabled is true; otherwise both stay null.
	 */
	private CollidableActor			leftSensor;
	private CollidableActor			rightSensor;
	/**
	 * Change to confirm if this unit can be attacked and killed
	 */
	protected boolean				attackable;
	/**
	 * Does this monster turn at "sensors"?
	 */
	protected boolean				sensorsEnabled	= false;
	/**
	 * Half width of the turnaround sensors
	 */
	private float					sensorHalfWidth	= 2;
	/**
	 * Each sensor's half-height is reduced by this amount, and its centre is raised by the same
	 * amount.
	 */
	private float					sensorInset		= 2;
	/**
	 * Moving state of this monster
	 */
	protected ActorMover			state;
	/**
	 * Has this monster been pushed back and stunned
	 */
	protected boolean				stunned;
	/**
	 * Distance within which the monster reacts to the player
	 */
	protected float					detectRange		= 1200F;
	/**
	 * How long will this monster be dazed/stunned once attacked
	 */
	protected float					stunDuration	= 1f;
	/**
	 * Player running the map
	 */
	public Player										player;
	/**
	 * Set by destroy, takeDamage, kill and playDeathFall. While true, act skips all movement and
	 * stun handling.
	 */
	private boolean									dying;
	/**
	 * Is this monster able to move now?
	 */
	protected boolean								canMove			= true;
	private FrameAnimation	stunIcon;
	/**
	 * Counted down in act while stunned; MonsterSlideAction resets it to stunDuration when its
	 * slide ends.
	 */
	protected float							stunTimer;
	/**
	 * Starts true, so a monster without a player still moves, because the range check in act runs
	 * only when player is set.
	 */
	private boolean							playerNear		= true;
	protected float							health			= 100;
	protected boolean							stompable;

	public final boolean isStompable()
	{
		return stompable;
	}

	public final void setPlayer(Player player)
	{
		this.player = player;
	}

	public MonsterActor(World world)
	{
		super(world);
		final MonsterActor monster = this;
		attackable = true;
		// Blink action, created but never scheduled
		new Action()
		{
			private float	elapsed;

			@Override
			public boolean act(float delta)
			{
				elapsed += delta;
				if (elapsed > 0.05f)
				{
					elapsed = 0;
					if (monster.isVisible())
					{
						monster.setVisible(false);
					} else
					{
						monster.setVisible(true);
					}
				}
				return false;
			}
		};
		contactType = ContactType.EnemyMonster;
		state = new ActorMover();
		stunIcon = UiHelper.createAnimation("gfx/y%d.png", 1, 7);
		fixedRotation = true;
		/**
		 * Checks whether this monster is far below the main viewport
		 */
		ReadyCheck check = new ReadyCheck()
		{
			@Override
			public boolean isReady()
			{
				return monster.getY() < -800;
			}
		};
		// A separate child actor carries the destroy check, so clearActions on this monster (as in
		// playDeathFall) leaves it in place.
		Actor holder = new Actor();
		addActor(holder);
		holder.addAction(new DestroyWhenReady(this, check));
	}

	public final void turnIfPlayerBehind()
	{
		// Compares the two centres: with the player's centre at 100 and this monster's at 150,
		// playerLeft is true, and a monster moving right turns.
		boolean playerLeft = player.getX() + player.getWidth() / 2 < this.getX() + this.getWidth() / 2;
		if (playerLeft != this.state.movingLeft)
		{
			this.turnAround();
		}
	}

	@Override
	public void setSize(float width, float height)
	{
		super.setSize(width, height);
		// A centred origin makes setScaleX(-1) mirror the sprite in place, and lets setScaleY(-1)
		// flip it in place during the death fall.
		setOrigin(Align.center);
	}

	@Override
	public final void destroy()
	{
		super.destroy();
		this.dying = true;
	}

	public final boolean isDying()
	{
		return dying;
	}

	protected void updateBehavior(float delta)
	{
	}

	public void onRecover()
	{
	}

	public static void hurtPlayer()
	{
	}

	/**
	 * If this monster has ground and is at the edge, turn around
	 */
	public final void turnAtLedge()
	{
		// The probe point lies 3/8 of the width ahead of centre in the moving direction: a 64 px
		// monster probes 24 px ahead. Touching any StageAirLandPhysic body blocks the turn
		// outright. A StagePhysic body blocks it only when the probe x lies within that body's
		// horizontal bounds. touchingBodies is emptied at the end of act, so this must run within
		// updateBehavior or earlier in the frame.
		if (this.isOnGround() && (this.state.movingLeft || this.state.movingRight))
		{
			float horizontalOffset;
			if (this.state.movingLeft)
			{
				horizontalOffset = -this.getWidth() / 2 / 8 * 6;
			} else
			{
				horizontalOffset = this.getWidth() / 2 / 8 * 6;
			}
			float checkPointX = this.getX() + this.getWidth() / 2 + horizontalOffset;
			boolean allowToTurn = true;
			for (CollidableActor col : this.touchingBodies)
			{
				ContactType type = col.getContactType();
				boolean canLandOn = type == ContactType.StageAirLandPhysic || type == ContactType.StagePhysic;
				if (canLandOn)
				{
					if (col.getContactType() == ContactType.StageAirLandPhysic)
					{
						allowToTurn = false;
						break;
					} else
					{
						Rectangle rect = col.getBounds();
						boolean withinBounds = checkPointX >= rect.x && checkPointX <= rect.x + rect.width;
						if (withinBounds == true)
						{
							allowToTurn = false;
							break;
						}
					}
				}
			}
			if (allowToTurn)
			{
				turnAround();
			}
		}
	}

	@Override
	public void initBody()
	{
		this.createBoxBody(this.getX(), this.getY(), this.getWidth(), this.getHeight());
		this.fixture.setDensity(1);
		this.fixture.setRestitution(0);
		this.body.setFixedRotation(fixedRotation);
		// Recomputes mass after the density change, so the body's mass reflects density 1.
		this.body.resetMassData();
		// sensorsEnabled is read only here, so it must be set before initBody is called.
		if (sensorsEnabled)
		{
			final MonsterActor monster = this;
			leftSensor = new CollidableActor()
			{
				@Override
				public ContactType getContactType()
				{
					return ContactType.OnLandCheckSession;
				}

				@Override
				public com.badlogic.gdx.math.Rectangle getBounds()
				{
					return new Rectangle();
				}

				@Override
				public boolean canCollideWith(CollidableActor other)
				{
					// A sensor ignores players, other sensors and bonuses, and reacts to
					// everything else.
					switch (other.getContactType())
					{
						case Player:
						case OnLandCheckSession:
						case Bonus:
							break;
						default:
							return true;
					}
					return false;
				}

				@Override
				public void onPreSolve(CollidableActor other, Contact contact, Manifold manifold)
				{
					// While moving left, any contact reverses direction and is then disabled, so
					// the sensor never blocks physically. Against a non-attackable EnemyMonster it
					// returns early, leaving that contact enabled.
					if (monster.state.movingLeft)
					{
						if (other.getContactType() == ContactType.EnemyMonster && monster.attackable == false)
						{
							hurtPlayer();
							return;
						} else
						{
							monster.turnAround();
						}
					}
					contact.setEnabled(false);
				}

				@Override
				public void onPostSolve(CollidableActor other, Contact contact, ContactImpulse impulse)
				{
				}

				@Override
				public void onBeginContact(CollidableActor other, Contact contact)
				{
				}

				@Override
				public void onEndContact(CollidableActor other, Contact contact)
				{
				}

			};
			rightSensor = new CollidableActor()
			{
				@Override
				public ContactType getContactType()
				{
					return ContactType.OnLandCheckSession;
				}

				@Override
				public com.badlogic.gdx.math.Rectangle getBounds()
				{
					return new Rectangle();
				}

				@Override
				public boolean canCollideWith(CollidableActor other)
				{
					switch (other.getContactType())
					{
						case Player:
						case OnLandCheckSession:
						case Bonus:
							break;
						default:
							return true;
					}
					return false;
				}

				@Override
				public void onPreSolve(CollidableActor other, Contact contact, Manifold manifold)
				{
					// Mirrors the left sensor, but acts only while moving right.
					if (monster.state.movingRight)
					{
						if (other.getContactType() == ContactType.EnemyMonster && monster.attackable == false)
						{
							hurtPlayer();
							return;
						} else
						{
							monster.turnAround();
						}
					}
					contact.setEnabled(false);
				}

				@Override
				public void onPostSolve(CollidableActor other, Contact contact, ContactImpulse impulse)
				{
				}

				@Override
				public void onBeginContact(CollidableActor other, Contact contact)
				{
				}

				@Override
				public void onEndContact(CollidableActor other, Contact contact)
				{
				}

			};
			FixtureDef fd = new FixtureDef();
			PolygonShape shape = new PolygonShape();
			fd.shape = shape;
			// Each sensor is 4 px wide and sits on the body's side edge. For a 40 px tall body it
			// spans from -16 px to +20 px vertically, relative to the body origin.
			shape.setAsBox(UnitScale.toMeters(sensorHalfWidth), UnitScale.toMeters(this.getHeight() / 2 - sensorInset), new Vector2(UnitScale.toMeters(-this.getWidth() / 2), UnitScale.toMeters(sensorInset)), 0);
			this.body.createFixture(fd).setUserData(leftSensor);
			// Box2D copies the shape into each fixture, so the same shape is reset, reused for the
			// right sensor, and then disposed.
			shape.setAsBox(UnitScale.toMeters(sensorHalfWidth), UnitScale.toMeters(this.getHeight() / 2 - sensorInset), new Vector2(UnitScale.toMeters(this.getWidth() / 2), UnitScale.toMeters(sensorInset)), 0);
			this.body.createFixture(fd).setUserData(rightSensor);
			shape.dispose();
		}
	}

	@Override
	public boolean canCollideWith(CollidableActor other)
	{
		switch (other.getContactType())
		{
			case Player:
			case StageAirLandPhysic:
			case StagePhysic:
			case ActiveElem:
			case Obstacle:
			case OnLandCheckSession:
				break;
			case EnemyMonster:
				// Two monsters collide unless this one is dying, so a falling corpse passes
				// through others.
				if (dying)
					return false;
				break;
			default:
				return false;
		}
		return true;
	}

	public void playDeathFall()
	{
		dying = true;
		state.reset();
		this.destroyBody();
		this.setScaleY(-1);
		// The fall drifts away from the player: a player to the right gives -15.
		float horizontalOffset = player.getX() > this.getX() ? -15 : 15;
		clearActions();
		if (this.getParent() != null && this.getParent().getParent() != null)
		{
			// The monster is moved up one level in the actor tree before the fall; Scene2D removes
			// it from its current parent first.
			this.getParent().getParent().addActor(this);
		}
		this.addAction(Actions.sequence(
				new OffsetAction(horizontalOffset, 40, -100),
				Actions.removeActor()));
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		if (player != null)
		{
			// Only visibility toggles here; a hidden monster keeps acting and updating its state.
			boolean far = Math.abs(this.getX() - player.getX()) > UpdateRegistry.cullActor.getWidth();
			if (this.isVisible() && far)
			{
				this.setVisible(false);
			} else
			{
				if (!this.isVisible() && !far)
				{
					this.setVisible(true);
				}
			}
		}
		if (!dying)
		{
			if (player != null)
			{
				// Measures centre to centre: dx = 900 and dy = 900 gives about 1273, which exceeds
				// the default 1200, so the monster idles.
				float dx = player.getX() + player.getWidth() / 2;
				float dy = player.getY() + player.getHeight() / 2;
				dx -= this.getX() + this.getWidth() / 2;
				dy -= this.getY() + this.getHeight() / 2;
				if (Vector2.len(dx, dy) <= detectRange)
				{
					playerNear = true;
				} else
				{
					playerNear = false;
				}
			}
			if (playerNear)
			{
				if (canMove)
				{
					state.update(this, delta);
				}
				// On first enable, the direction follows the current facing, using the same
				// mapping as turnAround: a negative scaleX means moving right.
				if (canMove && !state.enabled)
				{
					this.body.setAwake(true);
					state.enabled = true;
					if (this.getScaleX() < 0)
					{
						state.movingRight = true;
					} else
					{
						state.movingLeft = true;
					}
				}
				if (playerNear)
				{
					this.updateBehavior(delta);
				}
				// The stun counts down only while the player is near, so a stunned monster out of
				// range stays stunned.
				if (stunned)
				{
					stunTimer -= delta;
					if (stunTimer <= 0)
					{
						recover();
					}
				}
			}
		}
		touchingBodies.clear();
	}

	public final void takeDamage(int dmg)
	{
		// With the default health of 100, three hits of 40 leave 60, then 20, then -20, and the
		// monster dies on the third.
		this.health -= dmg;
		if (this.health <= 0)
		{
			this.dying = true;
			this.playDeathFall();
		}
	}

	public final void kill()
	{
		// A death action is queued once, even while another action such as the stun slide runs.
		if (!this.dying)
		{
			this.dying = true;
			final MonsterActor monster = this;
			// The fall is deferred to an action; playDeathFall will then clear actions and destroy
			// the body.
			this.addAction(new ClickTarget()
			{
				@Override
				public void run()
				{
					monster.playDeathFall();
				}
			});
		}
	}

	public final void turnAround()
	{
		if (state != null)
		{
			if (state.movingLeft || state.movingRight)
			{
				// Flipping both flags swaps left for right; a monster with neither flag set keeps
				// its state and only has its scale reapplied.
				state.movingLeft = !state.movingLeft;
				state.movingRight = !state.movingRight;
			}
		}
		// Facing left uses scale 1 and any other state uses -1, matching how act derives direction
		// from scaleX.
		this.setScaleX(state.movingLeft ? 1f : -1f);
	}

	public final void hitPlayer()
	{
		player.scheduleHit(true);
	}

	public final boolean isAlive()
	{
		return !dying;
	}

	@Override
	protected void init()
	{
		super.init();
		// Adds monster-to-monster contact handling on top of whatever the superclass init
		// registers.
		contactListeners.add(new MonsterContactListener(this, ContactType.EnemyMonster));
	}

	public void stun()
	{
		stunned = true;
		stunTimer = stunDuration;
		canMove = false;
		this.addActor(stunIcon);
		// Places the icon 10 px above the top centre, in this monster's local coordinates.
		stunIcon.setPosition(this.getWidth() / 2, this.getHeight() + 10, Align.center);
		slideBack();
	}

	public void slideBack()
	{
		final MonsterActor monster = this;
		this.addAction(new Action()
		{
			// The monster covers one tile width in 0.2 s: with a tileWidth of 32, that is 160
			// px/s. The push is always toward positive x.
			private float	distance	= GameSettings.tileWidth;
			private float	timer		= 0.2f;
			private float	speed		= distance / timer;

			@Override
			public boolean act(float delta)
			{
				if (timer > 0)
				{
					// The body can already be destroyed by playDeathFall while this action runs,
					// so each velocity write is skipped in that case.
					if (monster.body != null)
					{
						monster.body.setLinearVelocity(UnitScale.toMeters(speed), 0);
					}
					timer -= delta;
					return false;
				} else
				{
					if (monster.body != null)
					{
						monster.body.setLinearVelocity(0, 0);
					}
					return true;
				}
			}
		});
	}

	public void recover()
	{
		stunned = false;
		canMove = true;
		this.removeActor(stunIcon);
		// Restores visibility. If the monster is still far from the player, the next act hides it
		// again.
		this.setVisible(true);
	}
}
