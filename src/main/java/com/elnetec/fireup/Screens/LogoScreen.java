/*
 * Splash screen that shows the logo while the game's asset manager loads in the background. On
 * first launch it writes default preferences. The stage fades the logo in over 1.5 s. Each frame,
 * update advances loading. Once the manager reports it is done and more than 2.5 s have passed,
 * the stage fades out, looping background music starts if the Music preference is true, the game
 * switches to GameScreenWorking, and this screen disposes its stage and texture.
 */
package com.elnetec.fireup.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.elnetec.fireup.BasicClass;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class LogoScreen extends ScreenAdapter{

    Stage stage;
    float time=0;
    BasicClass game;
    OrthographicCamera camera;
    Viewport viewport;
    Preferences prefs;
    Texture logo;

    public LogoScreen(BasicClass game) {
        this.game=game;
        camera=new OrthographicCamera(960,1440);
        viewport=new ExtendViewport(960,1440,camera);
        viewport.apply();
        prefs= Gdx.app.getPreferences("Info");
        // "Before" marks that defaults were already stored, so this block runs once per install.
        // Music defaults to off and sounds to on, and flush persists the values.
        if(!prefs.getBoolean("Before",false)){
            prefs.putBoolean("Music",false);
            prefs.putBoolean("Before",true);
            prefs.putBoolean("Shape0",true);
            prefs.putBoolean("Sounds",true);
            prefs.flush();
        }
        logo = new Texture(Gdx.files.internal("logo/logo.png"));
        logo.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        stagePrep(logo);
    }

    private void update(){
        time+=Gdx.graphics.getDeltaTime();
        // Loading is advanced one step per frame, so the transition cannot begin until every
        // queued asset, including the music read below, is available.
        if(game.manager.update()){
            if(time>2.5f) {
                // Resetting time keeps this branch from queuing another fade on the next frames;
                // the 0.5 s fade and screen switch finish long before time passes 2.5 s again.
                time=0;
                stage.addAction(sequence(Actions.fadeOut(0.5f, Interpolation.linear), run(new Runnable() {
                    @Override
                    public void run() {
                        // The fallback true only applies if the key is missing, and the first-run
                        // block stores false, so by default no music starts.
                        if(prefs.getBoolean("Music",true)) {
                            Music music = game.manager.get("backgroundMusic.mp3", Music.class);
                            music.setLooping(true);
                            music.setVolume(1.0f);
                            music.play();
                        }
                        game.setScreen(new GameScreenWorking(game));
                        // This runs inside a stage action after setScreen, and it frees the stage
                        // and logo texture that this screen owns.
                        dispose();
                    }
                })));
            }
        }
    }

    private void draw(){
        GL20 gl=Gdx.gl;
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The colour set here is used by the next frame's glClear; this frame was already cleared.
        gl.glClearColor(0,0,0,1.0f);
        camera.update();
        game.batcher.setProjectionMatrix(camera.combined);
        game.batcher.enableBlending();
        game.batcher.begin();
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        game.batcher.end();
    }

    @Override
    public void render(float delta) {
        update();
        draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width,height);
        // After the viewport update, the camera is centred on half of its viewport size, so world
        // (0,0) stays at the bottom-left corner of the screen.
        camera.position.set(camera.viewportWidth/2, camera.viewportHeight/2, 0f);
    }

    @Override
    public void dispose() {
        stage.dispose();
        logo.dispose();
    }

    public void stagePrep(Texture logo) {
        stage=new Stage(viewport);
        // The viewport was applied but not yet updated, so its world size is still the 960x1440
        // minimum. The logo is stretched to that size.
        float width=viewport.getWorldWidth();
        float height=viewport.getWorldHeight();
        Image screen=new Image(new TextureRegionDrawable(new TextureRegion(logo)));
        screen.setPosition(0,0);
        screen.setSize(width,height);
        stage.addActor(screen);
        // fadeOut(0) makes the stage fully transparent at once, so fadeIn animates from invisible
        // to opaque.
        stage.addAction(sequence(Actions.fadeOut(0),Actions.fadeIn(1.5f)));
    }
}
