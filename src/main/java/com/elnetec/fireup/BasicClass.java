/*
 * Boots the game: create() builds one shared SpriteBatch and AssetManager, queues every texture,
 * sound, music track and font through load(), then shows LogoScreen with this game as its owner.
 * AssetManager.load only queues files, so none of these assets can be fetched from the manager
 * until the manager has been updated until it reports the queue finished. render() hands each
 * frame to the current screen, and dispose() frees the batch and the manager, which in turn frees
 * every asset it loaded.
 */
package com.elnetec.fireup;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.elnetec.fireup.Screens.LogoScreen;

public class BasicClass extends Game {
	
	/**
	 * One batch shared by every screen, reached through the game reference that screens receive.
	 */
	public SpriteBatch batcher;
	/**
	 * Holds every asset queued in load(); screens look assets up by the same path strings used
	 * there.
	 */
	public AssetManager manager;

	/**
	 * The order matters: the batch and manager must exist before load() queues into the manager,
	 * and before LogoScreen gets this game.
	 */
	public void create() {
		
		batcher = new SpriteBatch();
		manager = new AssetManager();
		load();
		setScreen(new LogoScreen(this));
		
	}
	public void render() {
		super.render();
	}
	/**
	 * Game.dispose runs first so the current screen is hidden before the batch and assets it may
	 * use are disposed.
	 */
	public void dispose() {
		super.dispose();
		batcher.dispose();
		manager.dispose();
	}
	
	/**
	 * Only queues loads; it returns before any file is read, so callers must still drive the
	 * manager to completion.
	 */
	public void load(){
		// A single parameter object is reused for all textures, so every texture gets linear
		// filtering for both shrinking and enlarging.
		TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
        param.minFilter = Texture.TextureFilter.Linear;
        param.magFilter = Texture.TextureFilter.Linear;
		
		manager.load("bg.png", Texture.class, param);
		manager.load("temp01.png", Texture.class, param);
        manager.load("temp02.png", Texture.class, param);
		
		// Music and sounds use the manager's default loaders with no parameters.
		manager.load("backgroundMusic.mp3", Music.class);
		manager.load("click.ogg", Sound.class);
		manager.load("explosion.ogg", Sound.class);
		
		manager.load("game/bullet.png", Texture.class, param);
		manager.load("game/dropFirerate.png", Texture.class, param);
		manager.load("game/dropFirenumber.png", Texture.class, param);
		manager.load("game/dropLaser.png", Texture.class, param);
		manager.load("game/dropMoney.png", Texture.class, param);
		manager.load("game/enemy.png", Texture.class, param);
		manager.load("game/laser.png", Texture.class, param);
		manager.load("game/pause.png", Texture.class, param);
		manager.load("game/pauseScreen.png", Texture.class, param);
		manager.load("game/player.png", Texture.class, param);
		manager.load("game/transparent.png", Texture.class, param);		
		
		manager.load("game/ads/adHider.png", Texture.class, param);
		manager.load("game/ads/adPloxter.png", Texture.class, param);
		manager.load("game/ads/adPixel.png", Texture.class, param);
		manager.load("game/ads/close.png", Texture.class, param);
		
		manager.load("game/funnyImages/01.png", Texture.class, param);
		manager.load("game/pause/resume.png", Texture.class, param);
		
		manager.load("game/ui/endScore.png", Texture.class, param);		
		manager.load("game/ui/settings.png", Texture.class, param);		
		manager.load("game/ui/leaderboard.png", Texture.class, param);		
		manager.load("game/ui/shop.png", Texture.class, param);
		manager.load("game/ui/rate.png", Texture.class, param);		
		manager.load("game/ui/oneMoreLife.png", Texture.class, param);
		
		manager.load("misc/backArrow.png", Texture.class, param);
		manager.load("misc/upperBg.png", Texture.class, param);		
		manager.load("misc/separatorHorizontal.png", Texture.class, param);		
		manager.load("misc/wholeBlack.png", Texture.class, param);
		
		manager.load("settings/soundOn.png", Texture.class, param);
		manager.load("settings/soundOff.png", Texture.class, param);		

		manager.load("shop/checkMark.png", Texture.class, param);
		manager.load("shop/money.png", Texture.class, param);		
		manager.load("shop/shopColor.png", Texture.class, param);		
		manager.load("shop/shopColor06.png", Texture.class, param);
		manager.load("shop/shopLocked.png", Texture.class, param);
		manager.load("shop/shopUnlocked.png", Texture.class, param);	
		
		// Both FreeType loaders must be registered before the .ttf font is queued, or the manager
		// has no loader for a BitmapFont with that suffix.
		FileHandleResolver resolver = new InternalFileHandleResolver();
		manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
		// The ".ttf" suffix limits this loader to BitmapFont assets whose file names end that way.
		manager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
        
		// The font is rasterised at 64 pixels with a 4-pixel black border; fontFileName names the
		// file the glyphs come from.
		FreetypeFontLoader.FreeTypeFontLoaderParameter mainFont = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		mainFont.fontFileName = "myFont.ttf";
		mainFont.fontParameters.size = 64;
		mainFont.fontParameters.borderColor = Color.BLACK;
		mainFont.fontParameters.borderWidth = 4;
		// The asset key "myFont.ttf" is the name screens must use to get this BitmapFont from the
		// manager.
		manager.load("myFont.ttf", BitmapFont.class, mainFont);
	}

}
