/*
 * Draws a Tiled map through an orthogonal renderer and turns the level's collision and turn-back
 * areas into static Box2D bodies. The constructor takes the map, size and world from the
 * LevelBuilder and the shared GameState camera. createFixtures then walks the collision areas:
 * air-land areas become a chain and the rest become solid boxes, while turn-back areas become
 * sensor boxes. Area coordinates are offset by the actor's position when createFixtures runs, so
 * the actor should be placed first. Each fixture carries a SimpleCollider holding its contact type
 * and pixel rectangle.
 */
package com.lanrario.g.pdrp2.actor;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.lanrario.g.pdrp2.state.GameState;
import com.lanrario.g.pdrp2.data.SimpleCollider;
import com.lanrario.g.pdrp2.data.LevelBuilder;
import com.lanrario.g.pdrp2.data.layout.CollisionArea;
import com.lanrario.g.pdrp2.data.types.ContactType;
import com.lanrario.g.pdrp2.map.UnitScale;


public final class TiledMapActor extends Actor
{
	private World world;
	private LevelBuilder stageData;
	private TiledMap map;
	private OrthographicCamera camera;
	private OrthogonalTiledMapRenderer renderer;
	private Array<Body> bodies = new Array<Body>();
	
	public TiledMapActor(LevelBuilder stage, Batch batch, World world)
	{
		this.stageData = stage;
		this.map = stage.getMap();
		this.world = world;
		
		setSize(stage.getLevelWidth(), stage.getLevelHeight());
		
		// Unit scale 1 draws one map pixel per world unit, and the renderer shares the stage's
		// batch, which draw relies on.
		renderer = new OrthogonalTiledMapRenderer(map, 1f, batch);
		camera = GameState.camera;
	}

	public void createFixtures()
	{
		ContactType type;
		for(CollisionArea area : stageData.getCollisionAreas())
		{
			// The air-land flag only picks the contact type here; createFixture reads the same
			// flag to choose between a chain and a box.
			type = area.airLand ? ContactType.StageAirLandPhysic : ContactType.StagePhysic;
			createFixture(area, type, false);
		}

		for(CollisionArea area : stageData.getTurnBackAreas())
		{
			// Turn-back areas are always sensor boxes, so they report contacts without pushing
			// bodies.
			createBoxFixture(area, ContactType.EnemyMonsterTurnBackSign, true);
		}
	}
	
	private Fixture createFixture(CollisionArea area, ContactType contactType, boolean ghost)
	{
		if(area.airLand)
		{
			// air-land areas are a flat chain along the area's bottom edge
			BodyDef def = new BodyDef();
			def.type = BodyType.StaticBody;
			float x = area.x;
			float y = area.y;
			Polyline polyline = new Polyline(new float[]{0, 0, area.width, 0});
			polyline.setPosition(x + getX(), y + getY());
			// The body sits at the area's bottom-left corner plus the actor offset, converted with
			// UnitScale.toMeters; the chain vertices stay relative to it.
			def.position.set(UnitScale.toMeters(polyline.getX()), UnitScale.toMeters(polyline.getY()));
			Body body = world.createBody(def);
			bodies.add(body);
			float[] vertices = new float[polyline.getVertices().length];
			float maxX = 0, maxY = 0;
			for (int i = 0; i < vertices.length; i+=2)
			{
				vertices[i] = UnitScale.toMeters(polyline.getVertices()[i]);
				vertices[i + 1] = UnitScale.toMeters(polyline.getVertices()[i + 1]);
				// maxX and maxY track the largest local x and y. For this flat chain they end as
				// area.width and 0, so the collider box has zero height.
				if(maxX < polyline.getVertices()[i]){
					maxX = polyline.getVertices()[i];
				}
				if(maxY < polyline.getVertices()[i + 1]){
					maxY = polyline.getVertices()[i + 1];
				}
			}
			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.isSensor = false;
			ChainShape chainShape = new ChainShape();
			chainShape.createChain(vertices);
			fixtureDef.shape = chainShape;

			SimpleCollider simpleCollider = new StaticBodyData(contactType, new Rectangle(polyline.getX(), polyline.getY(), maxX, maxY));
			Fixture fixture = body.createFixture(fixtureDef);
			fixture.setUserData(simpleCollider);
			// Box2D copies the shape into the fixture, so the native shape can be freed right
			// after.
			chainShape.dispose();
			return fixture;
		}
		return createBoxFixture(area, contactType, false);
	}
	
	private Fixture createBoxFixture(CollisionArea area, ContactType contactType, boolean ghost)
	{
		BodyDef def = new BodyDef();
		def.type = BodyType.StaticBody;
		Rectangle box = new Rectangle(area.x + getX(), area.y + getY(), area.width, area.height);

		float hw = UnitScale.toMeters(box.getWidth()) / 2f;
		float hh = UnitScale.toMeters(box.getHeight()) / 2f;
		// Box2D places a box body at its center, so the corner is shifted by the half extents; for
		// a 64x32 px area at (0,0), hw is toMeters(64)/2 and cx is toMeters(0)+hw.
		float cx = UnitScale.toMeters(box.x) + hw;
		float cy = UnitScale.toMeters(box.y) + hh;
		def.position.set(cx, cy);
		Body body = world.createBody(def);
		bodies.add(body);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.isSensor = ghost;
		PolygonShape poly = new PolygonShape();
		poly.setAsBox(hw, hh);
		fixtureDef.shape = poly;
		// One collider object is shared by the box and the top edge fixture of this body.
		SimpleCollider simpleCollider = new SimpleCollider(contactType, box);
		body.createFixture(fixtureDef).setUserData(simpleCollider);
		poly.dispose();

		// edge just above the box top, with ghost vertices 46 px beyond each side
		EdgeShape edgeShape;
		edgeShape = new EdgeShape();
		// Local y is half the height plus 1 px above the body center, which is 1 px over the box
		// top; for a 32 px tall box that is toMeters(17).
		float y = UnitScale.toMeters(box.height / 2f + 1);
		edgeShape.set(-hw, y, hw, y);
		// Box2D uses ghost vertices to treat the edge as part of a longer surface when resolving
		// contacts near its ends.
		edgeShape.setVertex0(-hw - UnitScale.toMeters(46), y);
		edgeShape.setVertex3(hw + UnitScale.toMeters(46), y);
		// fixtureDef is reused, so the edge inherits the box's sensor flag.
		fixtureDef.shape = edgeShape;
		Fixture fixture = body.createFixture(fixtureDef);
		fixture.setUserData(simpleCollider);
		edgeShape.dispose();
		return fixture;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// The renderer begins and ends the batch itself, so the stage's open batch is ended first
		// and reopened afterwards for actors drawn later.
		batch.end();
		renderer.setView(camera);
		renderer.render();
		batch.begin();
	}
	
	/**
	 * Adds no members, so only its class sets the air-land chain colliders apart from box
	 * colliders.
	 */
	public final class StaticBodyData extends SimpleCollider
	{
		public StaticBodyData(final ContactType contactType, final Rectangle aabb) { super(contactType, aabb); }
	}
}
