/*
 * Runs one play session of a vertical shooter in a 96 by 144 world-unit space; render calls update
 * and then draw every frame. Enemies and bullets sit in ArrayLists while active and move into the
 * dead pools when they leave the screen or hit the player, and newEnemyWave and newBulletWave put
 * pooled objects back into play. Two flags gate everything: beginning stays true until the first
 * touch on the player, and stopped freezes gameplay, background scrolling and physics while the
 * pause overlay is up or after a collision. The money balance is read from preferences at
 * construction and written back when the screen returns to the menu.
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
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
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
import com.elnetec.fireup.Classes.LaserBlock;
import com.elnetec.fireup.GameObjects.Bullet;
import com.elnetec.fireup.GameObjects.Enemy;
import com.elnetec.fireup.GameObjects.Player;
import com.elnetec.fireup.GameObjects.Upgrade;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Keeps all session state in fields, so the setup helpers called in the constructor must run in a
 * fixed order: each one reads sizes or assets that the previous one fills in.
 */
public class GameScreen extends ScreenAdapter {
    /**
     * Collision box for the player. movePlayer moves it together with the player image, and update
     * tests enemies against this box, not against the image.
     */
    Player playerBox;
    Random rn = new Random();
    float time = 0;
    // So that players could not spam click unpause button
    boolean clicking = true;
    // Before player taps screen
    boolean beginning = true;
    /**
     * True while the pause overlay is up or after a collision. While it is set, update skips all
     * gameplay and draw stops acting the background stage and stepping the physics world.
     */
    boolean stopped = false;
    /**
     * True for the laser's 2 s run; while it is set, drop rolls of 3 are turned into 4.
     */
    boolean laserActive = false;
    // For boss fight
    boolean bossActive = false;
    // Dead enemies pool
    Array<Enemy> deadEnemies = new Array<Enemy>();
    // Dead bullets pool
    Array<Bullet> deadBullets = new Array<Bullet>();
    /**
     * Active upgrades, enemies and bullets. Enemies and bullets move out of these lists into the
     * dead pools above, and newEnemyWave and newBulletWave add them back.
     */
    ArrayList<Upgrade> upgrades = new ArrayList<Upgrade>();
    ArrayList<Enemy> enemies = new ArrayList<Enemy>();
    ArrayList<Bullet> bullets = new ArrayList<Bullet>();
    // Colors for dynamic enemy life
    Array<Color> colors = new Array<Color>();
    // List of effects taken from the pool
    Array<ParticleEffectPool.PooledEffect> effects = new Array<ParticleEffectPool.PooledEffect>();

    // Bullet firerate
    float fireRate = 0.5f;
    // Number of bullets fired at once
    int fireNumber = 1;
    // Used for enemy life
    int score = 0;
    // Stores amount of money
    int money = 0;
    // Timer for enemy spawns
    float enemyTime;
    // For bullet automatic spawns
    float playerTime;
    // Variables which store world size
    float stageWidth;
    float stageHeight;
    /**
     * Base length from which every on-screen size is derived; stagePrep sets it to the stage
     * width.
     */
    float size;
    float enemySize;
    // Variables which store player size
    float playerWidth,playerHeight, playerBulletHeight, playerBulletWidth;
    // Enemy speed, self-explanatory
    float enemySpeed;
    float upgradeSize;
    // Enemy spawn points
    float enemyX;
    float enemyX2;
    float enemyY;
    float enemyY2;

    /**
     * Grows by the frame time only while bossActive is true.
     */
    float bossTime;

    // Enemies destroyed towards the next boss
    int bossScore;
    int boss;

    ParticleEffectPool effectPool;
    ParticleEffect explosionEffect;
    ParticleEffect boss01Explosion;
    ParticleEffect playerExplosionEffect;

    BitmapFont myFont;

    /**
     * enemySprite is one shared sprite, reused for each enemy and for the player box, so draw
     * resets its size and color before every use.
     */
    Sprite enemySprite, bulletSprite, dropFirerate, dropFirenumber, dropMoney, dropLaser;
    Image player, laser, funnyImage, pauseWhole;
    // Stores buttons
    ImageButton pauseMenu, pauseContinue;
    // Stores label
    Label moneyLabel;
    // Scrolling backgrounds
    Image background01, background02;
    // Adapted world camera
    OrthographicCamera camera;
    // Viewport for that particular camera
    Viewport viewport;
    LaserBlock laserBlock;


    /**
     * Becomes true only when a touch starts on the player image, and false as soon as no finger is
     * down, so dragging elsewhere on the screen never moves the player.
     */
    boolean holding;
    BasicClass game;
    // Touch position in stage coordinates
    Vector3 touchPoint;
    // Stage for UI elements
    Stage uiStage;
    // Stage for background and stuff
    Stage bgStage;
    // Stores money between sessions
    Preferences prefs;
    /**
     * Alternating flags that tell each background which jump to make at the end of its scroll;
     * setBackgroundAction uses them.
     */
    boolean backgroundBool01 = false, backgroundBool02 = true;

    World world;
    // Debug renderer to see bodies and fixtures on screen
    Box2DDebugRenderer debugRenderer;

    public GameScreen(BasicClass game){
        this.game = game;
        // Lets the Android back key reach checkBack instead of leaving the app.
        Gdx.input.setCatchBackKey(true);
        //Creating orthographic camera for stuff and viewport for it
        camera = new OrthographicCamera(96f,144f);
        // The same camera is handed to both stages in stagePrep, so their viewports also set its
        // size.
        viewport = new FitViewport(96f,144f,camera);
        viewport.apply();
        prefs = Gdx.app.getPreferences("Info");
        // Balance saved by earlier sessions, or 0 on the first run; goToMenu writes it back under
        // the same key.
        money = prefs.getInteger("Money",0);
        // Initializing touch point variable
        touchPoint = new Vector3();

        // Order matters: stagePrep uses myFont and dropMoney from spritesPrep, effectsPrep reads
        // stageWidth and stageHeight from stagePrep, and the sprite sizes below need enemySize.
        spritesPrep();
        stagePrep();
        effectsPrep();
        setColors();

        enemySprite.setSize(enemySize,enemySize);
        bulletSprite.setSize(playerBulletWidth,playerBulletHeight);

        // Opening formation of two rows of six. With stageWidth 96, x runs from 1.92 to 1.92 + 5 *
        // 15.49 = 79.37 at enemyY 151.38, just above the top edge. The second row sits 2.5 enemy
        // sizes higher.
        for (int i=0;i<6;i++) {
            enemies.add(new Enemy(enemyX + i * enemyX2,enemyY,enemySize,3));
        }
        for (int i=0;i<6;i++)
            enemies.add(new Enemy(enemyX + i * enemyX2,enemyY + enemySize * 2.5f,enemySize,3));

        // Built from the image after stagePrep has placed it, so box and image start at the same
        // spot.
        playerBox = new Player(player.getX(),player.getY(),playerWidth,playerHeight);

        // Zero-gravity physics world; draw steps it and shows it with the debug renderer.
        world = new World(new Vector2(0,0),true);
        debugRenderer = new Box2DDebugRenderer();

        for (int i=0;i<6;i++)
        {

        }
    }

    /**
     * Advances one frame of gameplay. The back key is checked every frame, but movement,
     * collisions, spawns and recycling run only after the first touch and while the game is not
     * stopped.
     */
    private void update(){
        // Do updates for all alive objects in stage
        time += Gdx.graphics.getDeltaTime();
        checkBack();
        if (!stopped && !beginning){
            updatePlayer();
            updateEnemy();

            // Uses an explicit iterator so enemies can be removed in the middle of the loop. Each
            // removed enemy is marked dead and parked in deadEnemies for reuse.
            for (Iterator<Enemy> enemyIterator = enemies.iterator(); enemyIterator.hasNext();){
                Enemy enemy = enemyIterator.next();
                if (enemy.alive) {
                    enemy.update();
                    // An enemy is gone once its whole height has passed below the bottom edge.
                    if (enemy.y < -enemySize ) {
                        enemy.alive = false;
                        deadEnemies.add(enemy);
                        enemyIterator.remove();
                    }
                    else if (Math.abs(enemy.x - playerBox.x) <= enemySize
                            && Math.abs(enemy.y - playerBox.y) <= enemySize * 2
                            && Intersector.overlaps(enemy,playerBox)){
                        // The two distance checks above are a cheap filter, so the exact overlap
                        // test runs only for enemies near the player. A hit removes the enemy and
                        // ends the game. gameOver does not touch the enemies list, so the loop can
                        // go on.
                        enemy.alive = false;
                        deadEnemies.add(enemy);
                        enemyIterator.remove();
                        gameOver();
                    }
                }
            }

            for (Iterator<Bullet> bulletIterator = bullets.iterator(); bulletIterator.hasNext();){
                Bullet bullet = bulletIterator.next();
                if (bullet.alive){
                    bullet.update();
                    // Bullets retire only after their full height has cleared the top of the
                    // stage.
                    if (bullet.y > stageHeight + bullet.height){
                        bullet.alive = false;
                        deadBullets.add(bullet);
                        bulletIterator.remove();
                    }
                }

            }
            // Recycling runs after both loops, so objects retired this frame can come back at
            // once.
            newBulletWave();
            newEnemyWave();
        }
    }


    /**
     * Draws in two batch passes: first the two stages, then the enemy, bullet and player sprites
     * plus the enemy count. The physics debug overlay comes last, on top of everything.
     */
    private void draw(float delta){
        // Clear gl buffer and set clear color to black
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Setting glClearColor after the clear fixes the color used from the next frame's clear
        // onward.
        Gdx.gl.glClearColor(0,0,0,1);
        // Updating camera for mapping stuff to world measurements
        camera.update();
        // Setting batch projection matrix to camera
        game.batcher.setProjectionMatrix(camera.combined);
        // Enabling blending for transition and alphas
        game.batcher.enableBlending();
        // We start using batch
        game.batcher.begin();
        // The UI stage still acts below while paused, so the pause overlay fades and the
        // return-to-menu fade keep running.
        if (!stopped) {
            bgStage.act(delta);
            // Fixed step of 1/60 s with 8 velocity and 3 position iterations, whatever the real
            // frame time is.
            world.step(1 / 60f, 8, 3);
        }
        // Drawing background
        bgStage.draw();
        uiStage.act(delta);
        uiStage.draw();
        // ending stage sprite drawing
        game.batcher.end();

        // Starting new batch for sprites
        game.batcher.begin();
        // Rendering enemies
        for (Enemy enemy : enemies) {
            // The size is reset on every pass because the player is drawn at a different size with
            // this same sprite at the end of the frame.
            enemySprite.setSize(enemySize,enemySize);
            setEnemyColor(enemy.life);
            enemySprite.setPosition(enemy.x,enemy.y);
            enemySprite.draw(game.batcher);
        }
        for (Bullet bullet : bullets){
            bulletSprite.setPosition(bullet.x,bullet.y);
            bulletSprite.draw(game.batcher);
        }
        // Drawing the player box with the enemy sprite
        enemySprite.setSize(playerBox.width,playerBox.height);
        enemySprite.setPosition(playerBox.x,playerBox.y);
        enemySprite.draw(game.batcher);
        // Prints the number of live enemies at the left edge, halfway up the 144-unit world.
        myFont.draw(game.batcher,""+enemies.size(),0,72f);

        // Ending the batch
        game.batcher.end();
        debugRenderer.render(world,camera.combined);
    }

    /**
     * Maps a life value onto the 36-entry color table. Life 1 to 35 uses index life - 1, so life 3
     * gives index 2. Negative life uses the first color, and 0 or anything from 36 up uses the
     * last.
     */
    private void setEnemyColor(int life) {
        if (life < 36 && life > 0) enemySprite.setColor(colors.get(life - 1));
        else if (life < 0) enemySprite.setColor(colors.get(0));
        else enemySprite.setColor(colors.get(35));
    }

    @Override
    public void render(float delta) {
        // Gameplay state is advanced before drawing, so each frame shows the state after this
        // frame's update.
        update();
        draw(delta);
    }

    @Override
    public void resize(int width, int height){
        // Both stage viewports share one camera, so after these updates the camera carries the
        // last computed viewport size. The camera is then centred on half of that size, which puts
        // world (0,0) at the bottom-left corner.
        bgStage.getViewport().update(width,height);
        uiStage.getViewport().update(width,height);
        // There camera position is set to be half of viewport width and half of viewport height
        camera.position.set(camera.viewportWidth/2,camera.viewportHeight/2,0);
    }

    @Override
    public void dispose(){
        // The stages and the three particle effects loaded in effectsPrep are freed right away.
        bgStage.dispose();
        uiStage.dispose();
        explosionEffect.dispose();
        playerExplosionEffect.dispose();
        boss01Explosion.dispose();
        // The rest of this frame still renders the world, so it is freed before the next one
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                world.dispose();
                debugRenderer.dispose();
            }
        });
    }

    /**
     * Builds both stages and places every actor on them. It fixes all sizes and enemy spawn points
     * as fractions of the stage width.
     */
    private void stagePrep(){
        Texture backgroundTxt = game.manager.get("bg.png", Texture.class);
        Texture playerTxt = game.manager.get("player.png", Texture.class);
        Texture pauseTxt = game.manager.get("pause.png", Texture.class);
        Texture laserTxt = game.manager.get("laser.png", Texture.class);
        Texture pauseWholeTxt = game.manager.get("pauseScreen.png", Texture.class);
        Texture funnyImageTxt = game.manager.get("funnyImage.png", Texture.class);
        Texture resumeTxt = game.manager.get("resume.png", Texture.class);
        Texture menuTxt = game.manager.get("menu.png", Texture.class);
        Texture ttpTxt = game.manager.get("touchToPlay2.png", Texture.class);

        // Creating stages
        bgStage = new Stage(new ExtendViewport(96f,144f,camera));
        uiStage = new Stage(new ExtendViewport(96f,144f,camera));
        Gdx.input.setInputProcessor(uiStage);

        // Setting up basic variables
        stageWidth = bgStage.getViewport().getWorldWidth();
        stageHeight = bgStage.getViewport().getWorldHeight();
        // size takes the stage width whichever way the screen is oriented.
        if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) size = stageWidth;
        else size = stageWidth;
        // With stageWidth 96: enemySize is about 14.77, bullets are about 0.98 wide and 5.4 tall,
        // enemySpeed is 0.8 and upgradeSize is 4.8.
        enemySize = size/6.5f;
        playerBulletWidth = enemySize/15f;
        playerBulletHeight = playerBulletWidth * 2.75f * 2f;
        enemySpeed = size/120f;
        upgradeSize = size/20;

        background01 = new Image(new TextureRegionDrawable(new TextureRegion(backgroundTxt)));
        background01.setSize(stageWidth,stageHeight);
        background01.setPosition(0,0);
        background01.setOrigin(background01.getWidth() / 2,background01.getHeight() / 2);
        TextureRegion temp = new TextureRegion(backgroundTxt);
        // The second background is the same texture flipped vertically. It starts one stage height
        // below the first, so the two stack into a continuous strip.
        temp.flip(false, true);
        background02 = new Image(new TextureRegionDrawable(new TextureRegion(temp)));
        background02.setSize(stageWidth,stageHeight);
        background02.setPosition(0,-stageHeight);
        background02.setOrigin(background02.getWidth() / 2,background02.getHeight() / 2);
        setBackgroundAction();

        player = new Image(new TextureRegionDrawable(new TextureRegion(playerTxt)));
        player.setSize(size / 10, size / 5);
        // Centred horizontally, with its middle a quarter of the way up. On a 96 by 144 stage the
        // 9.6 by 19.2 image lands at (43.2, 26.4).
        player.setPosition(stageWidth * 0.50f - (player.getWidth() / 2), stageHeight * 0.25f - (player.getHeight() / 2));
        playerWidth = player.getWidth();
        playerHeight = player.getHeight();

        final Image touchToPlay = new Image(new TextureRegionDrawable(new TextureRegion(ttpTxt)));
        touchToPlay.setSize(size * 0.5f, size * 0.15f);
        // Placed a tenth of the player's height above the player's top edge.
        touchToPlay.setPosition(stageWidth / 2 - touchToPlay.getWidth() / 2, player.getY() + playerHeight * 1.1f);
        touchToPlay.setTouchable(Touchable.disabled);

        // Touching the player both starts the session and begins a drag. The first touch hides the
        // hint, clears beginning and fires three opening bullets 0.5 s apart; the zero-distance
        // moveBy only waits. Later touches only set holding.
        player.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event,float x,float y,int pointer,int button){
                if (beginning) {
                    touchToPlay.addAction(Actions.fadeOut(0.1f));
                    beginning = false;
                    player.addAction(Actions.repeat(3,Actions.sequence(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            bullets.add(new Bullet(playerBox.x + playerWidth /  2 - playerBulletWidth / 2,
                                    playerBox.y + playerHeight * 0.75f,
                                    playerBulletWidth,
                                    playerBulletHeight));
                        }
                    }),Actions.moveBy(0,0,0.5f))));
                }
                // Returning true claims the touch, so the rest of the drag stays with this actor.
                holding = true;
                return true;
            }
        });

        // Both pause buttons start invisible and untouchable; pauseGame fades them in and enables
        // them.
        pauseMenu = new ImageButton(new TextureRegionDrawable(new TextureRegion(menuTxt)));
        pauseMenu.setSize(size * 0.5f, size * 0.2f);
        pauseMenu.setPosition(stageWidth / 2 - pauseMenu.getWidth() / 2,stageHeight * 0.5f - pauseMenu.getHeight() * 1.1f);
        pauseMenu.addAction(Actions.fadeOut(0));
        pauseMenu.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event,float x,float y){
                // Acts only while paused, as a second guard on top of the touchable state.
                if (stopped)
                    goToMenu();
            }
        });
        pauseMenu.setTouchable(Touchable.disabled);

        pauseContinue = new ImageButton(new TextureRegionDrawable(new TextureRegion(resumeTxt)));
        pauseContinue.setSize(size * 0.5f, size * 0.2f);
        pauseContinue.setPosition(stageWidth / 2 - pauseContinue.getWidth() / 2,stageHeight * 0.5f);
        pauseContinue.addAction(Actions.fadeOut(0));
        pauseContinue.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event,float x,float y){
                // Same steps as unpauseGame, except that the clicking guard is left as it is.
                if (stopped){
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

        // Full-screen overlay shown behind the two pause buttons; it stays hidden until pauseGame
        // runs.
        pauseWhole = new Image(new TextureRegionDrawable(new TextureRegion(pauseWholeTxt)));
        pauseWhole.setSize(stageWidth,stageHeight);
        pauseWhole.setPosition(0,0);
        pauseWhole.addAction(Actions.fadeOut(0));
        pauseWhole.setTouchable(Touchable.disabled);

        ImageButton pause = new ImageButton(new TextureRegionDrawable(new TextureRegion(pauseTxt)));
        pause.setSize(enemySize * 0.5f, enemySize * 0.5f);
        pause.setPosition(pause.getWidth() * 0.25f,stageHeight - pause.getHeight() * 1.25f);
        pause.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event,float x,float y){
                // clicking is false while an overlay fade is running, so taps in that window do
                // nothing. Otherwise the button toggles pause.
                if (clicking){
                if (stopped) unpauseGame();
                else pauseGame();
                }
            }
        });

        // Money and its label
        Image money = new Image(new TextureRegionDrawable(dropMoney));
        money.setSize(enemySize * 0.5f, enemySize *0.5f);
        // Sits the same distance from the right edge as the pause button sits from the left.
        money.setPosition(stageWidth - pause.getX() - money.getWidth(),stageHeight - money.getHeight() * 1.25f);
        money.setTouchable(Touchable.disabled);
        Label.LabelStyle mainStyle = new Label.LabelStyle(myFont,Color.WHITE);
        moneyLabel =  new Label("" + this.money,mainStyle);
        moneyLabel.setFontScale(0.10f);
        // The right-aligned label ends just left of the coin icon, at 97.5% of the icon's x, and
        // is centred on the icon vertically.
        moneyLabel.setPosition(money.getX() * 0.975f - moneyLabel.getWidth(),
                money.getY() + money.getHeight() / 2 - moneyLabel.getHeight() / 2);
        moneyLabel.setAlignment(Align.right);
        moneyLabel.setTouchable(Touchable.disabled);

        // Twice the player's width and 1.5 stage heights tall. Its origin is at the bottom centre,
        // so scaling grows it from its base. It starts invisible and scaled to zero until
        // upgradePicked shows it.
        laser = new Image(new TextureRegionDrawable(new TextureRegion(laserTxt)));
        laser.setSize(player.getWidth() * 2,stageHeight * 1.5f);
        laser.setTouchable(Touchable.disabled);
        laser.setOrigin(laser.getWidth() / 2,0);
        laser.addAction(Actions.fadeOut(0));
        laser.addAction(Actions.scaleTo(0,0));
        laser.setTouchable(Touchable.disabled);

        // Funny image
        funnyImage = new Image(new TextureRegionDrawable(new TextureRegion(funnyImageTxt)));
        funnyImage.setSize(size * 0.25f,size * 0.2f);
        // Starts at the top edge, a quarter of the way across. Each loop it falls its full height
        // past the bottom over 20 s, then updatingFunnyImage moves it back to the top at a new x.
        funnyImage.setPosition(stageWidth * 0.25f,stageHeight);
        funnyImage.addAction(Actions.forever(
                Actions.sequence(Actions.moveBy(0,-stageHeight - funnyImage.getHeight(),20),
                        Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        updatingFunnyImage();
                    }
                }))));
        // Shown at 75% opacity.
        funnyImage.addAction(Actions.alpha(0.75f));
        funnyImage.setTouchable(Touchable.disabled);


        // Drawing follows the order actors are added: backgrounds first, then the falling image
        // and the hint. On the UI stage the pause overlay and its buttons are added last, so they
        // cover the player and the laser.
        bgStage.addActor(background01);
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

        // Both stages start fully transparent and fade in over 0.1 s.
        bgStage.addAction(Actions.sequence(Actions.fadeOut(0.0f),
                Actions.fadeIn(0.1f, Interpolation.linear),
                Actions.run(new Runnable() {
            @Override
            public void run() {
            }
        })));
        uiStage.addAction(Actions.sequence(Actions.fadeOut(0.0f),
                Actions.fadeIn(0.1f, Interpolation.linear),
                Actions.run(new Runnable() {
            @Override
            public void run() {
            }
        })));

        // These are enemy spawn points
        enemyX = stageWidth * 0.02f;
        // The column step is one enemy width plus a 0.75% gap. enemyY puts new enemies half an
        // enemy above the top edge.
        enemyX2 = enemySize + stageWidth * 0.0075f;
        enemyY = stageHeight + enemySize / 2;
        enemyY2 = enemySize * 0.75f;

    }

    /**
     * Scrolls both backgrounds up by one stage height every 20 s. background01 rises from 0 to
     * stageHeight and then jumps to -stageHeight; next cycle it rises back to 0, and its jump to 0
     * leaves it there. background02 runs one cycle out of step, from -stageHeight to 0 and then
     * from 0 to stageHeight, so one image always covers the screen while the other rises beneath
     * it.
     */
    private void setBackgroundAction(){
        background01.addAction(Actions.forever(
                Actions.sequence(Actions.moveBy(0,stageHeight,20),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if (backgroundBool01){
                                    backgroundBool01 = false;
                                    background01.addAction(Actions.moveTo(0,0));
                                }else {
                                    backgroundBool01 = true;
                                    background01.addAction(Actions.moveTo(0,-stageHeight));
                                }

                            }
                        }))));

        background02.addAction(Actions.forever(
                Actions.sequence(Actions.moveBy(0,stageHeight,20),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if (backgroundBool02){
                                    backgroundBool02 = false;
                                    background02.addAction(Actions.moveTo(0,0));
                                }else {
                                    backgroundBool02 = true;
                                    background02.addAction(Actions.moveTo(0,-stageHeight));
                                }

                            }
                        }))));
    }

    /**
     * Loads the three explosion effects, with their images looked up in the internal files root.
     * The pool copies the enemy explosion, starting with one and keeping at most 8 idle. One
     * pooled effect is taken at once and placed half a stage height above the top edge.
     */
    private void effectsPrep(){
        explosionEffect = new ParticleEffect();
        explosionEffect.load(Gdx.files.internal("explosion.p"),Gdx.files.internal(""));

        playerExplosionEffect = new ParticleEffect();
        playerExplosionEffect.load(Gdx.files.internal("playerExplosion.p"),Gdx.files.internal(""));

        effectPool = new ParticleEffectPool(explosionEffect,1,8);
        final ParticleEffectPool.PooledEffect effect = effectPool.obtain();
        effect.setPosition(stageWidth / 2,stageHeight * 1.5f);
        effects.add(effect);

        boss01Explosion = new ParticleEffect();
        boss01Explosion.load(Gdx.files.internal("bossExplosion.p"),Gdx.files.internal(""));
        // The boss explosion is drawn 2.5 times larger.
        boss01Explosion.scaleEffect(2.5f);
    }

    private void updateEnemy(){
        createEnemy();

    }

    /**
     * Spawn clock. Each time enemyTime reaches 2 s a pattern number from 0 to 5 is drawn, and a
     * negative reset lengthens the wait before the next one. Pattern 0 resets to 0 (next in 2 s),
     * patterns 1, 2, 4 and 5 reset to -1 (3 s), and pattern 3 resets to -3 (5 s).
     */
    private void createEnemy(){
        enemyTime += Gdx.graphics.getDeltaTime();
        if (bossActive) bossTime += Gdx.graphics.getDeltaTime();
        if (enemyTime >= 2f ){
            int order = rn.nextInt(6);
            // destroyEnemy stops bossScore at 20; reaching 20 here resets the count toward the
            // next boss.
            if (bossScore == 20){
                bossScore = 0;
                rn.nextInt(4);
            }
            getEnemyLife();
            if (order == 0){
                enemyTime = 0.0f;
                rn.nextInt(6);
                rn.nextBoolean();
                for (int i=0;i<6;i++){
                }
            }
            else if (order == 1){
                enemyTime = -1.0f;
                rn.nextInt(6);
                rn.nextBoolean();
                for (int i=0;i<6;i++){
                }
            }
            else if (order == 2){
                enemyTime = -1.0f;
                rn.nextInt(6);
                rn.nextBoolean();
                for (int i=0;i<6;i++){
                }
            }else if (order == 3){
                enemyTime = -3.0f;
                for (int i=0;i<6;i++) {
                }
            }
            else if (order == 4){
                enemyTime = -1.0f;
                rn.nextInt(4);
                rn.nextBoolean();
                for (int i=0;i<4;i++){
                }
            }else if (order == 5){
                enemyTime = -1.0f;
                rn.nextInt(4);
                rn.nextBoolean();
                for (int i=0;i<4;i++){
                }
            }
        }
    }

    /**
     * The fire timer ticks before the player follows the finger.
     */
    private void updatePlayer(){
        createPlayerBullet();
        movePlayer();
    }

    private void movePlayer(){
        // Converts the screen touch to world units through the UI stage viewport, the same space
        // the player image lives in.
        uiStage.getViewport().unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

        if (Gdx.input.isTouched()) {
            if (holding){
                // Centres the player on the finger and keeps the collision box at the image
                // position.
                player.setPosition(touchPoint.x - playerWidth / 2,touchPoint.y - playerHeight / 2);
                playerBox.setPosition(player.getX(),player.getY());
            }
        }else{
            holding = false;
        }
    }

    /**
     * playerTime counts up and wraps to 0 once it reaches fireRate. A negative value, as set by
     * stop or the laser, postpones the next wrap by that many seconds.
     */
    private void createPlayerBullet(){
        playerTime += Gdx.graphics.getDeltaTime();
        if (playerTime >= fireRate){
            playerTime = 0.0f;
        }
    }
    /**
     * Ends the session: stops play, plays the player explosion at the player's centre, fades the
     * player out, pushes both timers back and starts the return to the menu.
     */
    private void gameOver(){
        stopped = true;
        holding = false;

        playerExplosionEffect.setPosition(player.getX() + playerWidth / 2,player.getY() + playerHeight / 2);
        playerExplosionEffect.start();
        player.setTouchable(Touchable.disabled);
        player.addAction(Actions.fadeOut(0.25f));
        stop();
        goToMenu();
    }
    private void stop(){
        // At -10 s, neither the spawn timer nor the fire timer can complete until more than ten
        // seconds of ticking have passed.
        enemyTime = -10f;
        playerTime = -10f;

    }

    /**
     * Saves the balance first, then fades the background over 1.5 s and the UI over 0.5 s. When
     * the UI fade ends, the menu screen replaces this one and this screen is disposed, so the
     * background fade never finishes here.
     */
    private void goToMenu(){
        // Setting clicking to false blocks the pause button and the back key during the fade.
        clicking = false;
        stopped = false;
        prefs.putInteger("Money",money).flush();
        bgStage.addAction(Actions.sequence(Actions.fadeOut(1.5f, Interpolation.linear),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {

                    }
                })
        ));
        uiStage.addAction(Actions.sequence(
                Actions.fadeOut(0.5f, Interpolation.linear),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        game.setScreen(new MenuScreen(game));
                        dispose();
                    }
                })));
    }

    /**
     * Back while playing pauses the game; back while paused leaves for the menu. The key is
     * ignored whenever clicking is false.
     */
    private void checkBack(){
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) && clicking){
            if (stopped) goToMenu(); else {
                clicking = false;
                pauseGame();
            }
        }
    }

    /**
     * Plays a pooled explosion a quarter enemy below the given point. It writes the first tint
     * color of the effect's first emitter straight into that emitter's color array, using the same
     * values as the first entry of the color table.
     */
    private void destroyEnemy(float x,float y){
        ParticleEffectPool.PooledEffect effect = effectPool.obtain();
        float temp[] = effect.getEmitters().first().getTint().getColors();
        effect.setPosition(x,y -  enemySize * 0.25f);
        temp[0] = 50 / 255f;
        temp[1] = 1;
        temp[2] = 215 / 255f;
        effects.add(effect);

        // score drives getEnemyLife. bossScore stops counting at 20 and while a boss is active.
        score++;
        if (bossScore != 20 && !bossActive) bossScore++;
        // Half of all kills roll a type from 1 to 10; while a laser is active, a roll of 3 becomes
        // 4.
        int chance = rn.nextInt(2);
        if (chance == 0){
            int type = rn.nextInt(10) + 1;
            if (type == 3){
                if (laserActive) {
                    type += 1;
                }
            }
        }
    }

    /**
     * Places a spread of upgrades at the given boss position. Type 1 gets five in a row one enemy
     * width apart, type 2 gets four stacked enemySize / 6 apart, and type 3 gets four in a row
     * enemySize / 4 apart. Each upgrade type is rolled from 1 to 40, and upgradePicked turns
     * anything above 3 into money, so a roll of 17 pays one coin.
     */
    private void destroyBoss(float x,float y,int bossType){
        score++;
        int how = rn.nextInt(2);

        int type;
        if (bossType == 1) {
            for (int i = 0; i < 5; i++) {
                type = rn.nextInt(40) + 1;
                if (type == 3)
                    if (laserActive) type += 1;
                upgrades.add(new Upgrade(x + (enemySize * 0.25f + enemySize * i), y + enemySize, upgradeSize, type));
            }
        }
        else if  (bossType == 2){
            for (int i = 0; i < 4; i++) {
                type = rn.nextInt(40) + 1;
                if (type == 3)
                    if (laserActive) type += 1;
                upgrades.add(new Upgrade(x + enemySize / 2, y + enemySize / 6 * i, upgradeSize, type));
            }
        }
        else if (bossType == 3){
            for (int i = 0; i < 4; i++) {
                type = rn.nextInt(40) + 1;
                if (type == 3)
                    if (laserActive) type += 1;
                upgrades.add(new Upgrade(x + enemySize / 4 * i, y + enemySize / 2, upgradeSize, type));
            }
        }

    }

    /**
     * Applies a picked upgrade. Type 1 shortens the fire interval, 2 adds a bullet per volley up
     * to 5, 3 fires the laser, and any other type adds one coin.
     */
    private void upgradePicked(int type){
        switch (type){
            case 1:
                // 0.025 comes off only while the interval is at least 0.05, so starting from 0.5
                // it bottoms out near 0.025 s.
                if (fireRate >= 0.050f)
                    fireRate -= 0.025f;
                break;
            case 2:
                if (fireNumber < 5) fireNumber += 1;
                break;
            case 3:
                // The laser spends 0.1 s fading in and growing, then activates its physics body
                // and holds for 2 s; the zero-distance moveBy only waits. Afterwards it hides,
                // deactivates the body and sets playerTime to 1.5. Pushing playerTime 10 s
                // negative pauses the fire timer during the laser, and 1.5 is above any fireRate,
                // so the timer wraps on the next frame.
                playerTime -= 10.0f;
                laserActive = true;
                laser.addAction(Actions.sequence(Actions.parallel(Actions.fadeIn(0.1f),Actions.scaleTo(1,1,0.1f)),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Activating laser body
                                laserBlock.body.setActive(true);
                            }
                        }),Actions.moveBy(0,0,2),Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        laser.addAction(Actions.fadeOut(0.1f));
                        laser.addAction(Actions.scaleTo(0,0,0.1f));
                        laserActive = false;
                        playerTime = 1.5f;
                        laserBlock.body.setActive(false);
                    }
                })));
                break;
            default:
                updateMoney();
                break;
        }
    }

    /**
     * Life steps up with score: 1 below 5, 2 below 10, then one more per 10 points up to 10 below
     * 90, and 15 from 90 on. For example, score 25 gives 4. The top value stays inside the color
     * table's range.
     */
    private int getEnemyLife() {
        int life;
        if (score < 5) life = 1;
        else if (score < 10) life = 2;
        else if (score < 20) life = 3;
        else if (score < 30) life = 4;
        else if (score < 40) life = 5;
        else if (score < 50) life = 6;
        else if (score < 60) life = 7;
        else if (score < 70) life = 8;
        else if (score < 80) life = 9;
        else if (score < 90) life = 10;
        else life = 15;
        return life;
    }

    /**
     * Fills the 36 colors that setEnemyColor indexes by life; order matters because index life - 1
     * picks the color.
     */
    private void setColors(){
        colors.add(new Color(50f / 255f,1f,215f / 255,1f));
        colors.add(new Color(0f,255f / 255f,230f / 255f,1f));
        colors.add(new Color(0f,255f / 255f,190f / 255f,1f));
        colors.add(new Color(0f,255f / 255f,165f / 255f,1f));
        colors.add(new Color(0f,255f / 255f,150f / 255f,1f));
        colors.add(new Color(0f,255f / 255f,85f / 255f,1f));
        colors.add(new Color(0f,255 / 255f,30 / 255f,1f));
        colors.add(new Color(15 / 255f,255 / 255f,30 / 255f,1f));
        colors.add(new Color(130f / 255f,255f / 255f,30f / 255,1f));
        colors.add(new Color(175f / 255f,255f / 255f,30f / 255,1f));
        colors.add(new Color(210f / 255f,255f / 255f,30f / 255,1f));
        colors.add(new Color(240f / 255f,255f / 255f,30f / 255,1f));
        colors.add(new Color(1f,1f,30f / 255,1));
        colors.add(new Color(1f,230f / 255f,30f / 255,1));
        colors.add(new Color(1f,190f / 255f,30f / 255,1));
        colors.add(new Color(1f,155f / 255f,30f / 255,1));
        colors.add(new Color(1f,125f / 255f,50f / 255,1));
        colors.add(new Color(1f,90f / 255f,50f / 255,1));
        colors.add(new Color(1f,40f / 255f,50f / 255,1));
        colors.add(new Color(1f,40f / 255f,140f / 255f,1));
        colors.add(new Color(1f,40f / 255f,170f / 255f,1));
        colors.add(new Color(1f,40f / 255f,190f / 255f,1));
        colors.add(new Color(1f,50f / 255f,1f,1));
        colors.add(new Color(220f/255f,70f/255f,1f,1));
        colors.add(new Color(180f/255f,50f/255f,1f,1));
        colors.add(new Color(160f/255f,50f/255f,1f,1));
        colors.add(new Color(130f/255f,50f/255f,1f,1));
        colors.add(new Color(110f/255f,50f/255f,1f,1));
        colors.add(new Color(50f/255f,50f/255f,1f,1));
        colors.add(new Color(0,0,1f,1f));
        colors.add(new Color(0,0,180f / 255f,1f));
        colors.add(new Color(0,0,160f / 255f,1f));
        colors.add(new Color(0,0,130f / 255f,1f));
        colors.add(new Color(0,0,100f / 255f,1f));
        colors.add(new Color(0,0,50f / 255f,1f));
        colors.add(new Color(0f,0f,50f / 255,1f));
    }

    /**
     * The balance is written to preferences only in goToMenu.
     */
    private void updateMoney(){
        money++;
        moneyLabel.setText("" + money);
    }

    /**
     * rn.nextInt(1) always returns 0, so a new x is picked on every loop, from the image width up
     * to stageWidth minus the width minus one. With stageWidth 96 and width 24, nextInt(48) gives
     * 0 to 47; adding 24 gives 24 to 71, so the image ends at most at 95.
     */
    private void updatingFunnyImage(){
        int random = rn.nextInt(1);
        if (random == 0)
        {
            int place = rn.nextInt((int)(stageWidth - funnyImage.getWidth() * 2)) + (int)funnyImage.getWidth();
            funnyImage.addAction(Actions.moveTo(place,stageHeight));
        }
    }

    /**
     * Freezes play at once and fades in the overlay and both buttons over 0.1 s. clicking comes
     * back only when the overlay fade finishes, which blocks a second toggle in the middle of the
     * fade.
     */
    private void pauseGame(){
        clicking = false;
        stopped = true;
        pauseWhole.addAction(Actions.sequence(Actions.fadeIn(0.1f), Actions.run(new Runnable() {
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
     * Mirror of pauseGame with 0.05 s fades. The buttons are made untouchable again so taps pass
     * through to the game.
     */
    private void unpauseGame(){
        clicking = false;
        stopped = false;

        pauseWhole.addAction(Actions.sequence(Actions.fadeOut(0.05f), Actions.run(new Runnable() {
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
     * Gets the sprites and the font. myFont is scaled to 0.125 and allowed fractional positions,
     * so text sized in world units is not snapped to whole units, and linear filtering smooths the
     * scaled glyphs.
     */
    private void spritesPrep(){
        bulletSprite = new Sprite(game.manager.get("bullet.png", Texture.class));
        enemySprite = new Sprite(game.manager.get("enemy.png", Texture.class));

        dropFirerate =new Sprite(game.manager.get("dropFirerate.png", Texture.class));
        dropFirenumber = new Sprite(game.manager.get("dropFirenumber.png", Texture.class));
        dropLaser = new Sprite(game.manager.get("dropLaser.png", Texture.class));
        dropMoney = new Sprite(game.manager.get("dropMoney.png", Texture.class));

        myFont = game.manager.get("myFont.ttf",BitmapFont.class);
        myFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        myFont.setUseIntegerPositions(false);
        myFont.getData().setScale(0.125f,0.125f);
    }

    /**
     * Waits until at least fireNumber bullets are pooled, then relaunches every pooled bullet, not
     * just fireNumber of them. Each starts from the player's nose: centred horizontally and three
     * quarters of the way up the player.
     */
    private void newBulletWave(){
        if (deadBullets.size >= fireNumber){
            for (Iterator<Bullet> bulletIterator = deadBullets.iterator(); bulletIterator.hasNext(); ){
                Bullet bullet = bulletIterator.next();
                bullet.x = playerBox.x + playerWidth / 2 - playerBulletWidth / 2;
                bullet.y = playerBox.y + playerHeight * 0.75f;
                bullet.alive = true;
                bullets.add(bullet);
                bulletIterator.remove();
            }
        }
    }

    /**
     * Waits until six enemies are pooled, then sends all of them back to the spawn height. Their x
     * is left as it was.
     */
    private void newEnemyWave(){
        if (deadEnemies.size >= 6){
            for (Iterator<Enemy> enemyIterator = deadEnemies.iterator(); enemyIterator.hasNext(); ){
                Enemy enemy = enemyIterator.next();
                enemy.y = enemyY;
                enemy.alive = true;
                enemies.add(enemy);
                enemyIterator.remove();
            }
        }
    }
}
