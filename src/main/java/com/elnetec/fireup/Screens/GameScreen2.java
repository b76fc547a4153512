/*
 * Runs one play session of a vertical shooter on libGDX, using scene2d stages for pictures and
 * buttons and a Box2D world for collisions. Each frame, render runs update and then draw. update
 * moves the player and recycles enemy and bullet bodies between live and parked lists. draw paints
 * both stages and then steps the physics world, and the contact listener queues the bodies that
 * hit for the next update. The flags beginning, stopped and clicking are shared by the frame loop,
 * the touch listeners and the back key, and they decide whether play advances and whether pause
 * input is accepted.
 */
package com.elnetec.fireup.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.elnetec.fireup.BasicClass;
import com.elnetec.fireup.Classes.EnemyBody;
import com.elnetec.fireup.Classes.Player;
import com.elnetec.fireup.Classes.PlayerBulletBody;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Random;

/**
 * A screen built entirely in its constructor and torn down through dispose. goToMenu reaches
 * dispose once the interface fade has finished.
 */
public class GameScreen2 extends ScreenAdapter {

    /**
     * One generator serves pattern choice, drop rolls and the drifting image's new column.
     */
    Random rn = new Random();

    //Regular settings
    float time = 0;

    /**
     * beginning stays true until the first touch on the player. While beginning or stopped is set,
     * update skips all game logic and the world is not stepped. clicking is cleared while a pause
     * fade runs, so the pause button and the back key cannot toggle twice.
     */
    boolean clicking = true,beginning = true,stopped = false,laserActive = false,bossActive = false;
    /**
     * All of these are computed in stagePrep from the stage width. worldPrep then reads them to
     * place the bodies.
     */
    float size,stageWidth,stageHeight,enemySize,playerBulletWidth,playerBulletHeight,playerWidth,playerHeight,enemySpeed,upgradeSize,enemyX,enemyX2,enemyY,enemyY2;
    //Background settings
    boolean backgroundBool01 = false,backgroundBool02 = true;

    float accumulator = 0f;

    //Objects
    Array<Color> colors = new Array<Color>();
    Sprite bulletSprite;
    Sprite enemySprite;
    Sprite dropFirerate;
    Sprite dropFirenumber;
    Sprite dropLaser;
    Sprite dropMoney;
    BitmapFont myFont;
    Player playerBox;


    /**
     * Bodies in the two Alive lists are active in the world. The two Dead lists hold parked,
     * inactive bodies waiting to be reused, so no body is created after worldPrep.
     */
    ArrayList<Body> bulletsAlive = new ArrayList<Body>();
    ArrayList<Body> enemiesAlive = new ArrayList<Body>();
    ArrayList<Body> bulletsDead = new ArrayList<Body>();
    ArrayList<Body> enemiesDead = new ArrayList<Body>();
    /**
     * Bodies hit during the latest world step, added by the contact listener and emptied at the
     * start of the next update. As a set it holds each body once, even when a body takes part in
     * several contacts in one step.
     */
    LinkedHashSet<Body> temp = new LinkedHashSet<Body>();

    Array<ParticleEffectPool.PooledEffect> effects = new Array<ParticleEffectPool.PooledEffect>();
    /**
     * Built in effectsPrep from explosionEffect, starting with one effect and keeping at most
     * eight free ones.
     */
    ParticleEffectPool effectPool;
    ParticleEffect explosionEffect;
    ParticleEffect playerExplosionEffect;
    ParticleEffect boss01Explosion;
    GlyphLayout glyphLayout = new GlyphLayout();

    World world;
    Box2DDebugRenderer debugRenderer;

    //Images,and stage
    Stage bgStage,uiStage;
    /**
     * Two stacked copies of the backdrop, the second flipped vertically. setBackgroundAction
     * scrolls them one stage height apart.
     */
    Image background01;
    Image background02;
    Image player;
    ImageButton pauseContinue,pauseMenu;
    Image pauseWhole;
    Image laser;
    Image funnyImage;
    Label moneyLabel;

    //Variables
    float fireRate = 0.5f;
    int fireNumber = 5;
    int boss,bossScore;
    float bossTime;
    /**
     * Seconds since the last enemy wave or bullet volley. Setting them negative delays the next
     * one by that many extra seconds.
     */
    float enemyTime,playerTime;
    int score = 0,money = 0;
    boolean holding;
    Vector2 enemySpeed01,enemySpeed02,enemySpeed03,enemySpeed04;

    //Objects
    BasicClass game;
    OrthographicCamera camera;
    Viewport viewport;
    /**
     * The "Info" store. Money is read from it in the constructor and written back only in
     * goToMenu.
     */
    Preferences prefs;
    Vector3 touchPoint;

    /**
     * The order of the prep calls matters. stagePrep uses the font and money sprite from
     * spritesPrep. worldPrep uses the player position and enemy grid computed at the end of
     * stagePrep. The contact listener needs the world that worldPrep creates.
     */
    public GameScreen2(BasicClass game){
        this.game = game;
        // Lets the Android back key reach checkBack instead of leaving the app.
        Gdx.input.setCatchBackKey(true);
        // 96 by 144 units is the base coordinate space. Every size below is expressed in these
        // units, not in pixels.
        camera = new OrthographicCamera(96,144);
        viewport = new FitViewport(96,144,camera);
        viewport.apply();

        prefs = Gdx.app.getPreferences("Info");
        // Starts from zero when no money was ever saved.
        money = prefs.getInteger("Money",0);

        touchPoint = new Vector3();
        spritesPrep();
        stagePrep();
        worldPrep();
        effectsPrep();
        setColors();
        // enemySize and the bullet sizes exist only after stagePrep, so these calls must come
        // after it.
        enemySprite.setSize(enemySize,enemySize);
        bulletSprite.setSize(playerBulletWidth,playerBulletHeight);

        // 28.8 is 144/5, so at this speed a body crosses the 144-unit height in 5 seconds. The
        // 0.75 variant takes about 6.7 seconds. The last two add sideways drift at half the fall
        // speed.
        enemySpeed01 = new Vector2(0,-28.8f);
        enemySpeed02 = new Vector2(0,-28.8f * 0.75f);
        enemySpeed03 = new Vector2(14.4f,-28.8f);
        enemySpeed04 = new Vector2(-14.4f,-28.8f);

        createWorldContactListener();
    }
    /**
     * Per-frame game logic. It advances time even while paused or before the first touch, but
     * everything else waits for play to be running.
     */
    private void update(){
        time += Gdx.graphics.getDeltaTime();
        checkBack();
        if(!stopped && !beginning){
            updatePlayer();

            // Bodies hit in the previous step are turned off here rather than in the listener,
            // because Box2D does not allow bodies to be changed while the world is stepping.
            Iterator<Body> tempIterator = temp.iterator();
            while(tempIterator.hasNext()){
                Body b = tempIterator.next();
                b.setActive(false);
                if(b.getUserData() instanceof EnemyBody) {
                    // An enemy is parked at spawn height in its own column, so on respawn it
                    // reappears where its column began.
                    b.setTransform(b.getPosition().x,enemyY,0);
                    enemiesDead.add(b);
                    tempIterator.remove();
                    continue;
                }
                b.getPosition().set(0,0);
                b.setTransform(0,0,0);
                bulletsDead.add(b);
                tempIterator.remove();
            }

            Iterator<Body> enemyIterator = enemiesAlive.iterator();
            while(enemyIterator.hasNext()){
                Body b = enemyIterator.next();
                // An enemy counts as gone only once it is a full enemy size below the bottom edge.
                // This keeps it from vanishing while still partly visible.
                if(b.getPosition().y < -enemySize) {
                    b.setActive(false);
                    enemiesDead.add(b);
                    enemyIterator.remove();
                }
            }

            Iterator<Body> bulletIterator = bulletsAlive.iterator();
            while(bulletIterator.hasNext()){
                Body b = bulletIterator.next();
                // A bullet is recycled once it is one bullet height above the top edge.
                if(b.getPosition().y > stageHeight + playerBulletHeight) {
                    b.setActive(false);
                    bulletsDead.add(b);
                    bulletIterator.remove();
                }
            }

            enemyTime += Gdx.graphics.getDeltaTime();
            // A wave needs at least six parked enemies, fewer than twelve live ones, and more than
            // 2.5 seconds since the last wave. Because six are guaranteed, the loop always revives
            // exactly six. For example, if all twelve start alive and six fall off the bottom,
            // there are 6 parked and 6 live, and a wave of six returns 2.5 seconds later.
            if(enemiesDead.size() > 5 && enemiesAlive.size() < 12 && enemyTime > 2.5f) {
                enemyTime = 0;
                Iterator<Body> deadIterator = enemiesDead.iterator();
                for (int i = 0; i < 6; i++) {
                    if(deadIterator.hasNext()) {
                        Body b = deadIterator.next();
                        // Only the height is reset. Each revived enemy keeps its parked column.
                        b.setTransform(b.getPosition().x, enemyY, 0);
                        b.setActive(true);
                        enemiesAlive.add(b);
                        deadIterator.remove();
                    }
                }
            }

            playerTime += Gdx.graphics.getDeltaTime();
            // A volley likewise needs six parked bullets, so it always fires exactly five. Fewer
            // than fifteen may be live out of the twenty created, and more than fireRate seconds
            // must have passed. With fireRate 0.5, volleys come about twice a second while the
            // pool allows.
            if(bulletsDead.size() > 5 && bulletsAlive.size() < 15 && playerTime > fireRate){
                playerTime = 0;
                Iterator<Body> deadIterator = bulletsDead.iterator();
                for (int i = 0; i < 5; i++) {
                    if(deadIterator.hasNext()) {
                        Body b = deadIterator.next();
                        // All five leave from the same point, horizontally centred on the player
                        // and at three quarters of its height.
                        b.setTransform(player.getX() + playerWidth / 2 - playerBulletWidth / 2,player.getY() + playerHeight * 0.75f,0);
                        // 57.6 is 144/2.5, so a bullet crosses the base height in 2.5 seconds,
                        // twice the fall speed of the fastest enemy.
                        b.setLinearVelocity(0,57.6f);
                        b.setActive(true);
                        bulletsAlive.add(b);
                        deadIterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Paints the frame and then steps the physics. Collisions found in this step are acted on by
     * the next frame's update.
     */
    private void draw(){
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClearColor(0,0,0,1);

        camera.update();
        game.batcher.setProjectionMatrix(camera.combined);
        game.batcher.enableBlending();
        game.batcher.begin();
        // While stopped, the background stage stops acting, so scrolling and the drifting image
        // freeze. The interface stage keeps acting, so pause fades and menu transitions still run.
        if(!stopped)bgStage.act(Gdx.graphics.getDeltaTime());
        bgStage.draw();
        uiStage.act(Gdx.graphics.getDeltaTime());
        uiStage.draw();
        game.batcher.end();

        game.batcher.begin();
        // Shows, at half the base height, the live enemy count and enemyTime on the left, and the
        // parked and live bullet counts in the middle.
        myFont.draw(game.batcher,enemiesAlive.size() + "\n" + enemyTime,0,72);
        myFont.draw(game.batcher,bulletsDead.size() + "\n" + bulletsAlive.size(),48,72);
        game.batcher.end();

        // Outlines every body with the same camera, so the physics shapes line up with the actors.
        debugRenderer.render(world,camera.combined);

        // The step is a fixed 1/60 second whatever the frame time, with 8 velocity and 3 position
        // iterations.
        if(!stopped && !beginning) world.step(1/60f, 8,3);
    }
    /**
     * Maps an enemy's life to a tint on the shared enemy sprite. Lives 1 to 35 use colors index
     * life-1, so life 3 gives index 2. A negative life uses index 0, and 0 or anything from 36 up
     * uses the last entry, index 35.
     */
    private void setEnemyColor(int life){
        if(life < 36 && life > 0) enemySprite.setColor(colors.get(life-1));
        else if(life < 0)  enemySprite.setColor(colors.get(0));
        else enemySprite.setColor(colors.get(35));
    }

    /**
     * Logic runs before drawing, so each frame shows the state update has just produced.
     */
    @Override
    public void render(float delta) {
        update();
        draw();
    }
    @Override
    public void resize(int width, int height) {
        // Both stages share the one camera, so after their viewports adapt, the camera is
        // re-centred on the 96 by 144 base area.
        bgStage.getViewport().update(width,height);
        uiStage.getViewport().update(width,height);
        camera.position.set(camera.viewportWidth/2,camera.viewportHeight/2,0);
    }
    /**
     * The stages and the three loaded particle effects are freed at once.
     */
    @Override
    public void dispose(){
        bgStage.dispose();
        uiStage.dispose();
        explosionEffect.dispose();
        playerExplosionEffect.dispose();
        boss01Explosion.dispose();
        // The rest of this frame still renders and steps the world, so it is freed before the next one
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                world.dispose();
                debugRenderer.dispose();
            }
        });
    }
    /**
     * Pulls every texture from the game's asset manager, so they must already be loaded, and
     * builds the two stages and all actors. It must run after spritesPrep, because the money icon
     * and its label use dropMoney and myFont.
     */
    private void stagePrep(){
        //Getting textures for images and buttons
        final Texture backgroundTxt = game.manager.get("bg.png",Texture.class);
        Texture playerTxt = game.manager.get("player.png",Texture.class);
        final Texture pauseTxt = game.manager.get("pause.png",Texture.class);
        final Texture laserTxt = game.manager.get("laser.png",Texture.class);
        final Texture pauseWholeTxt = game.manager.get("pauseScreen.png",Texture.class);
        final Texture funnyImageTxt = game.manager.get("funnyImage.png",Texture.class);
        final Texture resumeTxt = game.manager.get("resume.png",Texture.class);
        final Texture menuTxt = game.manager.get("menu.png",Texture.class);
        final Texture ttpTxt = game.manager.get("touchToPlay2.png",Texture.class);

        // Creating a Stage fits its viewport to the current screen. stageWidth and stageHeight
        // read just below are therefore at least 96 and 144, with one axis widened to match the
        // screen's shape.
        bgStage = new Stage(new ExtendViewport(96,144,camera));
        uiStage = new Stage(new ExtendViewport(96,144,camera));
        // Only the interface stage receives input, so the background actors never get touch
        // events.
        Gdx.input.setInputProcessor(uiStage);

        stageWidth = bgStage.getViewport().getWorldWidth();
        stageHeight = bgStage.getViewport().getWorldHeight();
        // size is the stage width. With width 96, enemySize is about 14.77, bullets are about 0.98
        // by 5.42, upgradeSize is 4.8 and enemySpeed is 0.8.
        if(Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) size = stageWidth;
        else size = stageWidth;
        enemySize = size / 6.5f;
        playerBulletWidth = enemySize / 15f;
        playerBulletHeight = playerBulletWidth * 2.75f * 2;
        enemySpeed = size / 120f;
        upgradeSize = size / 20f;

        //Background image
        background01 = new Image(new TextureRegionDrawable(new TextureRegion(backgroundTxt)));
        background01.setSize(stageWidth,stageHeight);
        background01.setPosition(0,0);
        background01.setOrigin(background01.getWidth()/2,background01.getHeight()/2);

        // The flipped copy starts one stage height below the first. Its mirrored edge meets the
        // first image's edge, so the seam lines up.
        TextureRegion temp = new TextureRegion(backgroundTxt);
        temp.flip(false,true);

        background02 = new Image(new TextureRegionDrawable(new TextureRegion(temp)));
        background02.setSize(stageWidth,stageHeight);
        background02.setPosition(0,-stageHeight);
        background02.setOrigin(background02.getWidth()/2,background02.getHeight()/2);

        setBackgroundAction();

        //Creation of actors
        player = new Image(new TextureRegionDrawable(new TextureRegion(playerTxt)));
        // The player is one tenth by one fifth of size, centred across the stage at a quarter of
        // its height. At 96 by 144 that is 9.6 by 19.2, placed at 43.2, 26.4.
        player.setSize(size/10f,size/5f);
        player.setPosition(stageWidth * 0.5f - player.getWidth()/2,stageHeight * 0.25f - player.getHeight()/2);
        playerWidth = player.getWidth();
        playerHeight = player.getHeight();

        final Image touchToPlay = new Image(new TextureRegionDrawable(new TextureRegion(ttpTxt)));
        touchToPlay.setSize(size * 0.5f,size * 0.15f);
        touchToPlay.setPosition(stageWidth/2 - touchToPlay.getWidth()/2,player.getY() + playerHeight * 1.1f);
        touchToPlay.setTouchable(Touchable.disabled);

        //Listeners and buttons
        player.addListener(new ClickListener(){
            // A press must start on the player image. The first press fades the prompt and clears
            // beginning, which starts play. Every press sets holding, so movePlayer follows the
            // finger until release.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(beginning){
                    touchToPlay.addAction(Actions.fadeOut(0.1f));
                    beginning = false;
                }
                holding = true;
                return true;
            }
        });

        // The menu and resume buttons start invisible and untouchable. pauseGame makes them
        // visible and enables them.
        pauseMenu = new ImageButton(new TextureRegionDrawable(new TextureRegion(menuTxt)));
        pauseMenu.setSize(size * 0.5f,size * 0.2f);
        pauseMenu.setPosition(stageWidth/2 - pauseMenu.getWidth()/2,stageHeight * 0.5f - pauseMenu.getHeight()*1.1f);
        pauseMenu.addAction(Actions.fadeOut(0));
        pauseMenu.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                if(stopped) goToMenu();
            }
        });
        pauseMenu.setTouchable(Touchable.disabled);

        pauseContinue = new ImageButton(new TextureRegionDrawable(new TextureRegion(resumeTxt)));
        pauseContinue.setSize(size * 0.5f,size * 0.2f);
        pauseContinue.setPosition(stageWidth/2 - pauseContinue.getWidth()/2,stageHeight * 0.5f);
        pauseContinue.addAction(Actions.fadeOut(0));
        // Resumes with the same fades and disabling as unpauseGame, but leaves clicking as it is.
        pauseContinue.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                if(stopped){
                    stopped = false;
                    pauseWhole.addAction(Actions.fadeOut(0.05f));
                    pauseContinue.addAction(Actions.fadeOut(0.05f));
                    pauseMenu.addAction(Actions.fadeOut(0.05f));
                    pauseContinue.setTouchable(Touchable.disabled);
                    pauseMenu.setTouchable(Touchable.disabled);
                }
            }
        });
        pauseContinue.setTouchable(Touchable.disabled);

        // A full-stage overlay, transparent and untouchable until pauseGame fades it in.
        pauseWhole = new Image(new TextureRegionDrawable(new TextureRegion(pauseWholeTxt)));
        pauseWhole.setSize(stageWidth,stageHeight);
        pauseWhole.setPosition(0,0);
        pauseWhole.addAction(Actions.fadeOut(0));
        pauseWhole.setTouchable(Touchable.disabled);

        ImageButton pause = new ImageButton(new TextureRegionDrawable(new TextureRegion(pauseTxt)));
        pause.setSize(enemySize * 0.5f,enemySize * 0.5f);
        pause.setPosition(pause.getWidth()*0.25f,stageHeight - pause.getHeight()*1.25f);
        // Toggles pause only while clicking is set. It is cleared during each pause fade, so a
        // second tap before the fade ends is ignored.
        pause.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                if(clicking){
                    if(stopped) unpauseGame();
                    else pauseGame();
                }
            }
        });

        Image money = new Image(new TextureRegionDrawable(dropMoney));
        money.setSize(enemySize * 0.5f,enemySize * 0.5f);
        // The money icon sits in the top right corner, with the same margin from the right edge as
        // the pause button has from the left edge.
        money.setPosition(stageWidth - pause.getX() - money.getWidth(),stageHeight - money.getHeight()*1.25f);
        money.setTouchable(Touchable.disabled);

        Label.LabelStyle mainStyle = new Label.LabelStyle(myFont, Color.WHITE);
        moneyLabel = new Label(this.money + "",mainStyle);
        moneyLabel.setFontScale(0.1f);
        // The label's right edge sits just left of the icon, centred on it vertically.
        moneyLabel.setPosition(money.getX() * 0.975f - moneyLabel.getWidth(),money.getY() + money.getHeight()/2 - moneyLabel.getHeight()/2);
        moneyLabel.setAlignment(Align.right);
        moneyLabel.setTouchable(Touchable.disabled);

        laser = new Image(new TextureRegionDrawable(new TextureRegion(laserTxt)));
        laser.setSize(player.getWidth()*2,stageHeight*1.5f);
        laser.setTouchable(Touchable.disabled);
        // With the origin at the bottom centre, scaling grows the laser upward from its base. It
        // starts hidden and scaled to nothing until upgradePicked shows it.
        laser.setOrigin(laser.getWidth()/2,0);
        laser.addAction(Actions.fadeOut(0));
        laser.addAction(Actions.scaleTo(0,0));
        laser.setTouchable(Touchable.disabled);

        funnyImage = new Image(new TextureRegionDrawable(new TextureRegion(funnyImageTxt)));
        funnyImage.setSize(size * 0.25f,size * 0.2f);
        funnyImage.setPosition(stageWidth * 0.25f,stageHeight);
        // Each cycle the image falls from the top edge to one image height below the bottom over
        // 20 seconds. updatingFunnyImage then puts it back at the top in a new column, and the
        // loop repeats forever.
        funnyImage.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0,-stageHeight - funnyImage.getHeight(),20),Actions.run(new Runnable() {
            @Override
            public void run() {
                updatingFunnyImage();
            }
        }))));
        funnyImage.addAction(Actions.alpha(0.75f));
        funnyImage.setTouchable(Touchable.disabled);

        //Add them to the stage
        bgStage.addActor(background01);
        // Actors drawn later cover earlier ones. The pause overlay and its buttons are added last
        // so they cover the player and the laser.
        bgStage.addActor(background02);
        bgStage.addActor(funnyImage);
        bgStage.addActor(touchToPlay);
        uiStage.addActor(pause);
        uiStage.addActor(money);
        uiStage.addActor(moneyLabel);
        uiStage.addActor(laser);
        uiStage.addActor(player);
        uiStage.addActor(pauseWhole);
        uiStage.addActor(pauseContinue);
        uiStage.addActor(pauseMenu);

        // Both stages start transparent and fade in over 0.1 seconds.
        bgStage.addAction(Actions.sequence(Actions.fadeOut(0),Actions.fadeIn(0.1f, Interpolation.linear),Actions.run(new Runnable() {
            @Override
            public void run() {

            }
        })));
        uiStage.addAction(Actions.sequence(Actions.fadeOut(0),Actions.fadeIn(0.1f, Interpolation.linear),Actions.run(new Runnable() {
            @Override
            public void run() {

            }
        })));

        // enemyX is the centre of the first column, a 2% margin plus half an enemy. enemyX2 is the
        // column spacing, one enemy plus a 0.75% gap. At width 96 these are about 9.30 and 15.49,
        // so six columns end near 94.1, inside the stage. enemyY is half an enemy above the top
        // edge.
        enemyX = stageWidth * 0.02f + enemySize * 0.5f;
        enemyX2 = enemySize + stageWidth * 0.0075f;
        enemyY = stageHeight + enemySize/2;
        enemyY2 = enemySize * 0.75f;
    }
    /**
     * Each image rises one stage height over 20 seconds and then jumps, with its flag alternating
     * the jump target. background01 goes from 0 up to stageHeight, jumps to -stageHeight, rises
     * back to 0 and stays there. background02 does the same out of phase. One image is always at 0
     * moving up while the other follows one stage height below, so the screen stays covered.
     */
    private void setBackgroundAction(){
        background01.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0,stageHeight,20),Actions.run(new Runnable() {
            @Override
            public void run() {
                if(backgroundBool01){
                    backgroundBool01 = false;
                    background01.addAction(Actions.moveTo(0,0));
                }
                else {
                    backgroundBool01 = true;
                    background01.addAction(Actions.moveTo(0,-stageHeight));
                }
            }
        }))));

        background02.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0,stageHeight,20),Actions.run(new Runnable() {
            @Override
            public void run() {
                if(backgroundBool02){
                    backgroundBool02 = false;
                    background02.addAction(Actions.moveTo(0,0));
                }
                else {
                    backgroundBool02 = true;
                    background02.addAction(Actions.moveTo(0,-stageHeight));
                }
            }
        }))));
    }
    /**
     * Loads the ordinary explosion, the player explosion and the boss explosion. Only the ordinary
     * explosion feeds the pool.
     */
    private void effectsPrep(){
        explosionEffect = new ParticleEffect();
        explosionEffect.load(Gdx.files.internal("explosion.p"),Gdx.files.internal(""));
        playerExplosionEffect = new ParticleEffect();
        playerExplosionEffect.load(Gdx.files.internal("playerExplosion.p"),Gdx.files.internal(""));
        effectPool = new ParticleEffectPool(explosionEffect,1,8);

        // Takes one pooled effect at once and places it half a stage above the top edge.
        ParticleEffectPool.PooledEffect effect = effectPool.obtain();
        effect.setPosition(stageWidth/2,stageHeight * 1.5f);
        effects.add(effect);

        boss01Explosion = new ParticleEffect();
        boss01Explosion.load(Gdx.files.internal("bossExplosion.p"),Gdx.files.internal(""));
        // The boss explosion is drawn 2.5 times larger than its file defines.
        boss01Explosion.scaleEffect(2.5f);
    }
    private void updateEnemy(){
        createEnemy();
    }
    /**
     * Once enemyTime reaches 2, a random pattern from 0 to 5 is picked and enemyTime is reset to a
     * value that sets the next gap. Pattern 0 resets to 0, giving 2 seconds. Pattern 3 resets to
     * -3, giving 5 seconds. The rest reset to -1, giving 3 seconds.
     */
    private void createEnemy(){
        enemyTime  += Gdx.graphics.getDeltaTime();
        if(bossActive) bossTime += Gdx.graphics.getDeltaTime();
        if(enemyTime >= 2){
            int order = rn.nextInt(6);
            if(bossScore == 20){
                bossScore = 0;
                rn.nextInt(4);
            }

            int life = getEnemyLife();
            if(order == 0) {
                enemyTime = 0;
                int wayOut = rn.nextInt(6);
                boolean doubleWay = rn.nextBoolean();

                for (int i = 0; i < 6; i++) {
                    // Slot wayOut, and wayOut+1 when doubleWay is set, get the plain life. Every
                    // other slot gets three times that. For example, life 2, wayOut 4 and
                    // doubleWay give "2" in slots 4 and 5 and "6" elsewhere. When wayOut is the
                    // last slot, the second gap falls outside the loop, so only one slot is weak.
                    if (i == wayOut || doubleWay && i == wayOut + 1) {
                        glyphLayout.setText(myFont, life + "");
                    }
                    else {
                        glyphLayout.setText(myFont, life * 3 + "");
                    }
                }
            }
            else if(order == 1) {
                enemyTime = -1;
                int wayOut = rn.nextInt(6);
                boolean doubleWay = rn.nextBoolean();

                for (int i = 0; i < 6; i++) {
                    if (i == wayOut || doubleWay && i == wayOut + 1) {
                        glyphLayout.setText(myFont, life + "");
                    }
                    else {
                        glyphLayout.setText(myFont, life * 3 + "");
                    }
                }
            }
            else if(order == 2) {
                enemyTime = -1;
                int wayOut = rn.nextInt(6);
                boolean doubleWay = rn.nextBoolean();

                for (int i = 0; i < 6; i++) {
                    if (i == wayOut || doubleWay && i == wayOut + 1) {
                        glyphLayout.setText(myFont, life + "");
                    }
                    else {
                        glyphLayout.setText(myFont, life * 3 + "");
                    }
                }
            }
            else if(order == 3){
                enemyTime = -3;
                for (int i = 0; i < 6; i++) {
                    glyphLayout.setText(myFont,life*3+"");
                }
            }
            else if(order == 4){
                // Patterns 4 and 5 use four slots instead of six, with the same gap rule.
                enemyTime = -1;
                int wayOut = rn.nextInt(4);
                boolean doubleWay = rn.nextBoolean();

                for (int i = 0; i < 4; i++) {
                    if(i == wayOut || doubleWay && i == wayOut + 1) {
                        glyphLayout.setText(myFont,life + "");
                    }
                    else{
                        glyphLayout.setText(myFont,life*3+"");
                    }
                }
            }
            else if(order == 5) {
                enemyTime = -1;
                int wayOut = rn.nextInt(4);
                boolean doubleWay = rn.nextBoolean();

                for (int i = 0; i < 4; i++) {
                    if (i == wayOut || doubleWay && i == wayOut + 1) {
                        glyphLayout.setText(myFont, life + "");
                    }
                    else {
                        glyphLayout.setText(myFont, life * 3 + "");
                    }
                }
            }
        }
    }
    private void updatePlayer(){
        movePlayer();
    }
    /**
     * Touch coordinates are converted into stage units every frame.
     */
    private void movePlayer(){
        uiStage.getViewport().unproject(touchPoint.set(Gdx.input.getX(),Gdx.input.getY(),0));
        if (Gdx.input.isTouched()){
            // The player moves only while the press that began on it is held. Releasing clears
            // holding, so the next drag must start on the player again.
            if(holding) {
                player.setPosition(touchPoint.x - playerWidth/2,touchPoint.y - playerHeight/2);
                // The body goes to the touch point itself, which is the player image's centre.
                // This matches the centre coordinates worldPrep used to create the Player.
                playerBox.body.setTransform(touchPoint.x,touchPoint.y,0);
            }
        }
        else holding = false;
    }
    /**
     * Adds frame time and, once fireRate is reached, resets the timer. The switch has only a
     * default branch, so every fireNumber value takes that reset.
     */
    private void createPlayerBullet(){
        playerTime += Gdx.graphics.getDeltaTime();
        if(playerTime >= fireRate){
            switch(fireNumber){
                default:
                    playerTime = 0;
                    break;
            }
        }
    }
    /**
     * Freezes play, plays the player explosion at the player's centre, and fades out the player
     * image, which can no longer be touched. It then pushes both timers back and heads to the
     * menu.
     */
    private void gameOver(){
        stopped = true;
        holding = false;
        playerExplosionEffect.setPosition(player.getX() + playerWidth/2,player.getY() + playerHeight/2);
        playerExplosionEffect.start();
        player.setTouchable(Touchable.disabled);
        player.addAction(Actions.fadeOut(0.25f));
        stop();
        goToMenu();
    }
    /**
     * Setting the timers to -10 adds ten seconds before another wave or volley could start.
     */
    private void stop(){
        enemyTime = -10;
        playerTime = -10;
    }
    /**
     * Clears clicking for good on this screen and saves money, with the flush writing it to
     * storage. The interface fade takes 0.5 seconds, and when it ends the menu screen replaces
     * this one.
     */
    private void goToMenu(){
        clicking = false;
        // Clearing stopped lets the background stage act again, so its own fade-out runs.
        stopped = false;
        prefs.putInteger("Money",money).flush();
        bgStage.addAction(Actions.sequence(Actions.fadeOut(1.5f,Interpolation.linear),Actions.run(new Runnable() {
            @Override
            public void run() {
            }
        })));
        uiStage.addAction(Actions.sequence(Actions.fadeOut(0.5f,Interpolation.linear),Actions.run(new Runnable() {
            @Override
            public void run() {
                game.setScreen(new MenuScreen(game));
                dispose();
            }
        })));
    }
    private void checkBack(){
        // The back key is ignored while clicking is cleared. When paused it goes to the menu.
        // Otherwise it pauses, and clicking comes back when the overlay fade finishes.
        if(Gdx.input.isKeyJustPressed(Input.Keys.BACK) && clicking){
            if(stopped) goToMenu();
            else{
                clicking = false;
                pauseGame();
            }
        }
    }
    /**
     * Takes a pooled explosion and places it a quarter enemy below the given point. It writes the
     * same colour as colors index 0 into the first three entries of the first emitter's tint
     * array.
     */
    private void destroyEnemy(float x,float y){
        ParticleEffectPool.PooledEffect effect = effectPool.obtain();
        float[] temp = effect.getEmitters().first().getTint().getColors();

        effect.setPosition(x,y - enemySize * 0.25f);
        temp[0] = 50f / 255f;
        temp[1] = 255f / 255f;
        temp[2] = 215f / 255f;
        effects.add(effect);

        score++;
        // bossScore counts kills while no boss is active and stops at 20. createEnemy resets it
        // from 20 back to 0.
        if(bossScore != 20 && !bossActive) bossScore++;

        // On half of all kills it rolls a type from 1 to 10. A roll of 3 becomes 4 while the laser
        // is already active, so the laser cannot stack.
        if(rn.nextInt(2) == 0){
            int type = rn.nextInt(10) + 1;
            if(type == 3){
                if(laserActive) type++;
            }

        }
    }
    /**
     * Boss type 1 rolls five times, and types 2 and 3 four times each, from 1 to 40, with the same
     * laser bump on a 3. Any other type rolls nothing.
     */
    private void destroyBoss(float x,float y,int bossType){
        score++;
        rn.nextInt(2);
        if(bossType == 1){
            for (int i = 0; i < 5; i++) {
                int type = rn.nextInt(40) + 1;
                if(type == 3){
                    if(laserActive) type++;
                }
            }
        }
        else if(bossType == 2){
            for (int i = 0; i < 4; i++) {
                int type = rn.nextInt(40) + 1;
                if(type == 3){
                    if(laserActive) type++;
                }
            }
        }
        else if(bossType == 3){
            for (int i = 0; i < 4; i++) {
                int type = rn.nextInt(40) + 1;
                if(type == 3){
                    if(laserActive) type++;
                }
            }
        }
    }
    private void upgradePicked(int type){
        switch(type){
            case 1:
                // Once fireRate is below 0.05 it stops dropping. Since a value just at 0.05 can
                // still lose 0.025, the lowest it can reach is about 0.025. Starting from 0.5 that
                // takes about 18 pickups.
                if(fireRate < 0.05f) break;
                fireRate -= 0.025f;
                break;
            case 2:
                // fireNumber starts at 5, so this cap is already reached at the start.
                if(fireNumber >= 5) break;
                fireNumber++;
                break;
            case 3:
                // Pushing playerTime back by ten seconds stops normal volleys while the laser is
                // on.
                playerTime -= 10;
                laserActive = true;
                // The laser fades and scales in over 0.1 seconds, holds for 2 seconds, then fades
                // and shrinks again.
                laser.addAction(Actions.sequence(Actions.parallel(Actions.fadeIn(0.1f),Actions.scaleTo(1,1,0.1f)),Actions.run(new Runnable() {
                    @Override
                    public void run() {

                    }
                }),Actions.moveBy(0,0,2),Actions.run(new Runnable(){ //The empty move keeps the laser on for 2 seconds
                    @Override
                    public void run() {
                        laser.addAction(Actions.fadeOut(0.1f));
                        laser.addAction(Actions.scaleTo(0,0,0.1f));
                        laserActive = false;
                        // Setting playerTime to 1.5 makes the next volley due at once whenever
                        // fireRate is below 1.5.
                        playerTime = 1.5f;
                    }
                })));
                break;
            // Any type other than 1, 2 or 3 is worth one coin.
            default:
                updateMoney();
                break;
        }
    }
    /**
     * Life steps up with score. Below 5 it is 1, below 10 it is 2, below 20 it is 3 and below 30
     * it is 4. From 30 to 39 it keeps the starting 5. From 40 it rises by one every ten points up
     * to 10 below 90, then jumps to 15. A score of 35 gives 5, and 45 gives 6.
     */
    private int getEnemyLife(){
        int life = 5;
        if(score < 5) life = 1;
        else if(score < 10) life = 2;
        else if(score < 20) life = 3;
        else if(score < 30) life = 4;
        else if(score >= 40){
            if(score < 50) life = 6;
            else if(score < 60) life = 7;
            else if(score < 70) life = 8;
            else if(score < 80) life = 9;
            else if(score < 90) life = 10;
            else life = 15;
        }
        return life;
    }
    /**
     * Fills 36 tints, indexes 0 to 35, for setEnemyColor. The last two entries are the same
     * colour.
     */
    private void setColors(){
        colors.add(new Color(50/255f,1,215/255f,1));
        colors.add(new Color(0,1,230/255f,1));
        colors.add(new Color(0,1,190/255f,1));
        colors.add(new Color(0,1,165/255f,1));
        colors.add(new Color(0,1,150/255f,1));
        colors.add(new Color(0,1,85/255f,1));
        colors.add(new Color(0,1,30/255f,1));
        colors.add(new Color(15/255f,1,30/255f,1));
        colors.add(new Color(130/255f,1,30/255f,1));
        colors.add(new Color(175/255f,1,30/255f,1));
        colors.add(new Color(210/255f,1,30/255f,1));
        colors.add(new Color(240/255f,1,30/255f,1));
        colors.add(new Color(1,1,30/255f,1));
        colors.add(new Color(1,230/255f,30/255f,1));
        colors.add(new Color(1,190/255f,30/255f,1));
        colors.add(new Color(1,155/255f,30/255f,1));
        colors.add(new Color(1,125/255f,50/255f,1));
        colors.add(new Color(1,90/255f,50/255f,1));
        colors.add(new Color(1,40/255f,50/255f,1));
        colors.add(new Color(1,40/255f,140/255f,1));
        colors.add(new Color(1,40/255f,170/255f,1));
        colors.add(new Color(1,40/255f,190/255f,1));
        colors.add(new Color(1,50/255f,1,1));
        colors.add(new Color(220/255f,70/255f,1,1));
        colors.add(new Color(180/255f,50/255f,1,1));
        colors.add(new Color(160/255f,50/255f,1,1));
        colors.add(new Color(130/255f,50/255f,1,1));
        colors.add(new Color(110/255f,50/255f,1,1));
        colors.add(new Color(50/255f,50/255f,1,1));
        colors.add(new Color(0,0,1,1));
        colors.add(new Color(0,0,180/255f,1));
        colors.add(new Color(0,0,160/255f,1));
        colors.add(new Color(0,0,130/255f,1));
        colors.add(new Color(0,0,100/255f,1));
        colors.add(new Color(0,0,50/255f,1));
        colors.add(new Color(0,0,50/255f,1));
    }
    /**
     * The label updates at once, but the total is saved only in goToMenu.
     */
    private void updateMoney(){
        money++;
        moneyLabel.setText(money + "");
    }
    private void updatingFunnyImage(){
        // rn.nextInt(1) can only return 0, so the image is always moved.
        int random = rn.nextInt(1);
        if(random == 0) {
            // Picks a column from one image width up to two image widths short of the right edge.
            // The image is a quarter of the stage width, so the range is always half the stage. At
            // width 96 the column is 24 to 71.
            int position = rn.nextInt((int) (stageWidth - funnyImage.getWidth() * 2)) + (int) funnyImage.getWidth();
            funnyImage.addAction(Actions.moveTo(position, stageHeight));
        }
    }
    /**
     * Freezes play and brings up the overlay and buttons over 0.1 seconds. clicking returns only
     * once that fade has finished.
     */
    private void pauseGame(){
        clicking = false;
        stopped = true;
        pauseWhole.addAction(Actions.sequence(Actions.fadeIn(0.1f),Actions.run(new Runnable(){
            @Override
            public void run() {
                clicking = true;
            }
        })));
        pauseContinue.addAction(Actions.fadeIn(0.1f));
        pauseMenu.addAction(Actions.fadeIn(0.1f));
        pauseContinue.setTouchable(Touchable.enabled);
        pauseMenu.setTouchable(Touchable.enabled);
    }
    /**
     * Mirrors pauseGame with 0.05-second fades and disables the buttons again.
     */
    private void unpauseGame(){
        clicking = false;
        stopped = false;
        pauseWhole.addAction(Actions.sequence(Actions.fadeOut(0.05f),Actions.run(new Runnable(){
            @Override
            public void run() {
                clicking = true;
            }
        })));
        pauseContinue.addAction(Actions.fadeOut(0.05f));
        pauseMenu.addAction(Actions.fadeOut(0.05f));
        pauseContinue.setTouchable(Touchable.disabled);
        pauseMenu.setTouchable(Touchable.disabled);
    }
    /**
     * Only contacts between an enemy and a bullet, in either fixture order, are handled. All other
     * pairs are ignored.
     */
    private void createWorldContactListener(){
        world.setContactListener(new ContactListener(){
            @Override
            public void beginContact(Contact contact) {
                Fixture fixtureA = contact.getFixtureA();
                Fixture fixtureB = contact.getFixtureB();
                if(fixtureA != null && fixtureA.getUserData() != null && fixtureB != null && fixtureB.getUserData() != null){
                    if(fixtureA.getUserData() instanceof EnemyBody && fixtureB.getUserData() instanceof PlayerBulletBody){
                        EnemyBody enemyBody = (EnemyBody) fixtureA.getUserData();
                        PlayerBulletBody playerBulletBody = (PlayerBulletBody) fixtureB.getUserData();
                        // Both bodies are queued for update to deactivate. Removing them from the
                        // live lists at once keeps the off-screen checks and the respawn caps from
                        // counting them.
                        temp.add(enemyBody.body);
                        temp.add(playerBulletBody.body);
                        enemiesAlive.remove(enemyBody.body);
                        bulletsAlive.remove(playerBulletBody.body);
                    }
                    else if(fixtureA.getUserData() instanceof PlayerBulletBody && fixtureB.getUserData() instanceof EnemyBody){
                        EnemyBody enemyBody = (EnemyBody) fixtureB.getUserData();
                        PlayerBulletBody playerBulletBody = (PlayerBulletBody) fixtureA.getUserData();
                        temp.add(enemyBody.body);
                        temp.add(playerBulletBody.body);
                        enemiesAlive.remove(enemyBody.body);
                        bulletsAlive.remove(playerBulletBody.body);
                    }
                }
            }

            @Override
            public void endContact(Contact contact) {
            }

            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {

            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {

            }
        });
    }
    /**
     * The world has no gravity, so bodies move only by the velocities they are given, and bodies
     * may sleep.
     */
    private void worldPrep(){
        world = new World(new Vector2(0,0),true);
        debugRenderer = new Box2DDebugRenderer();

        // Twelve enemies start alive in two rows of six columns, all with the same last argument
        // of 1. The second row is at 1.5 times spawn height, about 227 units when enemyY is about
        // 151.4.
        for (int i = 0; i < 12; i++) {
            if(i < 6) enemiesAlive.add(new EnemyBody(world,enemyX + i * enemyX2,enemyY,enemySize,1).body);
            else enemiesAlive.add(new EnemyBody(world,enemyX + (i-6) * enemyX2,enemyY * 1.5f,enemySize,1).body);
        }

        // Twenty bullets are made in four groups of five, with horizontal offsets of -2.75, -1.75,
        // -0.5, +0.75 and +1.75 bullet widths from the player's centre. The first group starts
        // live near the player's top. The other fifteen are parked at the player's bottom edge
        // with their last argument false.
        for (int j = 0; j < 4; j++) {
            for (int i = 0; i < 5; i++) {
                if(j == 0) {
                    if (i == 0)
                        bulletsAlive.add(new PlayerBulletBody(world, player.getX() + playerWidth / 2 - playerBulletWidth * 2.75f, player.getY() + playerHeight * 0.75f,playerBulletWidth,playerBulletHeight,true).body);
                    else if (i == 1)
                        bulletsAlive.add(new PlayerBulletBody(world,player.getX() + playerWidth / 2 - playerBulletWidth * 1.75f,player.getY() + playerHeight * 0.75f,playerBulletWidth,playerBulletHeight,true).body);
                    else if (i == 2)
                        bulletsAlive.add(new PlayerBulletBody(world,player.getX() + playerWidth / 2 - playerBulletWidth / 2,player.getY() + playerHeight * 0.75f,playerBulletWidth,playerBulletHeight,true).body);
                    else if (i == 3)
                        bulletsAlive.add(new PlayerBulletBody(world,player.getX() + playerWidth / 2 + playerBulletWidth * 0.75f,player.getY() + playerHeight * 0.75f,playerBulletWidth,playerBulletHeight,true).body);
                    else if (i == 4)
                        bulletsAlive.add(new PlayerBulletBody(world,player.getX() + playerWidth / 2 + playerBulletWidth * 1.75f,player.getY() + playerHeight * 0.75f,playerBulletWidth,playerBulletHeight,true).body);
                }
                else{
                    if (i == 0)
                        bulletsDead.add(new PlayerBulletBody(world,player.getX() + playerWidth / 2 - playerBulletWidth * 2.75f,player.getY(),playerBulletWidth,playerBulletHeight,false).body);
                    else if (i == 1)
                        bulletsDead.add(new PlayerBulletBody(world,player.getX() + playerWidth / 2 - playerBulletWidth * 1.75f,player.getY(),playerBulletWidth,playerBulletHeight,false).body);
                    else if (i == 2)
                        bulletsDead.add(new PlayerBulletBody(world,player.getX() + playerWidth / 2 - playerBulletWidth / 2,player.getY(),playerBulletWidth,playerBulletHeight,false).body);
                    else if (i == 3)
                        bulletsDead.add(new PlayerBulletBody(world,player.getX() + playerWidth / 2 + playerBulletWidth * 0.75f,player.getY(),playerBulletWidth,playerBulletHeight,false).body);
                    else if (i == 4)
                        bulletsDead.add(new PlayerBulletBody(world,player.getX() + playerWidth / 2 + playerBulletWidth * 1.75f,player.getY(),playerBulletWidth,playerBulletHeight,false).body);
                }
            }
        }

        // The Player body is built at the image's centre with half its width and height.
        playerBox = new Player(world,player.getX() + playerWidth / 2,player.getY() + playerHeight / 2,playerWidth / 2,playerHeight / 2);
    }
    private void spritesPrep(){
        bulletSprite = new Sprite(game.manager.get("bullet.png",Texture.class));
        enemySprite = new Sprite(game.manager.get("enemy.png",Texture.class));
        dropFirerate = new Sprite(game.manager.get("dropFirerate.png",Texture.class));
        dropFirenumber = new Sprite(game.manager.get("dropFirenumber.png",Texture.class));
        dropLaser = new Sprite(game.manager.get("dropLaser.png",Texture.class));
        dropMoney = new Sprite(game.manager.get("dropMoney.png",Texture.class));

        // Linear filtering, non-integer positions and a 0.125 data scale let the font draw
        // smoothly at the tiny sizes of the 96 by 144 space.
        myFont = game.manager.get("myFont.ttf",BitmapFont.class);
        myFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        myFont.setUseIntegerPositions(false);
        myFont.getData().setScale(0.125f,0.125f);
    }
}
