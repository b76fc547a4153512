/*
 * Builds and runs a settings screen with two scene2d stages that share one camera: a background
 * stage holding a single full-world image, and a UI stage holding a header bar, a back arrow and
 * two on/off toggles for music and sounds. The toggles start from the "Info" preferences and write
 * each change straight back, and the music toggle also stops or loops the shared background music.
 * Both stages fade in over half a second, and only when the UI fade ends does the `can` flag let
 * the back arrow or the device back key leave. Leaving fades both stages out, switches to
 * GameScreenWorking and disposes this screen. Each frame, render polls the back key in update and
 * then draws both stages.
 */
package com.elnetec.fireup.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.elnetec.fireup.BasicClass;

public class SettingsScreen extends ScreenAdapter {
    private Stage bgStage;
    private Stage uiStage;
    BasicClass game;
    private Viewport bgViewport;
    private Viewport uiViewport;
    private OrthographicCamera camera;

    /**
     * Stays false until the UI fade-in finishes, and is reset to false as soon as a leave starts,
     * so a second tap or back press during the fade-out cannot queue another screen switch.
     */
    private boolean can = false;
    /**
     * Holds the boolean keys "Music" and "Sounds", which are shared with whatever else reads this
     * preferences file.
     */
    private Preferences prefs;
    private BitmapFont myFont;


    public SettingsScreen(BasicClass game) {
        this.game = game;

        // Catching the back key stops the system from handling it, so checkBack can poll it and
        // fade out instead.
        Gdx.input.setCatchBackKey(true);
        // The 960x1440 size matches the minimum world size of both ExtendViewports, which are
        // handed this same camera.
        camera = new OrthographicCamera(960, 1440);
        prefs = Gdx.app.getPreferences("Info");

        // Layout pulls textures, font and sounds from game.manager, so they must already be loaded
        // before this screen is constructed.
        stagePrep();
    }


    private void update() {
        checkBack();
    }

    private void draw() {
        //Clear the screen
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The clear colour is set after glClear, so it applies to the following frame's clear.
        Gdx.gl.glClearColor(0, 0, 0, 1);


        //Giving orders to batcher
        camera.update(); // refreshes the matrices after the camera position changes
        game.batcher.setProjectionMatrix(camera.combined);
        game.batcher.enableBlending();

        //Drawing the background
        game.batcher.begin();
        // Acting first advances the fade actions by this frame's delta before the stage is drawn.
        bgStage.act(Gdx.graphics.getDeltaTime());
        bgStage.draw();
        game.batcher.end();

        game.batcher.begin();

        game.batcher.end();

        //Draw the UI

        game.batcher.begin();
        // Drawn after the background stage so the header and controls appear on top.
        uiStage.act(Gdx.graphics.getDeltaTime());
        uiStage.draw();
        game.batcher.end();


    }


    @Override
    public void render(float delta) {
        update();
        draw();
    }

    @Override
    public void resize(int width, int height) {
        // Both viewports share one camera, so each update recomputes the extended world size. For
        // example, a 1080x1920 window scales by 1080/960 = 1.125 and extends the height to
        // 1920/1.125 ≈ 1706.7.
        bgStage.getViewport().update(width, height);
        uiStage.getViewport().update(width, height);
        // Centering at half the viewport size keeps world (0,0) at the bottom-left, e.g. (480,
        // 853.3) for the 1080x1920 case. Actor layout from stagePrep is not recomputed here.
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
    }

    @Override
    public void dispose() {
        // Only the stages are released. Textures, font, music and sounds belong to game.manager.
        bgStage.dispose();
        uiStage.dispose();
    }


    /**
     * Kept as fields so the anonymous toggle listeners can flip them, and they mirror the stored
     * preference values.
     */
    boolean musicStatus;
    boolean soundsStatus;

    public void stagePrep() {
        Texture backgroundTxt = game.manager.get("bg.png", Texture.class);

        //======================================================================================
        //Initializing the viewport and stages

        bgViewport = new ExtendViewport(960, 1440, camera);
        uiViewport = new ExtendViewport(960, 1440, camera);

        bgStage = new Stage(bgViewport);
        uiStage = new Stage(uiViewport);
        // Only the UI stage receives input, and the background stage gets no touches.
        Gdx.input.setInputProcessor(uiStage);

        //=============================================================================
        //System-independent Sizes

        float sW = bgStage.getViewport().getWorldWidth();
        float sH = bgStage.getViewport().getWorldHeight();


        //===========================================================================
        //Font setup
        myFont = game.manager.get("myFont.ttf", BitmapFont.class);
        // Linear filtering and non-integer positions keep the scaled labels (1.25x and 1.5x)
        // smooth instead of snapped to whole pixels.
        myFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        myFont.setUseIntegerPositions(false);

        // With a 960-wide world, UnitSize is about 147.7.
        float UnitSize = sW / 6.5f;
        float size;
        // In a landscape window the toggles shrink to half units, about 73.8, and the back arrow
        // is sized from the world height instead of the width.
        if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) {
            size = sH;
            UnitSize *= 0.5f;
        } else
            size = sW;




        Image background = new Image(new TextureRegionDrawable(new TextureRegion(backgroundTxt)));
        // Covers the whole world area of the background viewport from the origin.
        background.setSize(bgViewport.getWorldWidth(), bgViewport.getWorldHeight());
        background.setPosition(0, 0);


        Texture upperBlackTexture = game.manager.get("misc/upperBg.png", Texture.class);
        Image upperBlack = new Image(new TextureRegionDrawable(new TextureRegion(upperBlackTexture)));
        // With sH = 1440 the bar is 240 high and sits at y = 1200, filling the top sixth.
        upperBlack.setSize(sW, sH / 6);
        upperBlack.setPosition(0, sH - upperBlack.getHeight());
        uiStage.addActor(upperBlack);

        Texture separatorHorizontalTexture = game.manager.get("misc/separatorHorizontal.png", Texture.class);
        Image separatorHorizontal = new Image(new TextureRegionDrawable(new TextureRegion(separatorHorizontalTexture)));
        separatorHorizontal.setSize(sW, upperBlack.getHeight() / 5);
        // The separator is a fifth of the bar's height (48) and is centred on the bar's lower
        // edge, at y = 1176.
        separatorHorizontal.setPosition(0, upperBlack.getY() - separatorHorizontal.getHeight() / 2);
        uiStage.addActor(separatorHorizontal);


        //Back Button
        Image backArrow = new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("misc/backArrow.png", Texture.class))));
        // Side is size/6.5*0.6, about 88.6 for a 960-wide portrait world.
        backArrow.setSize(size / 6.5f * 0.6f, size / 6.5f * 0.6f);
        // A centred origin makes the press scale shrink the arrow around its middle.
        backArrow.setOrigin(backArrow.getWidth() / 2, backArrow.getHeight() / 2);
        // Inset from the left and top edges by a quarter of its own size.
        backArrow.setPosition(backArrow.getWidth() * 0.25f, sH - backArrow.getHeight() * 1.25f);
        backArrow.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                backArrow.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
                // Returning true claims the touch so touchUp is delivered to this listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                backArrow.addAction(Actions.scaleTo(1, 1, 0.1f));
                // isOver ignores releases dragged off the arrow, and `can` blocks leaving before
                // the fade-in ends.
                if (isOver(backArrow, x, y) && can) {
                    // getBoolean without a default yields false when the key is absent, so the
                    // click is silent until sounds are switched on.
                    if (prefs.getBoolean("Sounds"))
                        game.manager.get("click.ogg", Sound.class).play();
                    can = false;
                    uiStage.addAction(Actions.fadeOut(0.5f));
                    // The screen switch waits for the background fade-out, and the UI stage fades
                    // out alongside it over the same 0.5 s.
                    bgStage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            game.setScreen(new GameScreenWorking(game));

                            dispose();

                        }
                    })));
                }
            }
        });
        uiStage.addActor(backArrow);

        //Writing Settings at the top
        Label.LabelStyle mainStyle = new Label.LabelStyle(myFont, Color.WHITE);
        Label settings = new Label("Settings", mainStyle);
        settings.setFontScale(1.5f);
        // Packing after setting the font scale makes the label's size reflect the scale, which the
        // centering below relies on.
        settings.pack();
        // Centred horizontally on the screen and vertically within the header bar.
        settings.setPosition(sW / 2 - settings.getWidth() / 2,
                upperBlack.getY() + upperBlack.getHeight() / 2 - settings.getHeight() / 2);
        uiStage.addActor(settings);

        //Writing Music on the Left
        Label music = new Label("Music:", mainStyle);
        music.setFontScale(1.25f);
        music.pack();
        // The row drops 0.75*UnitSize*1.25 below the separator, about 138.5 for UnitSize 147.7,
        // and the sounds row repeats the same step below it.
        music.setPosition(0.05f * sW
                , separatorHorizontal.getY() - 0.75f * UnitSize * 1.25f);
        uiStage.addActor(music);

        //Writing Sounds on the Left
        Label sounds = new Label("Sounds:", mainStyle);
        sounds.setFontScale(1.25f);
        sounds.pack();
        sounds.setPosition(0.05f * sW
                , music.getY() - 0.75f * UnitSize * 1.25f);
        uiStage.addActor(sounds);

        //Creating Toggle Buttons
        Texture soundOnTexture = game.manager.get("settings/soundOn.png", Texture.class);
        Texture soundOffTexture = game.manager.get("settings/soundOff.png", Texture.class);


        // Music defaults to on when the key is absent, while "Sounds" at the later read defaults
        // to off.
        musicStatus = prefs.getBoolean("Music", true);
        final Music backgroundMusic = game.manager.get("backgroundMusic.mp3", Music.class);
        final Image musicImage;
        if (musicStatus)
            musicImage = new Image(new TextureRegionDrawable(new TextureRegion(soundOnTexture)));
        else
            musicImage = new Image(new TextureRegionDrawable(new TextureRegion(soundOffTexture)));

        musicImage.setSize(0.75f * UnitSize, 0.75f * UnitSize);
        musicImage.setOrigin(0.75f * UnitSize / 2, 0.75f * UnitSize / 2);

        // Right-aligned with a margin of half its width, and vertically centred on the label's
        // row.
        musicImage.setPosition(sW - musicImage.getWidth() * 1.5f,
                music.getY() + music.getHeight() / 2 - musicImage.getHeight() / 2);
        musicImage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                musicImage.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                musicImage.addAction(Actions.scaleTo(1, 1, 0.1f));
                // Unlike the back arrow, the toggles do not check `can`, so they respond even
                // while the screen is fading.
                if (isOver(musicImage, x, y)) {
                    if (prefs.getBoolean("Sounds"))
                        game.manager.get("click.ogg", Sound.class).play();
                    if (musicStatus) {
                        musicImage.setDrawable(new TextureRegionDrawable(new TextureRegion(soundOffTexture)));
                        musicStatus = false;
                        // Flushing right away persists the choice even if the app is closed before
                        // leaving this screen.
                        prefs.putBoolean("Music", false).flush();
                        backgroundMusic.stop();
                    } else {
                        musicImage.setDrawable(new TextureRegionDrawable(new TextureRegion(soundOnTexture)));
                        musicStatus = true;
                        prefs.putBoolean("Music", true).flush();
                        // Looping is set before play so the track repeats from its first start.
                        backgroundMusic.setLooping(true);
                        backgroundMusic.play();
                    }
                }
            }
        });
        uiStage.addActor(musicImage);

        soundsStatus = prefs.getBoolean("Sounds");
        final Image soundsImage;
        if (soundsStatus)
            soundsImage = new Image(new TextureRegionDrawable(new TextureRegion(soundOnTexture)));
        else
            soundsImage = new Image(new TextureRegionDrawable(new TextureRegion(soundOffTexture)));

        soundsImage.setSize(0.75f * UnitSize, 0.75f * UnitSize);
        soundsImage.setOrigin(0.75f * UnitSize / 2, 0.75f * UnitSize / 2);

        soundsImage.setPosition(sW - soundsImage.getWidth() * 1.5f,
                sounds.getY() + sounds.getHeight() / 2 - soundsImage.getHeight() / 2);
        soundsImage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                soundsImage.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                soundsImage.addAction(Actions.scaleTo(1, 1, 0.1f));
                if (isOver(soundsImage, x, y)) {
                    // The preference is read before it is rewritten below, so switching sounds off
                    // still clicks while switching them on is silent.
                    if (prefs.getBoolean("Sounds"))
                        game.manager.get("click.ogg", Sound.class).play();
                    if (soundsStatus) {
                        soundsImage.setDrawable(new TextureRegionDrawable(new TextureRegion(soundOffTexture)));
                        soundsStatus = false;
                        prefs.putBoolean("Sounds", false).flush();
                    } else {
                        soundsImage.setDrawable(new TextureRegionDrawable(new TextureRegion(soundOnTexture)));
                        soundsStatus = true;
                        prefs.putBoolean("Sounds", true).flush();
                    }
                }
            }
        });
        uiStage.addActor(soundsImage);


        //Give order to the Stages
        bgStage.addActor(background);

        // fadeOut(0) drops alpha to zero immediately, so the first frame does not flash at full
        // opacity before the 0.5 s fade-in.
        bgStage.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(0.5f)));
        uiStage.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Exits are enabled only once the UI stage is fully visible.
                can = true;
            }
        })));
    }

    private void checkBack() {
        // Polled every frame. Clearing `can` first stops a held back key from starting another
        // fade on later frames.
        if (can)
            if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
                can = false;
                uiStage.addAction(Actions.fadeOut(0.5f));
                bgStage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        game.setScreen(new GameScreenWorking(game));

                        dispose();

                    }
                })));
            }
    }
}
