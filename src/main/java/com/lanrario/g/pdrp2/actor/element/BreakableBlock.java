/*
 * A static box obstacle that a player can break. initBody builds the box and adds a one-sided top
 * edge tagged as landable ground. init registers BlockPlayerContact, which calls shatter. shatter,
 * when its action runs, hides the block, destroys its body, and spawns a burst image plus a grid
 * of falling debris images. The crumbling flag picks which set of debris images is used, and
 * BlockPlayerContact also reads it.
 */
package com.lanrario.g.pdrp2.actor.element;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actions.ClickTarget;
import com.evvebex.actions.OffsetAction;
import com.evvebex.util.ImagePool;
import com.evvebex.util.RandomUtil;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.SimpleCollider;
import com.lanrario.g.pdrp2.map.UnitScale;
import com.lanrario.g.pdrp2.data.types.ContactType;

public final class BreakableBlock extends PhysicActor
{
	private TextureRegion	region;
	/**
	 * Package-visible so BlockPlayerContact can read it directly; it also selects the debris image
	 * set in shatter.
	 */
	boolean					crumbling;

	public BreakableBlock(World world, TextureRegion region)
	{
		super(world);
		this.region = region;
		contactType = ContactType.Obstacle;
		Image image = new Image(this.region);
		this.addActor(image);
		this.setSize(image.getWidth(), image.getHeight());
	}

	@Override
	public final boolean canCollideWith(CollidableActor other)
	{
		// Any of the listed types collide with the block; every other type is left to the
		// superclass rule.
		switch (other.getContactType())
		{
			case ActiveElem:
			case EnemyMonster:
			case Bonus:
			case Obstacle:
			case OnLandCheckSession:
			case Player:
				return true;
		}
		return super.canCollideWith(other);
	}

	public final void setCrumbling(boolean crumbling)
	{
		this.crumbling = crumbling;
	}

	private Fixture	topFixture;

	@Override
	public final void initBody()
	{
		this.createBoxBody(this.getX(), this.getY(), this.getWidth(), this.getHeight());
		this.body.setType(BodyDef.BodyType.StaticBody);
		FixtureDef def = new FixtureDef();
		EdgeShape topEdge = new EdgeShape();
		float halfWidth = UnitScale.toMeters(this.getWidth()) / 2;
		// The edge sits at half of (height + 2) pixels above the body origin, so a 40 px block
		// puts it at 21 px, in meters.
		float edgeY = UnitScale.toMeters(this.getHeight() + 2) / 2;
		topEdge.set(-halfWidth, edgeY, halfWidth, edgeY);
		// The ghost vertices extend three half-widths each way, so Box2D treats the edge as part
		// of a longer flat line and bodies slide across its ends smoothly.
		topEdge.setVertex0(-3 * halfWidth, edgeY);
		topEdge.setVertex3(3 * halfWidth, edgeY);
		topEdge.setHasVertex0(true);
		topEdge.setHasVertex3(true);
		def.shape = topEdge;
		this.topFixture = this.body.createFixture(def);
		// The collider bounds are a zero-height rectangle along the block's top, in pixels,
		// matching what turnAtLedge-style checks read through getBounds.
		this.topFixture.setUserData(new SimpleCollider(ContactType.StageAirLandPhysic, new Rectangle(this.getX(), this.getY() + this.getHeight(), this.getWidth(), 0)));
		// From here on, the fixture field refers to the top edge, not the box fixture created by
		// createBoxBody.
		this.fixture = this.topFixture;
		topEdge.dispose();
	}

	@Override
	protected final void init()
	{
		contactListeners.add(new BlockPlayerContact(this, ContactType.Player));
	}

	public final void shatter()
	{
		final BreakableBlock block = this;
		// The work is wrapped in an action, so the body is destroyed when the action runs rather
		// than inside the contact callback that called shatter.
		this.addAction(new ClickTarget()
		{
			@Override
			public void run()
			{
				block.setVisible(false);
				block.destroyBody();
				Image burst = ImagePool.createImage("gfx/bz.png");
				block.getParent().addActor(burst);
				burst.setPosition(block.getX() + block.getWidth() / 2, block.getY() + block.getHeight() / 2, Align.center);
				burst.setOrigin(Align.center);
				burst.addAction(Actions.sequence(
						Actions.parallel(
								Actions.scaleTo(3, 3, 0.2f),
								Actions.fadeOut(0.3f)),
						Actions.removeActor()));
				// Debris uses a 20-pixel grid with truncation: a 60x50 block gives 3 columns by 2
				// rows, which is 6 pieces.
				int widthCol = (int) (block.getWidth() / 20);
				int heightRow = (int) (block.getHeight() / 20);
				Image piece;
				for (int y = 0; y < heightRow; y++)
				{
					for (int x = 0; x < widthCol; x++)
					{
						if (block.crumbling)
						{
							piece = ImagePool.createImage(UiHelper.format("gfx/xiangzisui%d.png", new Object[] { RandomUtil.nextInt(3) + 1 }));
						} else
						{
							piece = ImagePool.createImage(UiHelper.format("gfx/shitousui%d.png", new Object[] { RandomUtil.nextInt(3) + 1 }));
						}
						piece.setOrigin(Align.center);
						block.getParent().addActor(piece);
						// Each piece is centred in its 20 px cell; column 1 lands at getX() + 30.
						piece.setPosition(block.getX() + x * 20 + 10, block.getY() + y * 20 + 10, Align.center);
						piece.addAction(
								Actions.sequence(
										new OffsetAction(RandomUtil.range(10f, 30f), RandomUtil.range(10f, 30f), -piece.getHeight() * 2),
										Actions.fadeOut(0.2f),
										Actions.removeActor()));
					}
				}
			}
		});
	}
}
