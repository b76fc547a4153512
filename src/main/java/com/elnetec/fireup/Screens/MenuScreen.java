/*
 * Main menu with a background stage and a UI stage that share one camera and receive the same
 * resize. It reads the stored Money count once and shows it beside a coin icon in the top-right
 * corner. Play and shop buttons sit centred below each other. Both stages fade in over 0.5 s, and
 * only then does the can flag allow clicks. A click clears can, fades both stages out, then
 * switches to GameScreenWorking or ShopScreen and disposes both stages.
 */
package com.elnetec.fireup.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.elnetec.fireup.BasicClass;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class MenuScreen extends ScreenAdapter{

    Viewport bgViewport,uiViewport;
    Stage bgStage,uiStage;
    float time=0;
    /**
     * Stays false until the UI fade-in finishes and is cleared again by the first button click, so
     * taps during either fade are ignored.
     */
    boolean can=false;
    BasicClass game;
    OrthographicCamera camera;
    Preferences prefs;
    int money;

    public MenuScreen(BasicClass game) {
        this.game=game;
        // Leaves the Android back key to the system instead of letting the game handle it.
        Gdx.input.setCatchBackKey(false);
        camera=new OrthographicCamera(960,1440);
        prefs= Gdx.app.getPreferences("Info");
        money=prefs.getInteger("Money",0);
        stagePrep();
    }

    private void update(){

    }

    private void draw(){
        GL20 gl=Gdx.gl;
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        gl.glClearColor(0,0,0,1.0f);
        camera.update();
        game.batcher.setProjectionMatrix(camera.combined);
        game.batcher.enableBlending();
        game.batcher.begin();
        bgStage.act(Gdx.graphics.getDeltaTime());
        bgStage.draw();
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
        bgStage.getViewport().update(width,height);
        uiStage.getViewport().update(width,height);

        camera.position.set(camera.viewportWidth/2, camera.viewportHeight/2, 0f);
    }

    @Override
    public void dispose() {
        bgStage.dispose();
        uiStage.dispose();
    }

    public void stagePrep() {
        Texture backgroundTxt = game.manager.get("bg.png",Texture.class);
        Texture buttonTxt=game.manager.get("play.png",Texture.class);
        Texture dropMoney = game.manager.get("dropMoney.png",Texture.class);
        Texture texture = game.manager.get("wholeBlack.png",Texture.class);
        Texture shopButtonTxt=game.manager.get("shopButton.png",Texture.class);

        bgViewport=new ExtendViewport(960,1440,camera);
        // Both viewports have the same minimum world size and camera, so updating them with the
        // same screen size leaves the camera in the same state whichever updates last.
        uiViewport=new ExtendViewport(960,1440,camera);

        bgStage=new Stage(bgViewport);
        uiStage=new Stage(uiViewport);

        // Only the UI stage receives input; the background image never gets touches.
        Gdx.input.setInputProcessor(uiStage);

        float stageWidth=bgStage.getViewport().getWorldWidth();
        float stageHeight=bgStage.getViewport().getWorldHeight();
        float size=0;
        // size is the world width on a portrait screen and the height on a landscape one. On a
        // 1080x1920 screen the world is about 960x1707, so size is 960 and each button is 384x96.
        if(Gdx.graphics.getWidth()>Gdx.graphics.getHeight()) size=stageHeight;
        else size=stageWidth;

        Image background = new Image(new TextureRegionDrawable(new TextureRegion(backgroundTxt)));
        background.setSize(bgViewport.getWorldWidth(),bgViewport.getWorldHeight());
        background.setPosition(0,0);


        ImageButton play = new ImageButton(new TextureRegionDrawable(new TextureRegion(buttonTxt)));
        play.setSize(0.4f*size,0.1f*size);
        // Centred horizontally, with its bottom edge at 70% of the world height.
        play.setPosition(stageWidth/2-play.getWidth()/2, stageHeight*0.7f);
        play.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(can) {
                    can=false;
                    bgStage.addAction(fadeOut(0.5f));
                    uiStage.addAction(sequence(Actions.fadeOut(0.5f),run(new Runnable() {
                        @Override
                        public void run() {
                            game.setScreen(new GameScreenWorking(game));
                            dispose();
                        }
                    })));
                }
            }
        });

        ImageButton shop = new ImageButton(new TextureRegionDrawable(new TextureRegion(shopButtonTxt)));
        shop.setSize(0.4f*size,0.1f*size);
        // Placed one and a half button heights below play's bottom edge, which leaves a gap of
        // half a button height, 48 units in the 960 example.
        shop.setPosition(stageWidth/2-shop.getWidth()/2, play.getY()-shop.getHeight()*1.5f);
        shop.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(can) {
                    can=false;
                    bgStage.addAction(fadeOut(0.5f));
                    uiStage.addAction(sequence(Actions.fadeOut(0.5f),run(new Runnable() {
                        @Override
                        public void run() {
                            game.setScreen(new ShopScreen(game));
                            // Disposal happens inside the uiStage action after the screen switch,
                            // as in the play handler.
                            dispose();
                        }
                    })));
                }
            }
        });

        BitmapFont myFont=game.manager.get("myFont.ttf", BitmapFont.class);
        // Linear filtering and fractional positions keep the font smooth when the extended
        // viewport scales it by non-integer amounts.
        myFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        myFont.setUseIntegerPositions(false);

        // This local Image hides the money field, so the label below uses this.money explicitly.
        Image money = new Image(new TextureRegionDrawable(new TextureRegion(dropMoney)));
        // The icon side is size/6.5*0.4, about 59 units when size is 960.
        money.setSize((size/6.5f)*0.4f,(size/6.5f)*0.4f);
        // Inset from the top-right corner by a quarter of the icon's size on each axis.
        money.setPosition(stageWidth-money.getWidth()*1.25f,stageHeight-money.getHeight()*1.25f);
        // Decorations are made untouchable so they never take clicks from the UI stage.
        money.setTouchable(Touchable.disabled);

        Label.LabelStyle mainStyle = new Label.LabelStyle(myFont, Color.WHITE);
        // The count is read once in the constructor, so a new MenuScreen is needed to show a
        // changed value.
        Label moneyLabel=new Label(""+this.money,mainStyle);
        moneyLabel.setFontScale(1f);
        // Placed just left of the icon, with a gap of 2.5% of the label's width, and centred
        // vertically on the icon.
        moneyLabel.setPosition(money.getX()-moneyLabel.getWidth()*1.025f,money.getY()+money.getHeight()/2-moneyLabel.getHeight()/2);
        moneyLabel.setAlignment(Align.right);
        moneyLabel.setTouchable(Touchable.disabled);

        bgStage.addActor(background);

        uiStage.addActor(play);
        uiStage.addActor(shop);
        uiStage.addActor(money);
        uiStage.addActor(moneyLabel);

        // Both stages start fully transparent and fade in together over 0.5 s.
        bgStage.addAction(sequence(Actions.fadeOut(0),Actions.fadeIn(0.5f)));
        uiStage.addAction(sequence(Actions.fadeOut(0),Actions.fadeIn(0.5f),run(new Runnable() {
            @Override
            public void run() {
                // Clicks are enabled only after the UI stage's fade-in completes.
                can=true;
            }
        })));
    }
}
