/*
 * Ties a scene2d Group to a single Box2D body. The create methods turn a pixel rectangle or circle
 * into a dynamic body whose fixture carries this actor as user data. The box methods can also add
 * a ground sensor fixture, whose pre-solve records touched actors; isOnGround checks those for
 * ground contact types. Each act keeps actor and body positions in step, in the direction chosen
 * by autoSyncPosition. Contact callbacks go to the registered ContactHandlers that accept the
 * other actor's type, and destroy or destroyBody release the body.
 */
package com.lanrario.g.pdrp2.actor.element;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.evvebex.actions.ClickTarget;
import com.evvebex.util.ImagePool;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.ContactHandler;
import com.lanrario.g.pdrp2.data.SimpleCollider;
import com.lanrario.g.pdrp2.map.UnitScale;
import com.lanrario.g.pdrp2.data.types.ContactType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class PhysicActor extends Group implements CollidableActor{
	/**
	 * Contact types that make isOnGround report true when the ground sensor touches them.
	 */
	private static List<ContactType> groundContactTypes = new ArrayList<ContactType>(Arrays.asList(new ContactType[]{ContactType.StageAirLandPhysic, ContactType.StagePhysic}));
	private Fixture groundSensor;
	// The box2d bodies
	protected Body body;
	protected Fixture fixture;
	
	protected ContactType contactType;
	
	protected boolean hasGroundSensor = false;
	protected float widthRatio = 0.9f;
	private float sensorThickness = 8;

	protected boolean roundedBottom = false;
	protected boolean autoSyncPosition = true;
	protected boolean fixedRotation = true;

	/**
	 * Amount cut off each bottom corner when roundedBottom is set, already in meters.
	 */
	private float cornerCut = UnitScale.toMeters(5);

	// rendering
	private Rectangle bounds = new Rectangle();
	/**
	 * Fixture shift in meters set by createOffsetBoxBody; act converts it to pixels when placing
	 * the actor.
	 */
	private Vector2 offset = new Vector2();
	
	/**
	 * Actors seen by the ground sensor; cleared in destroyBody.
	 */
	protected HashSet<CollidableActor> touchingBodies = new HashSet<CollidableActor>();
	protected Array<ContactHandler> contactListeners = new Array<ContactHandler>();
	
	protected World world;
	private CollidableActor groundSensorData;
	public PhysicActor(World world){
		this.world = world;
		groundSensorData = new SimpleCollider(ContactType.OnLandCheckSession, bounds){

			// Ground sensor only records what it touches and never collides physically
			@Override
			public final void onPreSolve(CollidableActor other, Contact contact,
					Manifold oldManifold) {
				if(!touchingBodies.contains(other)){
					touchingBodies.add(other);
				}
				// The sensor fixture is not a Box2D sensor, so disabling the contact for this step
				// is what keeps it from pushing against what it touches.
				contact.setEnabled(false);
			}};
			
		// init runs inside this constructor, before any subclass field initializers, so subclass
		// overrides cannot rely on their own initialized fields.
		init();
	}
	protected void init() {
		
	}
	
	/**
	 * The body is checked when the action runs, not when it is created, so the action does nothing
	 * if the body was destroyed in between.
	 */
	public final ClickTarget createVelocityAction(final float x, final float y){
		 return new ClickTarget(){
			@Override
			public final void run() {
				if(body != null){
					body.setLinearVelocity(UnitScale.toMeters(x), UnitScale.toMeters(y));
				}
			}
		};
	}
	
	public final ClickTarget createGravityScaleAction(final float scale){
		 return new ClickTarget(){
			@Override
			public final void run() {
				if(body != null){
					body.setGravityScale(scale);
				}
			}
		};
	}
	

	/**
	 * bodyX and bodyY are the bottom-left corner in pixels, and the body center is placed half a
	 * size further in. For example, a 64 by 32 box at (100, 50) gets its center at pixel (132,
	 * 66), converted to meters. Any previous body is destroyed first.
	 */
	public final Fixture createBoxBody(float bodyX, float bodyY, float width, float height){
		if(body != null){
			destroyBody();
		}
		bounds.set(bodyX, bodyY, width, height);

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.fixedRotation = fixedRotation;

		float hx = UnitScale.toMeters(width) / 2;
		float hy = UnitScale.toMeters(height) / 2;

		bodyDef.position.set(UnitScale.toMeters(bodyX) + hx, UnitScale.toMeters(bodyY) + hy);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = 1;
		fixtureDef.restitution = 0.0f;

		PolygonShape ps = new PolygonShape();
		if(roundedBottom){
			// Six vertices: a full top edge, with both bottom corners cut by cornerCut.
			ps.set(new float[]{-hx,  hy, hx, hy, 
					  hx, -hy+cornerCut, 
					  hx-cornerCut, -hy, 
					  -hx+cornerCut, -hy , 
					  -hx, -hy+cornerCut});
		}else{
			ps.setAsBox(hx, hy);
		}
		fixtureDef.shape = ps;

		body = world.createBody(bodyDef);
		fixture = body.createFixture(fixtureDef);
		fixture.setUserData(this);

		// Box2D copies the shape into the fixture, so it can be disposed once the fixture exists.
		ps.dispose();
		
		if(hasGroundSensor){
			addGroundSensor();
		}
		return fixture;
	}
	
	/**
	 * Unlike the box methods, this adds no ground sensor, whatever hasGroundSensor holds.
	 */
	public final Fixture createCircleBody(float bodyX, float bodyY, float radius){
		if(body != null){
			destroyBody();
		}
		bounds.set(bodyX, bodyY, radius * 2, radius * 2);

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.fixedRotation = fixedRotation;

		float hx = UnitScale.toMeters(radius);

		bodyDef.position.set(UnitScale.toMeters(bodyX) + hx, UnitScale.toMeters(bodyY) + hx);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = 10;
		fixtureDef.restitution = 0;

		CircleShape cs = new CircleShape();
		cs.setRadius(hx);
		fixtureDef.shape = cs;

		body = world.createBody(bodyDef);
		fixture = body.createFixture(fixtureDef);
		fixture.setUserData(this);
		cs.dispose();
		return fixture;
	}

	/**
	 * offset is in meters and shifts the fixture shape away from the body origin; a copy is kept
	 * for act.
	 */
	public final Fixture createOffsetBoxBody(float bodyX, float bodyY, float width, float height, Vector2 offset, float angle){
		if(body != null){
			destroyBody();
		}
		bounds.set(bodyX, bodyY, width, height);

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.fixedRotation = fixedRotation;

		float hx = UnitScale.toMeters(width) / 2;
		float hy = UnitScale.toMeters(height) / 2;

		bodyDef.position.set(UnitScale.toMeters(this.offset.x + bodyX), UnitScale.toMeters(this.offset.y + bodyY));
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = 1;
		fixtureDef.restitution = 0.0f;

		this.offset.set(offset);

		PolygonShape ps = new PolygonShape();
		if(roundedBottom){
			ps.set(new float[]{-hx + offset.x, hy + offset.y, hx + offset.x, hy + offset.y, 
					  hx + offset.x, -hy+cornerCut + offset.y, 
					  hx-cornerCut + offset.x, -hy + offset.y, 
					  -hx+cornerCut + offset.x, -hy + offset.y, 
					  -hx+offset.x, -hy+cornerCut + offset.y});
		
		}else{
			ps.setAsBox(hx, hy, offset, 0);
		}
		
		fixtureDef.shape = ps;
		
		body = world.createBody(bodyDef);
		fixture = body.createFixture(fixtureDef);
		fixture.setUserData(this);

		ps.dispose();
		
		if(hasGroundSensor){
			addGroundSensor();
		}
		return fixture;
	}
	
	/**
	 * Returns true when any actor recorded by the ground sensor has a ground contact type; without
	 * a sensor it returns false.
	 */
	public final boolean isOnGround() {
		if(hasGroundSensor){
	    	  for(CollidableActor touched: touchingBodies){
	    		  if(groundContactTypes.contains(touched.getContactType())){
	    			  return true;
	    		  }
	    	  }
		}
		return false;
	}
	private void addGroundSensor() {
		if(body != null){
			FixtureDef fd = new FixtureDef();
			fd.density = 10;
			
			PolygonShape contactSensor = new PolygonShape();
			// The sensor size comes from the actor's own width and height, not from the body
			// dimensions, so the actor's size should be set before a body is created.
			float contactWidth = UnitScale.toMeters(getWidth() * widthRatio) / 2;
			float contactHeight = UnitScale.toMeters(sensorThickness) / 2;
			// The sensor is centered 2 pixels below the actor's bottom edge; with the default
			// thickness of 8 it spans from 2 pixels above that edge to 6 below.
			contactSensor.setAsBox(contactWidth, contactHeight, new Vector2(0, UnitScale.toMeters(-getHeight() / 2 - 2)), 0);
			fd.shape = contactSensor;
			groundSensor = body.createFixture(fd);
			contactSensor.dispose();
			groundSensor.setUserData(groundSensorData);
		}
	}

	/**
	 * Snapshots the current velocity and restores it when the runLater actor fires; body must be
	 * non-null at call time.
	 */
	public final void holdVelocity(){
		 final PhysicActor self = this;
		 final Vector2 velocity = new Vector2(body.getLinearVelocity());
		 self.addActor(ImagePool.runLater(new ClickTarget(){
	
				@Override
				public final void run() {
					if(self.body != null){
						self.body.setLinearVelocity(velocity);
					}
				}}
		));
	}
	
	/**
	 * In meters; this fails if there is no body, so callers check getBody first, as
	 * ActorMover.update does.
	 */
	public final float getBodyY() {
		return body.getPosition().y;
	}

	public final Body getBody() {
		return body;
	}

	/**
	 * Nulling the references makes act and the create methods skip the old body; clearing
	 * touchingBodies makes isOnGround false.
	 */
	public void destroyBody(){
		if(body != null){
			world.destroyBody(body);
			body = null;
			fixture = null;
			groundSensor = null;
			touchingBodies.clear();
		}
	}
	
	@Override
	public void act(float delta){
		if(body != null){
			// Physics drives the actor: its center follows the body, shifted by the offset, and
			// bounds follow the actor.
			if( autoSyncPosition){
			if (body != null) {
				setPosition(UnitScale.toPixels(body.getPosition().x), UnitScale.toPixels(body.getPosition().y), Align.center);
				moveBy(UnitScale.toPixels(offset.x), UnitScale.toPixels(offset.y));
				bounds.set(getX(), getY(), getWidth(), getHeight());
				// Rotation is copied only for rotating bodies, with the origin moved so that the
				// actor turns about the body center.
				if (!body.isFixedRotation()) {
					setOrigin(getWidth() / 2 - UnitScale.toPixels(offset.x), getHeight() / 2 - UnitScale.toPixels(offset.y));
					setRotation((float)Math.toDegrees(body.getAngle()));
				}
			}
			}else{
				// The actor drives physics: the body is moved to the actor's center minus the
				// offset, along with the actor's rotation.
				if(body != null){
					body.setTransform(UnitScale.toMeters(getX() + getWidth() / 2) - offset.x, UnitScale.toMeters(getY() + getHeight() / 2) - offset.y, (float)Math.toRadians(getRotation()));
				}
			}
		}
		// Runs child actors and actions, such as the deferred ones from holdVelocity.
		super.act(delta);
	}
	
	public void destroy() {
		destroyBody();
		remove();
	}
	
	@Override
	public final Rectangle getBounds() {
		return bounds;
	}

	@Override
	public ContactType getContactType() {
		return contactType;
	}

	@Override
	public boolean canCollideWith(CollidableActor other) {
		return true;
	}
	
	@Override
	public final void onEndContact(CollidableActor other, Contact contact) {
		for (ContactHandler handler : contactListeners) {
            if (handler.acceptsType(other.getContactType())) {
                handler.onEndContact(other);
            }
        }
	}

	@Override
	public final void onBeginContact(CollidableActor other, Contact contact) {
		for (ContactHandler handler : contactListeners) {
            if (handler.acceptsType(other.getContactType())) {
                handler.onBeginContact(other, contact);
            }
        }
	}

	@Override
	public final void onPreSolve(CollidableActor other, Contact contact,
			Manifold oldManifold) {
		for (ContactHandler handler : contactListeners) {
            if (handler.acceptsType(other.getContactType())) {
                handler.onPreSolve(other, contact, oldManifold);
            }
        }
	}

	@Override
	public final void onPostSolve(CollidableActor other, Contact contact,
			ContactImpulse impulse) {
		for (ContactHandler handler : contactListeners) {
            handler.acceptsType(other.getContactType());
        }
	}

	/**
	 * Centers the actor in the given rectangle; for example, x 10, y 20 with size 40 by 60 puts
	 * its center at (30, 50).
	 */
	public void placeCentered(float x, float y, float width, float height) {
		setPosition(width / 2 + x, height / 2 + y, Align.center);
		
	}
	/**
	 * Subclasses that build their body through initBody must override it, because the base version
	 * throws.
	 */
	public void initBody(){
		throw new RuntimeException("Child of PhysicActor must override initBody()!");
	}

}
