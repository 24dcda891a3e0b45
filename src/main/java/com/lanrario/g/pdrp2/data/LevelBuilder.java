/*
 * Reads a Tiled map into level data and then turns that data into game actors. The constructor
 * runs loadMap, which takes the tile size and level size from the first tile layer, caches one
 * texture region per map element, then reads the physicLand, elem and param layers into collision
 * areas, tile entries, turn-back areas, revive points and the level time. spawnElements is called
 * afterwards to build one physics actor per stored tile entry and add it to a stage group. Tile
 * size is written into the global GameSettings, and later steps read it back from there.
 */
package com.lanrario.g.pdrp2.data;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.lanrario.g.pdrp2.actor.element.BreakableBlock;
import com.lanrario.g.pdrp2.actor.element.CollectItem;
import com.lanrario.g.pdrp2.actor.element.MonsterActor;
import com.lanrario.g.pdrp2.actor.element.PhysicActor;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.actor.obstacle.EdgePlatform;
import com.lanrario.g.pdrp2.actor.obstacle.FallingBlock;
import com.lanrario.g.pdrp2.actor.obstacle.FallingRock;
import com.lanrario.g.pdrp2.actor.obstacle.FlyingTrap;
import com.lanrario.g.pdrp2.actor.obstacle.MovingPlatform;
import com.lanrario.g.pdrp2.actor.obstacle.Snowman;
import com.lanrario.g.pdrp2.actor.obstacle.Windmill;
import com.lanrario.g.pdrp2.actor.obstacle2.BlinkingPipe;
import com.lanrario.g.pdrp2.actor.obstacle2.Sentry;
import com.lanrario.g.pdrp2.actor.obstacle2.ShieldPickup;
import com.lanrario.g.pdrp2.actor.obstacle2.SpinnerTrap;
import com.lanrario.g.pdrp2.actor.obstacle2.SplashFish;
import com.lanrario.g.pdrp2.actor.obstacle2.SwoopingMonster;
import com.lanrario.g.pdrp2.actor.obstacle2.ToggleTrap;
import com.lanrario.g.pdrp2.actor.pickup.Apple;
import com.lanrario.g.pdrp2.actor.pickup.Banana;
import com.lanrario.g.pdrp2.actor.pickup.Coin;
import com.lanrario.g.pdrp2.actor.pickup.Grape;
import com.lanrario.g.pdrp2.actor.pickup.Mushroom;
import com.lanrario.g.pdrp2.actor.pickup.Orange;
import com.lanrario.g.pdrp2.actor.pickup.Peach;
import com.lanrario.g.pdrp2.data.element.MapElement;
import com.lanrario.g.pdrp2.data.layout.CollisionArea;
import com.lanrario.g.pdrp2.data.layout.TileEntry;
import com.lanrario.g.pdrp2.data.types.ContactType;
import com.lanrario.g.pdrp2.data.types.MapElemActiveElemType;
import com.lanrario.g.pdrp2.data.types.MapElemCollectItemType;
import com.lanrario.g.pdrp2.data.types.MapElemMonsterType;
import com.lanrario.g.pdrp2.data.types.MapElemObstacleType;
import com.evvebex.util.IdLookup;

import java.util.HashMap;
import java.util.Map;

public final class LevelBuilder {

	/**
	 * Static, so one map is shared by all builders; loadMap clears and refills it, and
	 * spawnElements looks regions up here by element.
	 */
	private static Map<MapElement, TextureRegion> tileRegions;
	private TiledMap map;
	/**
	 * Pixel width of the level: tile width times the column count of the first tile layer; it
	 * stays 0 when the map has no tile layer, which loadMap rejects.
	 */
	private float levelWidth;

	public final float getLevelHeight() {
		return this.levelHeight;
	}

	public final float getLevelWidth() {
		return this.levelWidth;
	}

	/**
	 * These getters return the arrays themselves, so changes made by callers show up here.
	 */
	public final Array<CollisionArea> getCollisionAreas() {
		return this.collisionAreas;
	}

	public final Array<CollisionArea> getTurnBackAreas() {
		return this.turnBackAreas;
	}

	public final float getLevelTime() {
		return this.levelTime;
	}

	public final Array<Vector2> getRevivePoints() {
		return this.revivePoints;
	}

	/**
	 * Filled from unnamed objects on the physicLand layer; it stays empty when that layer is
	 * absent.
	 */
	private Array<CollisionArea> collisionAreas = new Array();

	private Array<CollisionArea> turnBackAreas = new Array();

	private Array<Vector2> revivePoints = new Array();

	private float levelHeight;

	private float levelTime;

	/**
	 * One entry per non-empty elem-layer cell whose tile maps to a MapElement, stored row by row
	 * from y = 0; spawnElements walks them in this order.
	 */
	private Array<TileEntry> tileEntries = new Array();

	static {
		tileRegions = new HashMap();
	}

	/**
	 * All parsing happens here, so the getters are ready as soon as the constructor returns, and
	 * bad map data surfaces as an exception from the constructor.
	 */
	public LevelBuilder(TiledMap tiledMap) {
		this.map = tiledMap;
		loadMap(tiledMap);
	}

	private void loadMap(TiledMap map) {
		// Only the first tile layer counts: the break ends the loop once that layer has set the
		// global tile size and the level size.
		for (MapLayer mapLayer : map.getLayers()) {
			if (!(mapLayer instanceof TiledMapTileLayer))
				continue;
			TiledMapTileLayer layer = (TiledMapTileLayer) mapLayer;
			GameSettings.tileWidth = layer.getTileWidth();
			GameSettings.tileHeight = layer.getTileHeight();
			// Example: 48-pixel tiles on a 100-column layer give a width of 4800; the height is
			// worked out the same way from the row count.
			this.levelWidth = (layer.getTileWidth() * layer.getWidth());
			this.levelHeight = (layer.getTileHeight() * layer.getHeight());
			break;
		}
		// Cleared before refilling so that regions from a previously loaded map do not remain.
		tileRegions.clear();
		for (TiledMapTileSet tileSet : map.getTileSets()) {
			for (TiledMapTile tile : tileSet) {
				// The key is the tile id less 324, and tiles with no matching element are skipped.
				// Only the first tile found for each element sets its region.
				MapElement element = IdLookup.find(MapElement.class,
						tile.getId() - 324);
				if ((element != null)
						&& (!tileRegions.containsKey(element))) {
					TextureRegion tileRegion = tile.getTextureRegion();
					// An element may span several tiles, so the region is cut to the element's
					// full size rather than to a single tile.
					int width = (int) (element.getWidthInTiles() * GameSettings.tileWidth);
					int height = (int) (element.getHeightInTiles() * GameSettings.tileHeight);
					// the element image extends upwards from the tile's own row
					int regionY = (int) (tileRegion.getRegionY() - height
							+ GameSettings.tileHeight);
					// Example: an element 2 tiles tall with 48-pixel tiles gives a height of 96
					// and regionY = tile regionY - 96 + 48, so the cut starts 48 pixels above the
					// tile's own region and ends at that tile's bottom edge.
					TextureRegion region = new TextureRegion(
							tileRegion.getTexture(), tileRegion.getRegionX(),
							regionY, width, height);
					tileRegions.put(element, region);
				}
			}
		}
		// Checked only after the tileset pass; it fires when no tile layer was found or that layer
		// had zero width, and it stops construction with a RuntimeException.
		if (this.levelWidth == 0.0F)
			throw new RuntimeException("地图配置错误！！ 没有TiledLayer!无法获取地图宽度！");
		// Optional layer; without it collisionAreas stays empty.
		MapLayer collisionLayer = map.getLayers().get("physicLand");
		if (collisionLayer != null)
			loadCollisionLayer(collisionLayer);
		// The cast assumes the layer named elem is a tile layer.
		TiledMapTileLayer elemLayer = (TiledMapTileLayer) map.getLayers()
				.get("elem");
		if (elemLayer != null) {
			loadTileEntries(elemLayer);
			// Hidden after reading so the map renderer skips it; its tiles appear through the
			// actors that spawnElements builds.
			elemLayer.setVisible(false);
		}
		// The param layer supplies turn-back areas, revive points and the levelTime property.
		MapLayer paramLayer = map.getLayers().get("param");
		if (paramLayer != null) {
			loadParamLayer(paramLayer);
			// The "levelTime" property and 5.0F go to UiHelper.parseFloat. Without a param layer,
			// levelTime stays 0.
			this.levelTime = UiHelper.parseFloat(
					paramLayer.getProperties().get("levelTime",
							 String.class), 5.0F);
		}
	}

	/**
	 * Only unnamed objects become collision areas; the first check skips any object with a
	 * non-empty name.
	 */
	private void loadCollisionLayer(MapLayer mapLayer) {
		for (MapObject mapObject : mapLayer.getObjects()) {
			if ((mapObject.getName() != null)
					&& (!mapObject.getName().isEmpty()))
				continue;
			// A rectangle becomes solid ground, marked airLand false, with the rectangle's
			// position and size.
			if ((mapObject instanceof RectangleMapObject)) {
				RectangleMapObject rectangleMapObject = (RectangleMapObject) mapObject;
				CollisionArea collisionArea = new CollisionArea();
				collisionArea.airLand = false;
				collisionArea.x = rectangleMapObject.getRectangle().x;
				collisionArea.y = rectangleMapObject.getRectangle().y;
				collisionArea.width = rectangleMapObject.getRectangle().width;
				collisionArea.height = rectangleMapObject.getRectangle().height;
				this.collisionAreas.add(collisionArea);
			} else if ((mapObject instanceof PolylineMapObject)) {
				PolylineMapObject polylineMapObject = (PolylineMapObject) mapObject;
				CollisionArea collisionArea = new CollisionArea();
				collisionArea.airLand = true;
				collisionArea.x = polylineMapObject.getPolyline().getX();
				collisionArea.y = polylineMapObject.getPolyline().getY();
				collisionArea.width = polylineMapObject.getPolyline().getLength();
				collisionArea.height = 0.0F;
				this.collisionAreas.add(collisionArea);
			}
		}
	}

	/**
	 * Objects are picked by name and other names are ignored; objects with either recognised name
	 * are cast to RectangleMapObject.
	 */
	private void loadParamLayer(MapLayer mapLayer) {
		for (MapObject mapObject : mapLayer.getObjects())
			if ("turnback".equals(mapObject.getName())) {
				RectangleMapObject rectangleMapObject = (RectangleMapObject) mapObject;
				CollisionArea turnBackArea = new CollisionArea();
				turnBackArea.x = rectangleMapObject.getRectangle().x;
				turnBackArea.y = rectangleMapObject.getRectangle().y;
				turnBackArea.width = rectangleMapObject.getRectangle().width;
				turnBackArea.height = rectangleMapObject.getRectangle().height;
				this.turnBackAreas.add(turnBackArea);
			} else if ("revive".equals(mapObject.getName())) {
				RectangleMapObject rectangleMapObject = (RectangleMapObject) mapObject;
				// Only the rectangle's x and y are kept as the revive point; its size is dropped.
				this.revivePoints.add(new Vector2(rectangleMapObject.getRectangle().x,
						rectangleMapObject.getRectangle().y));
			}
	}

	private void loadTileEntries(TiledMapTileLayer tiledMapTileLayer) {
		// Scans every cell of the layer, with y in the outer loop and x in the inner loop.
		for (int y = 0; y < tiledMapTileLayer.getHeight(); y++) {
			for (int x = 0; x < tiledMapTileLayer.getWidth(); x++) {
				TileEntry tile = null;

				TiledMapTileLayer.Cell cell = tiledMapTileLayer.getCell(x, y);
				TiledMapTile tiledMapTile = cell != null ? cell.getTile()
						: null;

				// Empty cells, where either the cell or its tile is null, get no entry.
				if (tiledMapTile == null) {
					continue;
				} else {
					// The position is the cell's pixel corner: with 48-pixel tiles, cell (3, 2)
					// gives (144, 96).
					float posX = GameSettings.tileWidth * x;
					float posY = GameSettings.tileHeight * y;
					// Uses the same id offset as the region cache in loadMap, so entries and
					// regions are keyed alike.
					MapElement mapElement = IdLookup.find(MapElement.class,
							tiledMapTile.getId() - 324);

					if (mapElement != null) {
						tile = new TileEntry();
						tile.x = posX;
						tile.y = posY;
						// Width and height cover the element's full tile span, for example 2 × 48
						// = 96.
						tile.width = mapElement.getWidthInTiles() * GameSettings.tileWidth;
						tile.height = mapElement.getHeightInTiles() * GameSettings.tileHeight;
						tile.element = mapElement;
					}
				}
				if (tile != null) {
					tileEntries.add(tile);
				}
			}
		}
	}

	/**
	 * Every call creates new actors for all tile entries, so calling it twice spawns every element
	 * twice.
	 */
	public final void spawnElements(World b3dWorld, Group stage, int x, int y,
			Player player) {
		for (TileEntry tile : tileEntries) {
			MapElement mapElement = tile.element;

			PhysicActor physicActor = null;

			// The element's category picks the branch; within a branch, element id - 1 indexes
			// that category's enum, so id 1 means its first constant.
			switch (mapElement.getType()) {
			case CollectItems: {
				MapElemCollectItemType mapElemCollectItemType = MapElemCollectItemType
						.values()[tile.element.getElementId() - 1];
				// Collect items, active elements and obstacles receive the cached region for their
				// element; monsters receive none.
				TextureRegion textureRegion = tileRegions.get(tile.element);

				CollectItem collectItem = null;

				switch (mapElemCollectItemType) {
				case BambooCoin: {
					collectItem = new Coin(b3dWorld, textureRegion);
					physicActor = collectItem;
					break;
				}
				case BambooLife: {
					collectItem = new Banana(b3dWorld, textureRegion);
					physicActor = collectItem;
					break;
				}
				case BambooPower: {
					collectItem = new Apple(b3dWorld, textureRegion);
					physicActor = collectItem;
					break;
				}
				case SpeedUp: {
					collectItem = new Orange(b3dWorld, textureRegion);
					physicActor = collectItem;
					break;
				}
				case Super: {
					collectItem = new Mushroom(b3dWorld, textureRegion);
					physicActor = collectItem;
					break;
				}
				case Sword: {
					collectItem = new Peach(b3dWorld, textureRegion);
					physicActor = collectItem;
					break;
				}
				case Time: {
					collectItem = new Grape(b3dWorld, textureRegion);
					physicActor = collectItem;
					break;
				}
				}
				// This is reached with a non-null actor only when a case matched; an enum constant
				// with no case leaves physicActor null, and the element falls through to the
				// static image below.
				if (physicActor != null) {
					collectItem.setPlayer(player);
				}
				break;
			}
			case ActiveElem: {
				MapElemActiveElemType type = MapElemActiveElemType.values()[tile.element.getElementId() - 1];
				TextureRegion textureRegion = tileRegions.get(tile.element);

				switch (type) {
				case Trap: {
					// Fully qualified because this is the obstacle package's BreakableBlock, not
					// the element BreakableBlock imported above and used for Obstacles.
					physicActor = new com.lanrario.g.pdrp2.actor.obstacle.BreakableBlock(b3dWorld, textureRegion);
					break;
				}
				case BambooShip: {
					physicActor = new MovingPlatform(b3dWorld, textureRegion);
					break;
				}
				case Frog: {
					physicActor = new Snowman(b3dWorld, textureRegion);
					break;
				}
				case LittlePanda: {
					// This case and the Stone and RollWood cases also take the player.
					physicActor = new FlyingTrap(b3dWorld, textureRegion,
							player);
					break;
				}
				case Stone: {
					physicActor = new FallingRock(b3dWorld, textureRegion,
							player);
					break;
				}
				case RollWood: {
					physicActor = new FallingBlock(b3dWorld, textureRegion,
							player);
					break;
				}
				case RotateBoard: {
					physicActor = new Windmill(b3dWorld, textureRegion);
					break;
				}
				case TmpLand: {
					physicActor = new EdgePlatform(b3dWorld, textureRegion);
					break;
				}
				}
				break;
			}
			case Monster: {
				MonsterActor monsterActor = null;
				MapElemMonsterType mapElemMonsterType = MapElemMonsterType
						.values()[mapElement.getElementId() - 1];
				switch (mapElemMonsterType) {
				case Bee: {
					monsterActor = new SwoopingMonster(b3dWorld);
					physicActor = monsterActor;
					break;
				}
				case Hedgehog: {
					monsterActor = new BlinkingPipe(b3dWorld);
					physicActor = monsterActor;
					break;
				}
				case Manis: {
					monsterActor = new SpinnerTrap(b3dWorld);
					physicActor = monsterActor;
					break;
				}
				case Snake: {
					monsterActor = new ShieldPickup(b3dWorld);
					physicActor = monsterActor;
					break;
				}
				case Tiger: {
					monsterActor = new ToggleTrap(b3dWorld);
					physicActor = monsterActor;
					break;
				}
				case Walker: {
					monsterActor = new Sentry(b3dWorld);
					physicActor = monsterActor;
					break;
				}
				case Fish:
					monsterActor = new SplashFish(b3dWorld);
					physicActor = monsterActor;
					break;
				}
				if (physicActor != null) {
					monsterActor.setPlayer(player);
				}

				break;
			}
			case Obstacles: {
				BreakableBlock breakableBlock = new BreakableBlock(
						b3dWorld, tileRegions.get(tile.element));
				// Every obstacle id builds an element BreakableBlock; only WoodBox also gets
				// setCrumbling(true).
				if (tile.element.getElementId() == MapElemObstacleType.WoodBox.getElementId()) {
					breakableBlock.setCrumbling(true);
				}
				physicActor = breakableBlock;
				break;
			}

			// Categories without a case leave physicActor null and get the static image actor.
			default:
				break;
			}
			// For built actors the order is: add the actor to the stage, centre it in the tile
			// entry's box, then call initBody last, once position and size are set.
			if (physicActor != null) {
				stage.addActor(physicActor);
				physicActor.placeCentered(tile.x, tile.y, tile.width, tile.height);
				physicActor.moveBy(0, 0);
				physicActor.initBody();
			} else {
				// Fallback: an anonymous actor that reports StagePhysic and shows the element's
				// region as an image.
				physicActor = new PhysicActor(b3dWorld) {
					@Override
					public ContactType getContactType() {
						return ContactType.StagePhysic;
					}
				};

				TextureRegion textureRegion = tileRegions.get(tile.element);

				Image mapImage = new Image(textureRegion);
				physicActor.addActor(mapImage);
				// The size comes from the image, so the box body below matches the drawn region.
				physicActor.setSize(mapImage.getWidth(), mapImage.getHeight());

				stage.addActor(physicActor);

				// Placed at the entry's corner, not centred as the built actors are.
				physicActor.setPosition(tile.x + 0, tile.y + 0);

				// Create a body for the actor and set it to static
				physicActor.createBoxBody(physicActor.getX(),
						physicActor.getY(), physicActor.getWidth(),
						physicActor.getHeight());
				// Set to static after creation so the body stays fixed in the world.
				physicActor.getBody().setType(BodyDef.BodyType.StaticBody);
			}
		}
	}

	public TiledMap getMap() {
		return this.map;
	}
}
