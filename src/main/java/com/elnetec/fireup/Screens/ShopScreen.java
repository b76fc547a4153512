/*
 * Runs the shop screen, where the player spends saved money on fire shapes and picks a tint and a
 * shape for the fire shown under a preview of the player. The constructor reads money, chosen
 * color and chosen shape from the "Info" preferences, loads the large player-fire effects, then
 * stagePrep builds three stages that share one camera: background, interactive UI, and a black
 * overlay for fading out. Each frame, render calls update (back key and the cycling tint for color
 * 6), then draw. The shared `can` flag stays false until the opening fade ends, and again while
 * the screen is leaving or a shape swap animates. Every choice and purchase is written back to the
 * preferences at once.
 */
package com.elnetec.fireup.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.elnetec.fireup.BasicClass;
import com.elnetec.fireup.ShopEffect;
import com.elnetec.fireup.ShopPlayerFire;

/**
 * Lives for one visit to the shop; leaving by the back arrow or the back key swaps in a new
 * GameScreenWorking and disposes this screen.
 */
public class ShopScreen extends ScreenAdapter {

    BasicClass game;
    /**
     * Drawn in this order, so endStage's black overlay covers both other stages and the purchase
     * burst.
     */
    private Stage bgStage, uiStage, endStage;
    private OrthographicCamera camera;
    private Preferences prefs;
    private BitmapFont myFont;
    private Label moneyLabel;
    /**
     * Set in stagePrep: buttonSize is the shape-cell edge, buttonX2 feeds the gap between shape
     * cells, and buttonY is the vertical padding used in both scroll rows.
     */
    private float buttonSize, buttonX2, buttonY;
    private Table colorsTable, shapesTable, playerTable;
    /**
     * boostColor indexes the seven color buttons (0..6) and boostType the shapes
     * (0..numberOfShapes-1); both also index colorMarks and shapeMarks, so they must stay inside
     * those ranges.
     */
    private int money, boostColor, boostType, numberOfShapes;

    /**
     * Gates the back key, the back arrow and shape selection; it turns true only when the uiStage
     * fade-in finishes and is cleared while leaving or during a shape swap.
     */
    private boolean can = false;
    private Image wholeBlack;
    /**
     * Rest position of the player preview (playerX, playerY1) and the upward distance (playerY2)
     * that carries it off the top of the stage during a shape swap.
     */
    private float playerX, playerY1, playerY2;
    /**
     * One check mark per color button and one per shape cell, in button order, so the mark for a
     * choice is found with get(index).
     */
    private Array<Image> colorMarks = new Array<Image>();
    private Array<Image> shapeMarks = new Array<Image>();
    /**
     * effects holds the small icon effects inside the shape cells, and boostEffects the full-size
     * effects used for the player fire; both are indexed by shape number.
     */
    private Array<ParticleEffect> effects = new Array<ParticleEffect>();
    private Array<ParticleEffect> boostEffects = new Array<ParticleEffect>();
    /**
     * A single burst effect that is moved to a shape cell and restarted on each purchase.
     */
    private ParticleEffect particleEffect;

    private ShopPlayerFire playerFire;
    /**
     * boostTime counts seconds since the last tint step; boostChangingColor is the next step,
     * 0..5, of the cycle used by color 6.
     */
    private float boostChangingColor, boostTime;

    public ShopScreen(BasicClass game) {
        this.game = game;
        // Catches the Android back key so the app is not closed and checkBack can leave the shop
        // with the fade instead.
        Gdx.input.setCatchBackKey(true);
        // Same size as the 960x1440 world given to each ExtendViewport; all three stages draw
        // through this camera.
        camera = new OrthographicCamera(960f, 1440f);

        prefs = Gdx.app.getPreferences("Info");
        money = prefs.getInteger("Money", 0);
        boostColor = prefs.getInteger("BoostColor", 0);
        boostType = prefs.getInteger("BoostType", 0);
        // Must be set before prepAllBoostEffects runs, since that loop reads it.
        numberOfShapes = 8;

        // Loaded before stagePrep because the shape listeners later pass these effects to
        // playerFire by index.
        prepAllBoostEffects();

        stagePrep();
    }

    /**
     * Polls the back key, then, only while color 6 is chosen, writes the next of six RGB triples
     * into the player fire's first emitter tint once per half second; the small shape icons are
     * not changed here.
     */
    private void update() {
        checkBack();

        boostTime += Gdx.graphics.getDeltaTime();
        // boostTime keeps growing while another color is chosen, so after switching to 6 the first
        // step happens on the next frame.
        if (boostColor == 6 && boostTime > 0.5f) {
            boostTime = 0f;
            // getColors returns the tint's own array, so writing temp changes the live effect;
            // entries 0..2 are red, green and blue as fractions, for example 30/255 is about
            // 0.118.
            float[] temp = playerFire.particleEffect.getEmitters().first().getTint().getColors();
            if (boostChangingColor == 0) {
                temp[0] = 255 / 255f;
                temp[1] = 30 / 255f;
                temp[2] = 12 / 255f;
            } else if (boostChangingColor == 1) {
                temp[0] = 12 / 255f;
                temp[1] = 12 / 255f;
                temp[2] = 255 / 255f;
            } else if (boostChangingColor == 2) {
                temp[0] = 12 / 255f;
                temp[1] = 255 / 255f;
                temp[2] = 12 / 255f;
            } else if (boostChangingColor == 3) {
                temp[0] = 255 / 255f;
                temp[1] = 255 / 255f;
                temp[2] = 12 / 255f;
            } else if (boostChangingColor == 4) {
                temp[0] = 255 / 255f;
                temp[1] = 12 / 255f;
                temp[2] = 255 / 255f;
            } else if (boostChangingColor == 5) {
                temp[0] = 224 / 255f;
                temp[1] = 224 / 255f;
                temp[2] = 224 / 255f;
                // Set to -1 so the increment below brings it back to 0, making the order
                // 0,1,2,3,4,5,0,...
                boostChangingColor = -1;
            }
            boostChangingColor++;
        }
    }

    /**
     * Draws in layers: background, then UI, then the purchase burst, then the black overlay, so
     * the fade-out covers everything.
     */
    private void draw() {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        camera.update();
        game.batcher.setProjectionMatrix(camera.combined);

        game.batcher.enableBlending();
        game.batcher.begin();
        bgStage.act(Gdx.graphics.getDeltaTime());
        bgStage.draw();
        uiStage.act(Gdx.graphics.getDeltaTime());
        uiStage.draw();
        game.batcher.end();

        game.batcher.begin();
        // Drawn after the UI so the burst is visible over the shape cell it starts from.
        particleEffect.draw(game.batcher, Gdx.graphics.getDeltaTime());
        game.batcher.end();

        // Drawn last so wholeBlack's fade-in darkens the whole screen, UI and particles included.
        game.batcher.begin();
        endStage.act(Gdx.graphics.getDeltaTime());
        endStage.draw();
        game.batcher.end();
    }

    @Override
    public void render(float delta) {
        update();
        draw();
    }

    @Override
    public void resize(int width, int height) {
        bgStage.getViewport().update(width, height);
        uiStage.getViewport().update(width, height);
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
    }

    @Override
    public void dispose() {
        bgStage.dispose();
        uiStage.dispose();
        endStage.dispose();
        for (ParticleEffect effect : effects) {
            effect.dispose();
        }
        for (ParticleEffect effect : boostEffects) {
            effect.dispose();
        }
        particleEffect.dispose();
        playerFire.particleEffect.dispose();
    }

    /**
     * Builds every actor, positions them from the world size, and adds them to the stages. Order
     * matters: bgStage must exist before createBoostShapeScrollPane (getParticleEffect reads its
     * height), and the shapes table must be laid out before the colors row and player preview,
     * which stack above it.
     */
    public void stagePrep() {
        //Loading needed assets
        Texture backgroundTxt = game.manager.get("bg.png", Texture.class);
        Texture dropMoney = game.manager.get("shop/money.png", Texture.class);

        Texture wholeBlackTxt = game.manager.get("misc/wholeBlack.png", Texture.class);

        Texture shopColor = game.manager.get("shop/shopColor.png", Texture.class);

        //Stage creaters
        bgStage = new Stage(new ExtendViewport(960f, 1440f, camera));
        uiStage = new Stage(new ExtendViewport(960f, 1440f, camera));
        endStage = new Stage(new ExtendViewport(960f, 1440f, camera));

        // Only uiStage receives touches; bgStage and endStage are drawn but never hit-tested.
        Gdx.input.setInputProcessor(uiStage);

        // ExtendViewport keeps at least 960x1440 and extends one side to fit the screen's aspect
        // ratio, so these sizes can be larger than the nominal ones.
        float stageWidth = bgStage.getViewport().getWorldWidth();
        float stageHeight = bgStage.getViewport().getWorldHeight();

        particlePrep(stageWidth, stageHeight);

        //Font prep
        myFont = game.manager.get("myFont.ttf", BitmapFont.class);
        myFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        myFont.setUseIntegerPositions(false);

        //Getting button size
        float size;
        // Landscape windows take the height as the base and fit nine buttons; otherwise the width
        // fits six. A 960x1440 world in portrait gives size 960 and buttonSize 160.
        if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) {
            size = stageHeight;
            buttonSize = size / 9f;
        } else {
            size = stageWidth;
            buttonSize = size / 6f;
        }

        //Crating an background & placing
        Image background = new Image(new TextureRegionDrawable(new TextureRegion(backgroundTxt)));
        background.setSize(stageWidth, stageHeight);
        background.setPosition(0, 0);

        //Button prep
        final Image backArrow = new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("misc/backArrow.png", Texture.class))));
        // Edge is 60% of size/6.5, about 88.6 for size 960, with a quarter-width margin from the
        // left and top edges.
        backArrow.setSize((size / 6.5f) * 0.6f, (size / 6.5f) * 0.6f);
        backArrow.setOrigin(backArrow.getWidth() / 2, backArrow.getHeight() / 2);
        backArrow.setPosition(backArrow.getWidth() * 0.25f, stageHeight - backArrow.getHeight() * 1.25f);
        backArrow.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                backArrow.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                backArrow.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                // isOver confirms the finger was released still on the arrow, so sliding off
                // cancels; can blocks both a second tap and taps during the opening fade.
                if (isOver(backArrow, x, y) && can) {
                    if (prefs.getBoolean("Sounds")) {
                        game.manager.get("click.ogg", Sound.class).play();
                    }
                    // Cleared before the 0.5 s fade so neither the arrow nor the back key can
                    // start a second exit.
                    can = false;

                    wholeBlack.addAction(Actions.fadeIn(0.5f));
                    // The screen change runs when bgStage's fade-out ends, in step with wholeBlack
                    // fading in over the same 0.5 s.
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

        Image money = new Image(new TextureRegionDrawable(new TextureRegion(dropMoney)));
        money.setSize((size / 6.5f) * 0.3f, (size / 6.5f) * 0.3f);
        // The coin is half the arrow's size, 1.25 of its width from the right edge, and vertically
        // centred on the arrow.
        money.setPosition(stageWidth - money.getWidth() * 1.25f, backArrow.getY() + backArrow.getHeight() / 2 - money.getHeight() / 2);
        money.setTouchable(Touchable.disabled);

        //Label setUp
        Label.LabelStyle mainStyle = new Label.LabelStyle(myFont, Color.WHITE);
        // this.money is the saved amount; the plain name money is shadowed here by the coin Image
        // declared above.
        moneyLabel = new Label("" + this.money, mainStyle);
        moneyLabel.setFontScale(0.75f);
        // Put just left of the coin, with a gap of 2.5% of the label width, and vertically centred
        // on it.
        moneyLabel.setPosition(money.getX() - moneyLabel.getWidth() * 1.025f, money.getY() + money.getHeight() / 2 - moneyLabel.getHeight() / 2);
        moneyLabel.setAlignment(Align.right);
        moneyLabel.setTouchable(Touchable.disabled);

        // With buttonSize 160 on a 1440-high world, buttonX2 = 160 + 21.6 = 181.6 and buttonY =
        // 21.6.
        buttonX2 = buttonSize + 0.015f * stageHeight;
        buttonY = 0.015f * stageHeight;

        // Color buttons are half the shape size, 80 for buttonSize 160, with an 8 unit pad on each
        // inner side.
        float colorButtonSize = buttonSize / 2;
        float colorPadX = colorButtonSize * 0.1f;

        // Built first because the colors row below is placed from the shapes table's position and
        // height.
        createBoostShapeScrollPane(stageWidth, buttonSize);

        float tempWidth = 0f;
        colorsTable = new Table();
        // Seven color buttons: indices 0..5 share one texture and are tinted below, while index 6
        // uses its own texture and drives the cycling tint in update.
        for (int i = 0; i < 7; i++) {
            final int iterator = i;

            Image button;
            if (i < 6) {
                button = new Image(new TextureRegionDrawable(new TextureRegion(shopColor)));
            } else {
                button = new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("shop/shopColor06.png", Texture.class))));
            }
            button.setOrigin(colorButtonSize / 2, colorButtonSize / 2);

            final Image checkImage = new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("shop/checkMark.png", Texture.class))));
            checkImage.setSize(colorButtonSize, colorButtonSize);
            checkImage.setOrigin(colorButtonSize / 2, colorButtonSize / 2);
            checkImage.setScale(0.75f);
            checkImage.setTouchable(Touchable.disabled);
            checkImage.setVisible(false);
            // Only the saved color starts with a visible check mark.
            if (i == boostColor) {
                checkImage.setVisible(true);
            }
            colorMarks.add(checkImage);

            if (i == 0) {
                button.setColor(Color.RED);
            } else if (i == 1) {
                button.setColor(Color.BLUE);
            } else if (i == 2) {
                button.setColor(Color.GREEN);
            } else if (i == 3) {
                button.setColor(Color.YELLOW);
            } else if (i == 4) {
                button.setColor(Color.PINK);
            } else if (i == 5) {
                button.setColor(Color.WHITE);
            }

            final Image image = button;

            // The first button has no left pad and the last no right pad, so the outer gap comes
            // only from the table padding set below.
            if (i == 0) {
                colorsTable.stack(button, checkImage).size(colorButtonSize, colorButtonSize).pad(0, 0, 0, colorPadX);
            } else if (i < 6) {
                colorsTable.stack(button, checkImage).size(colorButtonSize, colorButtonSize).pad(0, colorPadX, 0, colorPadX);
            } else {
                colorsTable.stack(button, checkImage).size(colorButtonSize, colorButtonSize).pad(0, colorPadX, 0, 0);
            }
            // Table padding and width are fixed after six buttons, so the scroll pane is six
            // buttons wide and the seventh is reached by scrolling.
            if (i == 5) {
                colorsTable.pad(buttonY * 0.75f, colorButtonSize * 0.4f, buttonY * 0.75f, colorButtonSize * 0.4f);
                colorsTable.pack();
                tempWidth = colorsTable.getWidth();
            }

            button.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Squashes the current choice's check mark to zero width while a button is
                    // held, and touchUp restores it; neither handler checks can.
                    colorMarks.get(boostColor).addAction(Actions.scaleTo(0f, 0.65f, 0.1f));
                    image.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    colorMarks.get(boostColor).addAction(Actions.scaleTo(0.75f, 0.75f, 0.1f));
                    image.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    // On release over the button, the mark moves to this index, the choice is
                    // saved, and every shape icon plus the player fire is re-tinted; for index 6,
                    // setParticleColor leaves tints as they are and update's cycle takes over the
                    // player fire.
                    if (isOver(image, x, y)) {
                        if (prefs.getBoolean("Sounds")) {
                            game.manager.get("click.ogg", Sound.class).play();
                        }
                        colorMarks.get(boostColor).setVisible(false);
                        boostColor = iterator;
                        colorMarks.get(boostColor).setVisible(true);
                        prefs.putInteger("BoostColor", iterator).flush();
                        for (ParticleEffect particleEffect : effects) {
                            setParticleColor(particleEffect);
                        }
                        setParticleColor(playerFire.particleEffect);
                    }
                }
            });
        }

        colorsTable.pack();
        // Sits buttonY above the top of the shapes table as positioned in
        // createBoostShapeScrollPane, centred on the width measured after six buttons.
        colorsTable.setPosition(stageWidth * 0.5f - tempWidth / 2, shapesTable.getY() + shapesTable.getHeight() + buttonY);
        colorsTable.center();

        // A backing image with the same bounds as the colors scroll pane, added first so it is
        // drawn beneath it.
        Image tempIm = new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("temp01.png", Texture.class))));
        tempIm.setSize(tempWidth, colorsTable.getHeight());
        tempIm.setPosition(stageWidth * 0.5f - tempWidth / 2, shapesTable.getY() + shapesTable.getHeight() + buttonY);
        uiStage.addActor(tempIm);

        ScrollPane temp = new ScrollPane(colorsTable);
        temp.setSize(tempWidth, colorsTable.getHeight());
        temp.setPosition(stageWidth * 0.5f - tempWidth / 2, shapesTable.getY() + shapesTable.getHeight() + buttonY);
        uiStage.addActor(temp);

        // Created only after the listeners above that use it, which is possible because those
        // listeners run only on later touches.
        playerFire = new ShopPlayerFire(playerFirePrep());

        playerTable = new Table();
        playerTable.add(new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("game/player.png", Texture.class))))).size(buttonSize * 2f, (buttonSize * 2f) * 1.3f).row();
        playerTable.add(playerFire).pad(buttonSize * 0.1f, 0, 0, 0);

        playerTable.setTransform(true);
        playerTable.pack();
        // Player image is 2x by 2.6x buttonSize, with the fire under it; the table's bottom sits
        // 2.6 buttonSize above the top of the colors row.
        playerTable.setPosition(stageWidth / 2 - playerTable.getWidth() / 2, colorsTable.getY() + colorsTable.getHeight() + (buttonSize * 2f) * 1.3f);
        setPlayerTableAction();

        // Captured before the bobbing action moves the table, so a shape swap can return it with
        // moveTo to this exact spot.
        playerX = stageWidth / 2 - playerTable.getWidth() / 2;
        playerY1 = playerTable.getY();
        // Moving up by the table's height plus the stage height takes the table fully above the
        // top edge from any start at or above y = 0.
        playerY2 = playerTable.getHeight() + stageHeight;

        wholeBlack = new Image(new TextureRegionDrawable(new TextureRegion(wholeBlackTxt)));
        wholeBlack.setSize(stageWidth, stageHeight);
        wholeBlack.setPosition(0, 0);
        wholeBlack.setTouchable(Touchable.disabled);
        // Made transparent at once; it is faded in only when leaving.
        wholeBlack.addAction(Actions.fadeOut(0));
        endStage.addActor(wholeBlack);

        bgStage.addActor(background);

        uiStage.addActor(money);
        uiStage.addActor(moneyLabel);

        uiStage.addActor(playerTable);

        // Both stages start at zero alpha and fade in over 0.5 s; only when the UI fade ends does
        // can become true.
        bgStage.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(0.5f)));
        uiStage.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                can = true;
            }
        })));
    }

    /**
     * Builds the row of shape cells, each a stack of the locked or unlocked background, a small
     * preview effect and a check mark, inside a horizontally scrolling pane near the bottom.
     * Tapping an unlocked cell selects it with the player swap animation; tapping a locked one
     * buys it for 100 or wiggles the cell when money is short.
     */
    private void createBoostShapeScrollPane(float stageWidth, float scrollPaneHeight) {
        shapesTable = new Table();
        Texture buttonLockedTxt = game.manager.get("shop/shopLocked.png", Texture.class);
        final Texture buttonUnlockedTxt = game.manager.get("shop/shopUnlocked.png", Texture.class);

        float tempWidth = 0f;
        for (int i = 0; i < numberOfShapes; i++) {

            final int iterator = i;

            // Unlock state is kept per shape under "Shape0", "Shape1", ...; a missing key counts
            // as locked.
            boolean isUnlocked = prefs.getBoolean("Shape" + i, false);

            final Image image;
            if (isUnlocked) {
                image = new Image(new TextureRegionDrawable(new TextureRegion(buttonUnlockedTxt)));
            } else {
                image = new Image(new TextureRegionDrawable(new TextureRegion(buttonLockedTxt)));
            }

            // Children ignore touches so the surrounding cell table, set touchable below, gets the
            // tap.
            image.setTouchable(Touchable.disabled);

            // The icon effect is added to effects at the same index i so a color change can
            // re-tint every icon.
            final ShopEffect effect = new ShopEffect(getParticleEffect(i), i);
            effect.setTouchable(Touchable.disabled);
            effects.add(effect.particleEffect);
            // Locked shapes hide their preview until bought.
            if (!isUnlocked) {
                effect.setVisible(false);
            }

            final Image checkImage = new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("shop/checkMark.png", Texture.class))));
            checkImage.setSize(buttonSize, buttonSize);
            checkImage.setOrigin(buttonSize / 2, buttonSize / 2);
            checkImage.setScale(0.75f);
            checkImage.setTouchable(Touchable.disabled);
            checkImage.setVisible(false);
            if (i == boostType) {
                checkImage.setVisible(true);
            }
            shapeMarks.add(checkImage);

            // A transform-enabled table per cell, so the scale and rotate actions below work about
            // its centre.
            final Table temp = new Table();
            temp.stack(image, effect, checkImage).size(buttonSize, buttonSize);
            temp.setOrigin(buttonSize / 2, buttonSize / 2);
            temp.setTouchable(Touchable.enabled);
            temp.setTransform(true);

            temp.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // The press feedback is shown only when can is true, but touchDown still
                    // returns true so touchUp always arrives.
                    if (can) {
                        shapeMarks.get(boostType).addAction(Actions.scaleTo(0f, 0.65f, 0.1f));
                        temp.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
                    }
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (can) {
                        shapeMarks.get(boostType).addAction(Actions.scaleTo(0.75f, 0.75f, 0.1f));
                        temp.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    }
                    // The sound and the buy-or-select branch run on any release over the cell;
                    // only the select branch also checks can.
                    if (isOver(temp, x, y)) {
                        if (prefs.getBoolean("Sounds")) {
                            game.manager.get("click.ogg", Sound.class).play();
                        }
                        // Read again from preferences because a purchase after the cell was built
                        // changes the saved state but not the isUnlocked captured at build time.
                        boolean isUnlocked = prefs.getBoolean("Shape" + iterator, false);
                        if (isUnlocked) {
                            // can is cleared for the whole swap animation and set again only by
                            // its last step, so taps during the animation are ignored.
                            if (can) {
                                can = false;
                                shapeMarks.get(boostType).setVisible(false);
                                boostType = iterator;
                                shapeMarks.get(boostType).setVisible(true);
                                // Removes the endless bob first so the swap moves are not combined
                                // with it; the bob is added again at the end.
                                playerTable.clearActions();
                                playerTable.setOrigin(playerTable.getWidth() / 2, 0);
                                // The table dips 5% of its height, shoots up off screen, swaps the
                                // fire while out of view, drops back to its saved rest position,
                                // then resumes bobbing.
                                playerTable.addAction(Actions.sequence(Actions.moveBy(0, -playerTable.getHeight() * 0.05f, 0.1f), Actions.moveBy(0, playerY2, 0.5f, Interpolation.exp10), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                // reset restarts the shared full-size effect for
                                                // this shape, and it is re-tinted after it is handed
                                                // to the player fire.
                                                boostEffects.get(iterator).reset();
                                                playerFire.changeParticleEffect(boostEffects.get(iterator));
                                                setParticleColor(playerFire.particleEffect);
                                            }
                                        }), Actions.moveTo(playerX, playerY1, 0.5f, Interpolation.exp10Out),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                setPlayerTableAction();
                                                can = true;
                                            }
                                        })
                                ));
                                // The choice is saved at once, without waiting for the animation
                                // to end.
                                prefs.putInteger("BoostType", iterator).flush();
                            }
                        } else {
                            //Buying the shape
                            if (money >= 100) {
                                // validate lays out the cell so its position is current;
                                // localToStageCoordinates on a zero vector gives the cell's
                                // bottom-left in stage space, including any scroll offset, and
                                // half a button is added to centre the burst.
                                temp.validate();
                                Vector2 vector2 = new Vector2();
                                temp.localToStageCoordinates(vector2);
                                particleEffect.setPosition(vector2.x + buttonSize / 2, vector2.y + buttonSize / 2);
                                particleEffect.start();

                                // Price is 100: for example, 250 becomes 150. The unlock and the
                                // new balance are flushed together, and the cell switches to the
                                // unlocked texture and shows its preview.
                                prefs.putBoolean("Shape" + iterator, true);
                                money = money - 100;
                                prefs.putInteger("Money", money).flush();
                                moneyLabel.setText("" + money);
                                image.setDrawable(new TextureRegionDrawable(new TextureRegion(buttonUnlockedTxt)));
                                effect.setVisible(true);
                            } else {
                                // Wiggles the cell between -5 and 5 degrees twice (0.8 s), then
                                // returns it to 0 over 0.1 s.
                                temp.addAction(Actions.sequence(Actions.repeat(2, Actions.sequence(Actions.rotateTo(-5f, 0.2f), Actions.rotateTo(5f, 0.2f))), Actions.rotateTo(0, 0.1f)));
                            }
                        }
                    }
                }
            });

            // Each cell gets buttonX2/16 of padding on both sides, about 11.35 for buttonX2 181.6.
            shapesTable.stack(temp).size(buttonSize, buttonSize).pad(0, buttonX2 / 16, 0, buttonX2 / 16);
            // Width is measured after four cells, so the scroll pane shows four shapes and the
            // rest are reached by scrolling.
            if (i == 3) {
                shapesTable.pad(buttonY, buttonSize * 0.25f, buttonY, buttonSize * 0.25f);
                shapesTable.pack();
                tempWidth = shapesTable.getWidth();
            }
        }
        // This position is the one stagePrep reads to stack the colors row above the shapes.
        shapesTable.setPosition(stageWidth / 2 - shapesTable.getWidth() / 2, scrollPaneHeight * 0.25f);
        // Backing image with the same bounds as the shapes scroll pane, added first so it is drawn
        // beneath it.
        Image temp = new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("temp02.png", Texture.class))));
        temp.setSize(tempWidth, shapesTable.getHeight());
        temp.setPosition(stageWidth * 0.5f - tempWidth / 2, buttonSize * 0.15f);
        uiStage.addActor(temp);

        ScrollPane shapesScrollPane = new ScrollPane(shapesTable);
        shapesScrollPane.setSize(tempWidth, shapesTable.getHeight());
        shapesScrollPane.setPosition(stageWidth * 0.5f - tempWidth / 2, buttonSize * 0.15f);
        uiStage.addActor(shapesScrollPane);
    }

    /**
     * Builds a small preview effect for shape boostType: the emitter's X scale high value is
     * bgStage height / 32 (45 for a 1440-high stage) before the whole effect is scaled to 0.535,
     * then it is tinted and attached.
     */
    private ParticleEffect getParticleEffect(int boostType) {
        ParticleEffect effect = new ParticleEffect();
        effect = loadEffect(effect, boostType);

        effect.getEmitters().get(0).getXScale().setHigh(bgStage.getHeight() / 32);
        effect.scaleEffect(0.535f);
        setParticleColor(effect);
        // Attached particles follow the emitter, so the preview moves with its cell when the row
        // is scrolled.
        effect.getEmitters().first().setAttached(true);
        return effect;
    }

    /**
     * Writes the RGB triple for boostColor 0..5 into the first emitter's tint; for any other
     * value, 6 included, no branch matches and the tint is left unchanged.
     */
    private void setParticleColor(ParticleEffect particleEffect) {
        float[] temp = particleEffect.getEmitters().first().getTint().getColors();
        if (boostColor == 0) {
            temp[0] = 255 / 255f;
            temp[1] = 30 / 255f;
            temp[2] = 12 / 255f;
        } else if (boostColor == 1) {
            temp[0] = 12 / 255f;
            temp[1] = 12 / 255f;
            temp[2] = 255 / 255f;
        } else if (boostColor == 2) {
            temp[0] = 12 / 255f;
            temp[1] = 255 / 255f;
            temp[2] = 12 / 255f;
        } else if (boostColor == 3) {
            temp[0] = 255 / 255f;
            temp[1] = 255 / 255f;
            temp[2] = 12 / 255f;
        } else if (boostColor == 4) {
            temp[0] = 255 / 255f;
            temp[1] = 12 / 255f;
            temp[2] = 255 / 255f;
        } else if (boostColor == 5) {
            temp[0] = 224 / 255f;
            temp[1] = 224 / 255f;
            temp[2] = 224 / 255f;
        }
    }

    /**
     * Polled each frame from update; it uses the same can guard, fade and screen change as the
     * back arrow, so only one exit can start.
     */
    private void checkBack() {
        if (can && Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            can = false;

            wholeBlack.addAction(Actions.fadeIn(0.5f));
            bgStage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    game.setScreen(new GameScreenWorking(game));
                    dispose();
                }
            })));
        }
    }

    /**
     * Loads one full-size, 1.5x scaled effect per shape, in index order, so boostEffects.get(i) is
     * shape i.
     */
    private void prepAllBoostEffects() {
        for (int i = 0; i < numberOfShapes; i++) {
            ParticleEffect effect = new ParticleEffect();
            effect = loadEffect(effect, i);

            effect.scaleEffect(1.5f);
            // Detached, unlike the small previews, so emitted particles keep their place when the
            // emitter moves.
            effect.getEmitters().first().setAttached(false);
            boostEffects.add(effect);
        }
    }

    /**
     * Builds the player's starting fire from the saved shape; it is started and tinted before
     * ShopPlayerFire receives it.
     */
    private ParticleEffect playerFirePrep() {
        ParticleEffect effect = new ParticleEffect();
        effect = loadEffect(effect, boostType);

        effect.scaleEffect(1.5f);
        effect.start();
        setParticleColor(effect);

        return effect;
    }

    /**
     * The burst starts above the visible area (1.5 times the stage height), so its first run is
     * off screen; a purchase moves it to the bought cell and restarts it.
     */
    private void particlePrep(float stageWidth, float stageHeight) {
        particleEffect = new ParticleEffect();
        particleEffect.load(Gdx.files.internal("shop/explosions/explosionShop.p"), Gdx.files.internal("shop/explosions"));
        particleEffect.setPosition(stageWidth / 2, stageHeight * 1.5f);
        particleEffect.scaleEffect(0.5f);
        particleEffect.start();
    }

    /**
     * Endless bob: up by 5% of the table height over 1 s, then back down over 1 s.
     */
    private void setPlayerTableAction() {
        playerTable.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, playerTable.getHeight() * 0.05f, 1f), Actions.moveBy(0, -playerTable.getHeight() * 0.05f, 1f))));
    }

    /**
     * Loads the effect file for shape i into the given effect and returns that same object: 0..6
     * map to files 01..07, and any other value loads 08, which covers shape 7 when there are 8
     * shapes.
     */
    private ParticleEffect loadEffect(ParticleEffect effect, int i) {
        if (i == 0) {
            effect.load(Gdx.files.internal("playerFires/playerFire01.p"), Gdx.files.internal("playerFires"));
        } else if (i == 1) {
            effect.load(Gdx.files.internal("playerFires/playerFire02.p"), Gdx.files.internal("playerFires"));
        } else if (i == 2) {
            effect.load(Gdx.files.internal("playerFires/playerFire03.p"), Gdx.files.internal("playerFires"));
        } else if (i == 3) {
            effect.load(Gdx.files.internal("playerFires/playerFire04.p"), Gdx.files.internal("playerFires"));
        } else if (i == 4) {
            effect.load(Gdx.files.internal("playerFires/playerFire05.p"), Gdx.files.internal("playerFires"));
        } else if (i == 5) {
            effect.load(Gdx.files.internal("playerFires/playerFire06.p"), Gdx.files.internal("playerFires"));
        } else if (i == 6) {
            effect.load(Gdx.files.internal("playerFires/playerFire07.p"), Gdx.files.internal("playerFires"));
        } else {
            effect.load(Gdx.files.internal("playerFires/playerFire08.p"), Gdx.files.internal("playerFires"));
        }
        return effect;
    }
}
