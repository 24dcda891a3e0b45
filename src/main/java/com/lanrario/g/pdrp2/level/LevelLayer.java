/*
 * Runs one playable level: it builds parallax backgrounds, a tiled map with Box2D fixtures, the
 * player, a HUD and several dialogs, then advances physics and game rules on each frame.
 * onAllClosed does all of the setup, and act drives the frame loop; while the level is not paused,
 * act steps the physics world, acts the children and calls updateGame, which handles falls,
 * checkpoints, the win check and camera tracking. The paused and levelFinished flags are shared
 * with the dialog callbacks and HUD actions, which set and test them. Lives, energy, coins and
 * remaining time live in GameState statics that the HUD actions, item buttons and win logic all
 * read and change. Native resources are freed by dispose once the layer is removed from its
 * parent.
 */
package com.lanrario.g.pdrp2.level;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actions.ClickTarget;
import com.evvebex.ads.AdManager;
import com.evvebex.callbacks.Callback;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.callbacks.ReadyCheck;
import com.evvebex.core.EventLogger;
import com.evvebex.core.StageManager;
import com.evvebex.listeners.ButtonClickListener;
import com.evvebex.oldad.LegacyAdSettings;
import com.evvebex.popups.Popup;
import com.evvebex.popups.PopupStack;
import com.evvebex.util.ImagePool;
import com.evvebex.util.UpdateRegistry;
import com.lanrario.g.pdrp2.actor.TiledMapActor;
import com.lanrario.g.pdrp2.actor.element.PhysicActor;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.actor.element.ActiveElement;
import com.lanrario.g.pdrp2.actor.ui.ItemDialog;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.LevelBuilder;
import com.lanrario.g.pdrp2.data.SimpleCollider;
import com.lanrario.g.pdrp2.data.types.ContactType;
import com.lanrario.g.pdrp2.data.types.ItemType;
import com.lanrario.g.pdrp2.map.BackgroundPaths;
import com.lanrario.g.pdrp2.map.GameMapLoader;
import com.lanrario.g.pdrp2.map.UnitScale;
import com.lanrario.g.pdrp2.dialogs.GameOverDialog;
import com.lanrario.g.pdrp2.dialogs.LevelStartDialog;
import com.lanrario.g.pdrp2.dialogs.PauseDialog;
import com.lanrario.g.pdrp2.dialogs.PropsDialog;
import com.lanrario.g.pdrp2.dialogs.ReviveDialog;
import com.lanrario.g.pdrp2.dialogs.WinDialog;
import com.lanrario.g.pdrp2.state.GameState;
import com.lanrario.g.pdrp2.state.SaveManager;

public final class LevelLayer extends PopupStack {

    private int levelNumber;
    private OrthographicCamera camera;
    private TiledMap tiledMap;
    private Box2DDebugRenderer debugRenderer;
    private Batch batch;
    /**
     * While true, act advances only the HUD and popups, so physics, updateGame and the actions
     * attached to the layer itself stop. Every dialog's show callback sets it; the pause, props
     * and start dialogs clear it when they hide.
     */
    boolean paused;
    private World physicsWorld;
    private TiledMapActor levelActor;
    private float elapsedTime;
    private float minCameraX;
    private float maxCameraX;
    private float minCameraY;
    private float maxCameraY;
    private float mapWidth;
    private float mapHeight;
    /**
     * Set on a win, on the timer running out and when the revive dialog hides; once true, the
     * timer action hides the hurry-up text and removes itself.
     */
    boolean levelFinished = false;
    /**
     * worldGroup holds the four background layers and is added to the layer before screenGroup, so
     * it draws behind it. scrollGroup sits inside screenGroup, is shifted by the camera, and holds
     * tileLayer, actorLayer and effectLayer in that draw order. hudGroup is added after
     * screenGroup and is never shifted.
     */
    private Group worldGroup = new Group();
    private Group scrollGroup = new Group();
    private Group tileLayer = new Group();
    private Group actorLayer = new Group();
    private Group effectLayer = new Group();
    private Group screenGroup = new Group();
    private Group hudGroup = new Group();
    /**
     * Multiplies both the frame delta and the fixed physics step in act; a value of 1 runs at
     * normal speed.
     */
    private float speedScale = 1;
    /**
     * Given to the player as its death listener; it shows the revive dialog, whose show callback
     * pauses the level, and then starts that dialog's countdown.
     */
    private Callback onPlayerDeath = new Callback() {
        @Override
        public void call() {
            reviveDialog.present();
            reviveDialog.startCountdown();
        }
    };
    /**
     * Layer 1 holds the BG_ROW_4 image, is added first and scrolls slowest, at 1/8 of the camera
     * offset. Layer 4 holds BG_ROW_1, is added last, draws on top and scrolls fastest, at 1/4.
     */
    private Group backgroundLayer1;
    private Group backgroundLayer2;
    private Group backgroundLayer3;
    private Group backgroundLayer4;


    /**
     * Lets two fixtures collide only if both collidables accept each other.
     */
    private final ContactFilter contactFilter = new ContactFilter() {
        @Override
        public boolean shouldCollide(Fixture fixtureA, Fixture fixtureB) {
            if(fixtureA.getUserData() instanceof CollidableActor && fixtureB.getUserData() instanceof CollidableActor){
                CollidableActor collidableActorA= (CollidableActor) fixtureA.getUserData();
                CollidableActor collidableActorB= (CollidableActor) fixtureB.getUserData();
                return collidableActorA.canCollideWith(collidableActorB) && collidableActorB.canCollideWith(collidableActorA);
            }
            return false;
        }
    };


    /**
     * Forwards the Box2D contact events to both collidables of a contact.
     */
    private final ContactListener contactListener = new ContactListener() {
        @Override
        public void preSolve(Contact contact, Manifold oldManifold) {
            // Box2D only makes contacts for pairs the contact filter accepted, so both user data
            // values are CollidableActor here and the casts hold.
            CollidableActor collidableActorA= (CollidableActor) contact.getFixtureA().getUserData();
            CollidableActor collidableActorB= (CollidableActor) contact.getFixtureB().getUserData();
            // Each side is told about the contact with the other side as its partner, so neither
            // actor has to work out whether it was fixture A or B.
            collidableActorA.onPreSolve(collidableActorB,contact,oldManifold);
            collidableActorB.onPreSolve(collidableActorA,contact,oldManifold);

        }

        @Override
        //This method is called after the collision resolution.
        public void postSolve(Contact contact, ContactImpulse impulse) {
            CollidableActor collidableActorA= (CollidableActor) contact.getFixtureA().getUserData();
            CollidableActor collidableActorB= (CollidableActor) contact.getFixtureB().getUserData();
            collidableActorA.onPostSolve(collidableActorB,contact,impulse);
            collidableActorB.onPostSolve(collidableActorA,contact,impulse);

        }

        @Override
        //This method is called when a contact point is removed.
        public void endContact(Contact contact) {
            CollidableActor collidableActorA= (CollidableActor) contact.getFixtureA().getUserData();
            CollidableActor collidableActorB= (CollidableActor) contact.getFixtureB().getUserData();
            collidableActorA.onEndContact(collidableActorB,contact);
            collidableActorB.onEndContact(collidableActorA,contact);

        }

        @Override
        //A contact point is added when two fixtures first collide.
        public void beginContact(Contact contact) {
            CollidableActor collidableActorA= (CollidableActor) contact.getFixtureA().getUserData();
            CollidableActor collidableActorB= (CollidableActor) contact.getFixtureB().getUserData();
            collidableActorA.onBeginContact(collidableActorB,contact);
            collidableActorB.onBeginContact(collidableActorA,contact);
        }
    };


    Player player;
    Label coinLabel, timerLabel;
    private LevelBuilder levelData;
    private float checkpointX, checkpointY;

    private Image pauseButton;
    ItemDialog[] itemButtons;

    PauseDialog pauseMenu;
    PropsDialog propsDialog;
    LevelStartDialog startDialog;
    ReviveDialog reviveDialog;

    @Override
    protected boolean canCloseSelf() {
        pauseMenu.present();
        return false;
    }

    /**
     * Gives the backgrounds a parallax effect. Each layer moves left by a fraction of the offset
     * past half the screen width, and the modulo wraps that shift into the range from minus one
     * layer width to 0.
     */
    private void scrollBackground(float cameraX){
        // Before the offset becomes positive, all four layers stay at x = 0.
        if(cameraX < screenGroup.getWidth()/2){
            backgroundLayer1.setX(0);
            backgroundLayer2.setX(0);
            backgroundLayer3.setX(0);
            backgroundLayer4.setX(0);
        }else{
            float offset = cameraX-screenGroup.getWidth()/2;
            // For example, with an offset of 480, the layers move to -60, -80, -96 and -120, each
            // wrapped by its own width.
            backgroundLayer1.setX((-offset / 8)%backgroundLayer1.getWidth());
            backgroundLayer2.setX((-offset / 6)%backgroundLayer2.getWidth());
            backgroundLayer3.setX((-offset / 5)%backgroundLayer3.getWidth());
            backgroundLayer4.setX((-offset / 4)%backgroundLayer4.getWidth());
        }
    }

    /**
     * A respawn grants 15 extra seconds, because timeLeft is the remaining time counted down by
     * the HUD timer.
     */
    private void respawnPlayer() {
        GameState.timeLeft += 15;
        // scene2d's addActor first detaches the player from any current parent, so the player ends
        // up in actorLayer exactly once.
        actorLayer.addActor(player);
        // The position is set before initBody, the same order used at the first spawn.
        player.setPosition(checkpointX, checkpointY);
        player.initBody();
        player.reset();
        player.startBlink(3);
        // A z-index past the last child puts the player at the end of actorLayer's children, so it
        // draws above the spawned elements.
        player.setZIndex(player.getParent().getChildren().size + 1);
        player.getJumpController().moveRight(true);
        // Every ActiveElement in actorLayer goes back to its stored position, so the section after
        // the checkpoint is reset along with the player.
        for (Actor actor : actorLayer.getChildren()) {
            if (actor instanceof ActiveElement) {
                ActiveElement respawnableActor = (ActiveElement) actor;
                respawnableActor.restorePosition();
            }
        }
    }

    /**
     * Index of the next revive point in levelData that the player has not yet passed; it only
     * grows during a level.
     */
    private int checkpointIndex = 0;

    private void updateGame() {

        // A fall is detected once the body drops more than 1.5 player heights below y = 0, in
        // meters. One life buys a respawn at the last checkpoint; with no lives left, the player
        // dies.
        if (player.getBody() != null && player.getBody().getPosition().y < -UnitScale.toMeters(player.getHeight() * 1.5f)) {
            if (GameState.lifeStock.getIntValue() > 0) {
                GameState.lifeStock.decreaseValue(1f);
                respawnPlayer();
            } else {
                player.die();
            }

        } else {
            // At most one checkpoint is taken per frame, in list order, when the player's x passes
            // the next point's x. The points are therefore expected in increasing x order.
            if (levelData.getRevivePoints().size > checkpointIndex) {
                Vector2 point = levelData.getRevivePoints().get(checkpointIndex);
                if (player.getX() > point.x) {
                    checkpointX = point.x;
                    checkpointY = point.y;
                    checkpointIndex++;
                    // The loop walks over a copied array because remove() changes actorLayer's
                    // children during the iteration.
                    for (Actor actor : actorLayer.getChildren().toArray()) {
                        if (actor instanceof PhysicActor) {
                            PhysicActor physicActor = (PhysicActor) actor;
                            // A physics actor is freed when its right edge lies more than half the
                            // layer width to the left of the new checkpoint. For example, with a
                            // checkpoint at 3000 and a layer width of 1280, any actor ending
                            // before x = 2360 is destroyed and removed.
                            if (physicActor.getX() + physicActor.getWidth() < checkpointX - getWidth() / 2) {
                                physicActor.destroyBody();
                                physicActor.remove();
                            }
                        }
                    }
                }
            }
            // The level is won once the player's x passes maxCameraX plus half the screen width,
            // which means the player has run past the farthest camera stop.
            if (player.getX() > maxCameraX + screenGroup.getWidth() / 2) {
                int coinCount = 0;
                // The saved star count for this level is read by GameState.currentLevel, the same
                // key used by the write below. For example, 20 seconds left gives 2 stars.
                int savedStars = SaveManager.getGameData().getIntValue(GameState.currentLevel);
                int starCount = GameState.timeLeft >= 30 ? 3 : (GameState.timeLeft >= 15 ? 2 : 1);
                // Stars are written only when they exceed the saved value read for currentLevel.
                if (starCount > savedStars) {
                    SaveManager.getGameData().intById.put(GameState.currentLevel, starCount);
                }
                // The assignment inside the condition stores the coins collected in this level,
                // and they are added to the saved coin total only when there are any.
                if ((coinCount = GameState.coinStock.getIntValue()) > 0) {
                    SaveManager.getCoinData().increaseValue(coinCount);
                }
                SaveManager.save();
                AdManager.reportPassLevel(GameState.currentLevel);
                levelFinished = true;
                // Setting paused makes act stop calling updateGame, so the win check cannot fire a
                // second time behind the win dialog.
                this.paused = true;
                WinDialog winDialog = new WinDialog(starCount);
                addActor(winDialog);
                winDialog.present();
            }

            // The camera centre leads the player by 250 pixels on x and is clamped between
            // minCameraX and maxCameraX.
            float cameraX = player.getX() + 250;
            cameraX = Math.min(maxCameraX, cameraX);
            cameraX = Math.max(minCameraX, cameraX);
            float cameraY = player.getY();
            cameraY = Math.max(minCameraY, cameraY);
            cameraY = Math.min(maxCameraY, cameraY);
            cameraY = screenGroup.getHeight() / 2;
            // Casting to int keeps the camera and scrollGroup on whole pixels.
            GameState.camera.position.set((int) cameraX, (int) cameraY, 0);
            GameState.camera.update();

            // The world is shifted so that the camera centre lands at the screen centre. For
            // example, cameraX 1000 on a 1280-wide screen gives scrollGroup x = -1000 + 640 =
            // -360.
            scrollGroup.setPosition(-(int) cameraX + screenGroup.getWidth()/2,
                    -(int) cameraY + screenGroup.getHeight()/2);

            scrollBackground(-scrollGroup.getX());

            // The meter-space camera mirrors the pixel camera's position, converted through
            // UnitScale.
            camera.position.set(UnitScale.toMeters(GameState.camera.position.x), UnitScale.toMeters(GameState.camera.position.y), 0f);
            camera.update();
        }
    }

    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
        if (parent == null) {
            dispose();
        }
    }

    @Override
    public void dispose() {
        if (batch != null) {
            batch.dispose();
            batch = null;
        }
        if (physicsWorld != null) {
            physicsWorld.dispose();
            physicsWorld = null;
        }
        if (tiledMap != null) {
            tiledMap.dispose();
            tiledMap = null;
        }
        if (debugRenderer != null) {
            debugRenderer.dispose();
            debugRenderer = null;
        }
        UpdateRegistry.stage.removeListener(keyListener);
        System.out.println("GameLayerDisposed..");
    }

    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    @Override
    public void act(float delta) {
        if (elapsedTime >= 0) {

            elapsedTime += delta;
        }
        delta *= speedScale;

        // Nothing advances unless this layer is the stage manager's current stage.
        if (StageManager.getCurrent() == this) {

            if (paused) {
                hudGroup.act(delta);
                for (Popup popup : popups) {
                    popup.act(delta);
                }

            } else {
                // The world always advances by a fixed 1/60 s times speedScale, however long the
                // frame was, with 20 velocity and 20 position iterations. updateGame runs after
                // super.act, so it sees the positions this step produced.
                physicsWorld.step(1 / 60f * speedScale, 20, 20);
                super.act(delta);
                updateGame();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void onAllClosed() {
        GameState.soundOn = false;
        ImagePool.fitScreen(this);
        // With transform off, these groups draw their children offset by position only, with no
        // scale or rotation matrix, so they must not be scaled or rotated.
        worldGroup.setTransform(false);
        screenGroup.setTransform(false);
        scrollGroup.setTransform(false);
        tileLayer.setTransform(false);
        actorLayer.setTransform(false);
        effectLayer.setTransform(false);
        hudGroup.setTransform(false);
        addActor(worldGroup);
        addActor(screenGroup);
        ImagePool.fitScreen(screenGroup);
        screenGroup.addActor(scrollGroup);

        scrollGroup.addActor(tileLayer);
        scrollGroup.addActor(actorLayer);
        scrollGroup.addActor(effectLayer);
        ImagePool.fitScreen(hudGroup);
        addActor(hudGroup);
        levelNumber = GameState.currentLevel;
        levelFinished = false;
        // Item levels set the caps. The life level + 1 is the life cap and the starting lives, and
        // the power level + 2 is the energy cap.
        GameState.maxLives = SaveManager.getItemData(ItemType.LifeItemLevel).getIntValue() + 1;
        GameState.maxEnergy = SaveManager.getItemData(ItemType.PowerItemLevel).getIntValue() + 2;
        // The time bonus is the time item level plus 4; it is the number of seconds each use of
        // the time item adds.
        GameState.timeBonus = SaveManager.getItemData(ItemType.TimeItemLevel).getIntValue() + 4;
        // Per-level counters start empty each time a level is built, except lives, which start at
        // the cap.
        GameState.paused = true;
        GameState.coinStock.setValue(0);
        GameState.lifeStock.setValue(GameState.maxLives);
        GameState.energyStock.setValue(0);
        // The pixel-space camera covers exactly the fitted screenGroup size.
        GameState.camera = new OrthographicCamera(screenGroup.getWidth(), screenGroup.getHeight());
        //add world groups
        backgroundLayer1 = new Group();
        backgroundLayer1.setTransform(false);
        backgroundLayer2 = new Group();
        backgroundLayer2.setTransform(false);
        backgroundLayer3 = new Group();
        backgroundLayer3.setTransform(false);
        backgroundLayer4 = new Group();
        backgroundLayer4.setTransform(false);

        Image bgImg;
        Image bgImg2;
        // GameState.mapIndex must be a valid index into each BackgroundPaths row.
        bgImg = ImagePool.createImage(BackgroundPaths.BG_ROW_4[GameState.mapIndex]);
        // The copy shares the drawable and sits one image width to the right. When
        // scrollBackground shifts the layer up to one width left, the copy fills the gap.
        bgImg2 = new Image(bgImg.getDrawable());
        backgroundLayer1.addActor(bgImg);
        backgroundLayer1.addActor(bgImg2);
        bgImg2.setX(bgImg.getWidth());
        backgroundLayer1.setWidth(bgImg.getWidth());
        backgroundLayer1.setHeight(bgImg.getHeight());
        worldGroup.addActor(backgroundLayer1);

        bgImg = ImagePool.createImage(BackgroundPaths.BG_ROW_3[GameState.mapIndex]);
        bgImg2 = new Image(bgImg.getDrawable());
        backgroundLayer2.addActor(bgImg);
        backgroundLayer2.addActor(bgImg2);
        bgImg2.setX(bgImg.getWidth());
        backgroundLayer2.setWidth(bgImg.getWidth());
        backgroundLayer2.setHeight(bgImg.getHeight());
        worldGroup.addActor(backgroundLayer2);
        backgroundLayer2.setY(97);

        bgImg = ImagePool.createImage(BackgroundPaths.BG_ROW_2[GameState.mapIndex]);
        bgImg2 = new Image(bgImg.getDrawable());
        backgroundLayer3.addActor(bgImg);
        backgroundLayer3.addActor(bgImg2);
        bgImg2.setX(bgImg.getWidth());
        backgroundLayer3.setWidth(bgImg.getWidth());
        backgroundLayer3.setHeight(bgImg.getHeight());
        worldGroup.addActor(backgroundLayer3);


        bgImg = ImagePool.createImage(BackgroundPaths.BG_ROW_1[GameState.mapIndex]);
        bgImg2 = new Image(bgImg.getDrawable());
        backgroundLayer4.addActor(bgImg);
        backgroundLayer4.addActor(bgImg2);
        bgImg2.setX(bgImg.getWidth());
        backgroundLayer4.setWidth(bgImg.getWidth());
        backgroundLayer4.setHeight(bgImg.getHeight());
        worldGroup.addActor(backgroundLayer4);

        // The map file is picked by the level number through a %d pattern under tmx/level_.
        tiledMap = new GameMapLoader().load(UiHelper.format("tmx/level_%d.tmx",
                new Object[]{Integer.valueOf(levelNumber)}));
        // Gravity acts along y only; the true argument lets resting bodies sleep.
        physicsWorld = new World(new Vector2(0, UnitScale.GRAVITY), true);
        physicsWorld.setContactFilter(contactFilter);
        physicsWorld.setContactListener(contactListener);
        levelData = new LevelBuilder(tiledMap);
        // The countdown starts from the level's time as read from the map data.
        GameState.timeLeft = levelData.getLevelTime();
        batch = new CpuSpriteBatch();
        levelActor = new TiledMapActor(levelData, batch, physicsWorld);
        // createFixtures runs on the world made above, which already has the filter and listener
        // installed, so the map's fixtures obey the same collision rules.
        levelActor.createFixtures();
        actorLayer.addActor(levelActor);

        mapWidth = levelActor.getWidth();
        mapHeight = levelActor.getHeight();
        maxCameraX = mapWidth - screenGroup.getWidth();
        maxCameraY = mapHeight - screenGroup.getHeight()/2;
        // static wall along the left edge of the level
        World world = physicsWorld;
        float boundHeight = levelActor.getHeight() * 2;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // Box2D boxes are placed by their centre, so the centre is the left edge plus half the
        // width. This makes a body spanning x from -10 to 0 pixels and y from 0 to twice the level
        // height.
        float halfWidth = UnitScale.toMeters(10) / 2;
        float halfHeight = UnitScale.toMeters(boundHeight) / 2;
        bodyDef.position.set(UnitScale.toMeters(-10) + halfWidth, UnitScale.toMeters(0) + halfHeight);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(halfWidth, halfHeight);
        fixtureDef.shape = shape;
        Fixture fixture = world.createBody(bodyDef).createFixture(fixtureDef);
        // With zero friction, bodies pressed against the wall slide along it instead of being
        // slowed.
        fixture.setFriction(0);
        Rectangle bounds = new Rectangle(-10, 0, 10, boundHeight);
        fixture.setUserData(new SimpleCollider(ContactType.StagePhysic, bounds));
        // The PolygonShape is native memory; the fixture has already been created from it, so it
        // is disposed here.
        shape.dispose();
        GameState.camera.position.set((int) (screenGroup.getWidth()/2f), (int)(screenGroup.getHeight()/2f), 0f);
        GameState.camera.update();
        debugRenderer = new Box2DDebugRenderer();
        camera = new OrthographicCamera(UnitScale.toMeters(GameState.camera.viewportWidth), UnitScale.toMeters(GameState.camera.viewportHeight));
        // These bounds are measured from the layer's own size and the level width in levelData.
        // They replace the maxCameraX set a few lines above before updateGame first reads them.
        minCameraX = getWidth() / 2;
        maxCameraX = levelData.getLevelWidth() - getWidth() / 2;
        minCameraY = getHeight() / 2;

        // scrollGroup has not been moved yet, so this call receives 0 and every layer starts at x
        // = 0.
        scrollBackground(scrollGroup.getX());

        camera.position.set(UnitScale.toMeters(GameState.camera.position.x),
                UnitScale.toMeters(GameState.camera.position.y), 0f);
        camera.update();

        player = new Player(physicsWorld);
        // The player's bottom-centre is placed at (160, 160) pixels before its body is made, and
        // that spot becomes the first checkpoint.
        player.setPosition(160, 160, Align.bottom);
        player.initBody();
        player.setDeathListener(onPlayerDeath);
        checkpointX = player.getX();
        checkpointY = player.getY();
        actorLayer.addActor(player);
        // The first updateGame call places both cameras and scrollGroup at the player's start
        // before any elements are spawned.
        updateGame();
        levelData.spawnElements(physicsWorld, actorLayer, 0, 0, player);

        // Each non-empty tileset gets nearest filtering on the texture of its first tile, and
        // every tile sharing that texture gets it too. Empty tilesets are skipped by the hasNext
        // check.
        for (TiledMapTileSet tiledMapTileSet : tiledMap.getTileSets()) {
            if (tiledMapTileSet.iterator().hasNext()) {
                tiledMapTileSet.iterator().next().getTextureRegion().getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            }
        }

        // Raising the player after spawnElements keeps it drawn above every spawned element.
        player.setZIndex(actorLayer.getChildren().size);

        Image iconImg = ImagePool.createImage("dialog/shengmin1.png");
        hudGroup.addActor(iconImg);
        iconImg.setPosition(60, getHeight() - 10, Align.top);
        Label label = UiHelper.createLabel();
        label.setText("X 99");
        label.setAlignment(Align.left);
        label.setPosition(iconImg.getRight() + 6, iconImg.getY(Align.center) - 10, Align.left);
        hudGroup.addActor(label);

        Image lifeImg = iconImg;
        iconImg = ImagePool.createImage("dialog/nengliang1.png");
        hudGroup.addActor(iconImg);
        iconImg.setPosition(lifeImg.getX(Align.center), lifeImg.getY() - 10, Align.top);
        Label energyLabel = UiHelper.createLabel();
        energyLabel.setText("X 99");
        energyLabel.setAlignment(Align.left);
        energyLabel.setPosition(iconImg.getRight() + 6, iconImg.getY(Align.center) - 10, Align.left);
        hudGroup.addActor(energyLabel);
        energyLabel.setText("X 0");

        final Label lifeLabel = label;
        // Shows the lives in stock plus the current life while the player is alive. For example, 2
        // in stock and alive shows "X 3". This action is attached to the layer, so it is frozen
        // while paused; returning false keeps it running for the whole level.
        addAction(new Action() {
            private int lastCount = 0;
            private LevelLayer layer = LevelLayer.this;

            public boolean act(float delta) {
                int count = GameState.lifeStock.getIntValue();
                if (!layer.player.isDead()) {
                    count++;
                }
                if (lastCount != count) {
                    lastCount = count;
                    lifeLabel.setText("X " + count);
                }
                return false;
            }
        });
        // Updates the energy text only when the stock changes. Like the life action, it sits on
        // the layer and stops while paused.
        addAction(new Action() {
            private int lastValue = 0;

            public boolean act(float delta) {
                int count = GameState.energyStock.getIntValue();
                if (lastValue != count) {
                    lastValue = count;
                    energyLabel.setText("X " + count);
                }
                return false;
            }
        });

        // The nine-patch keeps 30-pixel left and right edges unstretched when the panel is sized
        // to 215 by 60.
        Image panelBg = new Image(new NinePatch(ImagePool.getTexture("dialog/jinbidi.png"),
                30, 30, 0, 0));
        panelBg.setSize(215, 60);
        hudGroup.addActor(panelBg);
        panelBg.setPosition(250, getHeight() - 20, Align.topLeft);
        Image coinIcon = ImagePool.createImage(ItemType.Coin.getIconPath());
        hudGroup.addActor(coinIcon);
        coinIcon.setPosition(panelBg.getX() + 20, panelBg.getY(Align.center), Align.center);
        this.coinLabel = UiHelper.createLabel();
        hudGroup.addActor(coinLabel);
        coinLabel.setAlignment(Align.center);
        coinLabel.setPosition(coinIcon.getRight() + 65, panelBg.getY(Align.center), Align.center);
        coinLabel.setText("0");
        // This action sits on a HUD label, so it keeps running while paused, and it rewrites the
        // text only when the coin count changes.
        coinLabel.addAction(new Action() {
            private int lastValue = 0;
            private LevelLayer layer = LevelLayer.this;

            @Override
            public boolean act(float delta) {
                if (lastValue != GameState.coinStock.getIntValue()) {
                    lastValue = GameState.coinStock.getIntValue();
                    layer.coinLabel.setText(String.valueOf(lastValue));
                }
                return false;
            }

        });

        Image coinBg = panelBg;
        panelBg = new Image(new NinePatch(ImagePool.getTexture("dialog/jinbidi.png"),
                30, 30, 0, 0));
        panelBg.setSize(215, 60);
        hudGroup.addActor(panelBg);
        panelBg.setPosition(coinBg.getRight() + 35, getHeight() - 20, Align.topLeft);
        iconImg = ImagePool.createImage("dialog/shijian.png");
        iconImg.setSize(78, 74);
        hudGroup.addActor(iconImg);
        iconImg.setPosition(panelBg.getX() + 20, panelBg.getY(Align.center), Align.center);
        timerLabel = UiHelper.createLabel();
        timerLabel.setAlignment(Align.left);
        hudGroup.addActor(timerLabel);
        timerLabel.setPosition(iconImg.getRight() + 5, panelBg.getY(Align.center), Align.left);

        label = UiHelper.createLabel("HurryUp!");
        final Group hurryUpGroup = new Group();
        hurryUpGroup.addActor(label);
        hudGroup.addActor(hurryUpGroup);
        label.setAlignment(Align.center);
        label.setPosition(0, 0, Align.center);
        hurryUpGroup.setPosition(getWidth() / 2, getHeight() / 2 + 150);
        // A count of -1 repeats the pulse forever, scaling up to 1.2 and back every half second.
        // The label is centred on the group's origin, so it pulses around its own centre.
        hurryUpGroup.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(1.2f, 1.2f, .25f), Actions.scaleTo(1, 1, .25f))));

        // Counts down GameState.timeLeft only while not paused and redraws the time only when the
        // whole second changes. Because it sits on a HUD label, it still runs while paused, which
        // is why it checks the paused flag itself.
        timerLabel.addAction(new Action() {

            private int lastSecond = 0;
            private LevelLayer layer = LevelLayer.this;
            private Group group = hurryUpGroup;

            @Override
            public boolean act(float delta) {
                if (layer.levelFinished) {
                    group.setVisible(false);
                    return true;
                }
                if (!layer.paused) {
                    // The second is rounded up before the delta is subtracted. For example,
                    // timeLeft 75.3 shows 76 seconds, displayed as "01:16".
                    int second = (int) Math.ceil(GameState.timeLeft);
                    GameState.timeLeft -= delta;
                    if (lastSecond != second) {
                        lastSecond = second < 0 ? 0 : second;
                        int min = lastSecond / 60;
                        second = lastSecond % 60;
                        layer.timerLabel.setText(UiHelper.format("%02d:%02d",
                                new Object[]{Integer.valueOf(min), Integer.valueOf(second)}));
                        // The hurry-up text shows from 30 down to 28 seconds, hides again, and
                        // then stays visible from 10 seconds down.
                        if ((lastSecond <= 30 && lastSecond >= 28) || lastSecond <= 10) {
                            if (!group.isVisible()) {
                                group.setVisible(true);
                            }
                        } else {
                            if (group.isVisible()) {
                                group.setVisible(false);
                            }
                        }
                        // At zero the level ends with the game over dialog, and returning true
                        // removes this action.
                        if (lastSecond <= 0) {
                            levelFinished = true;
                            layer.paused = true;
                            GameOverDialog panel = new GameOverDialog();
                            addActor(panel);
                            panel.present();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        final Image rollImg = ImagePool.createImage("dialog/fangun.png");
        hudGroup.addActor(rollImg);
        rollImg.setPosition(50, 50);
        Image jumpImg = ImagePool.createImage("dialog/tiaoyue.png");
        hudGroup.addActor(jumpImg);
        jumpImg.setPosition(getWidth() - 50, rollImg.getY(), Align.bottomRight);
        // Returning InputListener's default from touchDown means the touch is not captured, so no
        // later drag or up events reach this listener.
        rollImg.addListener(new InputListener() {
            private LevelLayer layer = LevelLayer.this;

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                layer.player.snowmanAttack();
                return super.touchDown(event, x, y, pointer, button);
            }

        });
        jumpImg.addListener(new InputListener() {
            private LevelLayer layer = LevelLayer.this;

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                layer.player.jump();
                return super.touchDown(event, x, y, pointer, button);
            }

        });

        // The roll button is drawn white while the player can attack, and red at half opacity
        // otherwise; it is re-checked every frame.
        rollImg.addAction(new Action() {
            private LevelLayer layer = LevelLayer.this;
            private Image image = rollImg;

            public boolean act(float delta) {

                if (layer.player.canSnowmanAttack()) {
                    image.setColor(Color.WHITE);
                } else {
                    image.setColor(Color.RED);
                    image.getColor().a = .5f;
                }
                return false;
            }
        });

        final Image pauseImg = ImagePool.createImage("dialog/zanting.png");
        this.pauseButton = pauseImg;
        pauseImg.setPosition(getWidth() - 15, getHeight() - 20, Align.topRight);
        hudGroup.addActor(pauseImg);
        pauseImg.addListener(new ButtonClickListener(new ParamCallback() {
            private LevelLayer layer = LevelLayer.this;

            @Override
            public void call(Object param) {
                layer.pauseMenu.present();
            }
        }));

        // All four dialogs start hidden, and each one is added to this layer after the HUD, so it
        // draws above the HUD.
        pauseMenu = new PauseDialog();
        addActor(pauseMenu);
        pauseMenu.setVisible(false);
        pauseMenu.setOnShow(new ParamCallback() {
            private LevelLayer layer = LevelLayer.this;

            @Override
            public void call(Object param) {
                layer.paused = true;
                EventLogger.pauseMusic();
            }
        });
        pauseMenu.setOnHide(new ParamCallback() {
            private LevelLayer layer = LevelLayer.this;

            @Override
            public void call(Object param) {
                layer.paused = false;
                EventLogger.resumeMusic();
            }
        });

        propsDialog = new PropsDialog();
        addActor(propsDialog);
        propsDialog.setVisible(false);
        propsDialog.setOnShow(new ParamCallback() {
            private LevelLayer layer = LevelLayer.this;

            @Override
            public void call(Object param) {
                layer.paused = true;
                EventLogger.pauseMusic();
            }
        });
        // On hide, each item button is refreshed so it shows its state after the props dialog has
        // closed. itemButtons is filled further down in this method, and this callback only reads
        // it when it runs.
        propsDialog.setOnHide(new ParamCallback() {
            private LevelLayer layer = LevelLayer.this;

            @Override
            public void call(Object param) {
                layer.paused = false;
                EventLogger.resumeMusic();
                for (ItemDialog dialog : layer.itemButtons) {
                    dialog.refresh();
                }
            }
        });


        reviveDialog = new ReviveDialog();
        addActor(reviveDialog);
        reviveDialog.setVisible(false);
        reviveDialog.setOnShow(new ParamCallback() {
            private LevelLayer layer = LevelLayer.this;

            @Override
            public void call(Object param) {
                layer.paused = true;
                EventLogger.pauseMusic();
            }
        });
        // Hiding the revive dialog ends the level with a game over; a revive goes through onRevive
        // instead.
        reviveDialog.setOnHide(new ParamCallback() {
            private LevelLayer layer = LevelLayer.this;

            @Override
            public void call(Object param) {
                layer.levelFinished = true;
                layer.paused = true;
                GameOverDialog panel = new GameOverDialog();
                addActor(panel);
                panel.present();
            }
        });
        reviveDialog.onRevive = onRevive;

        startDialog = new LevelStartDialog();
        addActor(startDialog);
        startDialog.setVisible(false);
        startDialog.setOnShow(new ParamCallback() {
            private LevelLayer layer = LevelLayer.this;

            @Override
            public void call(Object param) {
                layer.paused = true;
                EventLogger.pauseMusic();
                EventLogger.resumeMusic();
            }
        });
        startDialog.setOnHide(new ParamCallback() {
            private LevelLayer layer = LevelLayer.this;

            @Override
            public void call(Object param) {
                layer.paused = false;
                // Any saved value other than "false" counts as pending. It is cleared and saved
                // once, so later level starts skip this write.
                boolean guidePending = !"false".equals(SaveManager.getGameData().stringByName.get("userGuide_saveCheck"));
                if (guidePending) {
                    SaveManager.getGameData().stringByName.put("userGuide_saveCheck", "false");
                    SaveManager.save();
                }
                AdManager.requestPendingAd();

                if (GameState.selectedItem != null) {
                    for (ItemDialog dialog : layer.itemButtons) {
                        if (dialog.getItemType() == GameState.selectedItem) {
                            dialog.activateFree(true);
                            dialog.refresh();
                        }
                    }
                }
            }
        });
        GameState.selectedItem = null;
        // The start check runs later. If no ad is available, the start dialog's hide callback is
        // called directly, so the same start steps run without showing the dialog.
        addActor(ImagePool.runLater(new ClickTarget() {
            private LevelLayer layer = LevelLayer.this;

            @Override
            public void run() {
                if (AdManager.hasAnyAd()) {
                    layer.startDialog.present();
                } else {
                    layer.startDialog.getOnHide().call(layer.startDialog);
                }
            }
        }));

        // One button is made per item type; the index decides the button's place and the type
        // decides its usable check.
        final ItemType[] itemTypes = {ItemType.PowerItemCount, ItemType.LifeItemCount, ItemType.TimeItemCount};

        itemButtons = new ItemDialog[itemTypes.length];
        for (int i = 0; i < itemButtons.length; i++) {
            ItemDialog dialog = new ItemDialog(itemTypes[i]);
            dialog.canUse = new ItemUsableCheck(dialog.getItemType());
            dialog.onUse = itemUsedCallback;
            dialog.onEmpty = new Callback() {
                private LevelLayer layer = LevelLayer.this;

                public void call() {
                    layer.propsDialog.present();
                }
            };
            hudGroup.addActor(dialog);
            // Buttons run right to left from the left side of the pause button, with their
            // top-right corner at its top. For example, with the pause button at x 1200 and
            // buttons 100 wide, the right edges fall at 1140, 1025 and 910.
            dialog.setPosition(pauseButton.getX() - i * (dialog.getWidth() + 15) - 60, pauseButton.getY() + pauseButton.getHeight(), Align.topRight);
            itemButtons[i] = dialog;
        }

        // The key listener goes on the shared stage so it gets key events, and dispose removes it
        // again.
        UpdateRegistry.stage.addListener(keyListener);
        AdManager.getAdProvider().showBanner();
        player.getJumpController().setFacingLeft(false);
        LegacyAdSettings.init();
        EventLogger.playMusic("mfx/pandaBgm_1.mp3");
        AdManager.requestPendingAd();
    }

    /**
     * Hands the revive dialog its revive action. It resets and hides that dialog, respawns the
     * player at the last checkpoint, unpauses the level and resumes the music.
     */
    private Callback onRevive = new Callback() {
        public void call() {
            reviveDialog.resetCountdown();
            reviveDialog.setVisible(false);
            respawnPlayer();
            paused = false;
            EventLogger.resumeMusic();
        }
    };
    /**
     * Called when an item button is used; it applies the item's effect to the GameState counters
     * and then reports the item's id.
     */
    private ParamCallback<ItemDialog> itemUsedCallback = new ParamCallback<ItemDialog>() {
        public void call(ItemDialog param) {
            ItemType itemType = param.getItemType();
            // The time item adds timeBonus seconds, the life item adds one life, and the
            // power item adds one energy.
            switch (itemType) {
                case TimeItemCount:
                    GameState.timeLeft += GameState.timeBonus;
                    break;
                case LifeItemCount:
                    GameState.lifeStock.increaseValue(1f);
                    break;
                case PowerItemCount:
                    GameState.energyStock.increaseValue(1f);
                    break;
            }
            AdManager.reportUseItem(itemType.getItemId());
        }
    };

    /**
     * Keyboard controls: J jumps and K attacks. Returning false leaves each key event unhandled
     * for other listeners.
     */
    private InputListener keyListener = new InputListener() {
        public boolean keyDown(InputEvent event, int keycode) {
            switch (keycode) {
                case Input.Keys.J:
                    player.jump();
                    break;
                case Input.Keys.K:
                    player.snowmanAttack();
                    break;
            }
            return false;
        }
    };

    /**
     * Decides whether an item button may be used right now. Nothing is usable while the player is
     * dead. The life and power items need their stock below the cap, the time item is always
     * usable, and any other type is refused.
     */
    final class ItemUsableCheck implements ReadyCheck {

        private ItemType itemType;
        private LevelLayer layer = LevelLayer.this;

        public boolean isReady() {
            if (layer.player.isDead()) {
                return false;
            }
            switch (itemType) {
                case LifeItemCount:
                    return GameState.lifeStock.getIntValue() < GameState.maxLives;
                case PowerItemCount:
                    return GameState.energyStock.getIntValue() < GameState.maxEnergy;
                case TimeItemCount:
                    return true;
            }
            return false;
        }

        public ItemUsableCheck(ItemType type) {
            itemType = type;
        }
    }
}
