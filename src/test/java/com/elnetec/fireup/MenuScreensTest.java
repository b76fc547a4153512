/*
 * Drives the settings and shop screens and the BACK key, and checks what reaches the stored
 * preferences, the sound mocks and the in-game flame. Each test gets a new harness on a fresh
 * temporary folder, so preferences start empty unless the test flushes values before starting.
 * Screens change by tap followed by next, and each test checks that the stage left behind is
 * empty.
 */
package com.elnetec.fireup;

import static com.elnetec.fireup.GameHarness.field;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.elnetec.fireup.Screens.GameScreenWorking;
import com.elnetec.fireup.Screens.SettingsScreen;
import com.elnetec.fireup.Screens.ShopScreen;
import java.io.File;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuScreensTest {

	/**
	 * JUnit gives each test method a new, empty folder.
	 */
	@TempDir File folder;

	@Test
	void settingsStoreSoundsAndMusicWhichTheClicksAndTheMusicFollow() {
		GameHarness h = new GameHarness(folder);
		h.startToTitle();
		Stage title = h.stage();
		h.tap(h.image(title, "game/ui/settings.png"));
		h.next(SettingsScreen.class);
		// a screen left is disposed, its stages cleared
		assertEquals(0, title.getActors().size);
		Stage settings = h.stage();
		// The settings images are found by the picture they show on a first start: music shows off
		// and sounds shows on, matching the stored defaults.
		Image music = h.image(settings, "settings/soundOff.png");
		Image sounds = h.image(settings, "settings/soundOn.png");
		Sound click = h.game.manager.get("click.ogg", Sound.class);
		Music backgroundMusic = h.game.manager.get("backgroundMusic.mp3", Music.class);

		// Sounds is on from the first start: the title's click and the toggle's are heard, none while off
		h.tap(sounds);
		// Reading with a default of true means this passes only if false was really stored.
		assertFalse(h.stored().getBoolean("Sounds", true));
		h.tap(sounds);
		assertTrue(h.stored().getBoolean("Sounds"));
		verify(click, times(2)).play();

		h.tap(music);
		// Sounds is on again, so the music toggle plays the third click.
		verify(click, times(3)).play();
		assertTrue(h.stored().getBoolean("Music"));
		verify(backgroundMusic).setLooping(true);
		verify(backgroundMusic).play();
		h.tap(music);
		assertFalse(h.stored().getBoolean("Music", true));
		verify(backgroundMusic).stop();

		h.tap(h.image(settings, "misc/backArrow.png"));
		h.next(GameScreenWorking.class);
		assertEquals(0, settings.getActors().size);
	}

	@Test
	void shopSellsAndSelectsShapesStoresTheColourAndTheGameFlameFollows() {
		GameHarness h = new GameHarness(folder);
		// The 150 is flushed before start so the shop opens showing it.
		h.prefs.putInteger("Money", 150).flush();
		h.startToTitle();
		h.tap(h.image(h.stage(), "game/ui/shop.png"));
		h.next(ShopScreen.class);
		Stage shop = h.stage();
		// The label is kept so the test can check that its text changes in place after a purchase.
		Label money = h.label(shop, "150");

		// The fourth colour image, index 3, is stored as BoostColor 3.
		h.tap(h.images(shop, "shop/shopColor.png").get(3));
		assertEquals(3, h.stored().getInteger("BoostColor"));

		Array<Image> locked = h.images(shop, "shop/shopLocked.png");
		// Buying the first locked shape takes 150 down to 50.
		h.tap(locked.get(0));
		assertTrue(h.stored().getBoolean("Shape1"));
		assertEquals(50, h.stored().getInteger("Money"));
		assertTrue(money.textEquals("50"));

		// With only 50 left, the second locked shape is not bought and the money stays the same.
		h.tap(locked.get(1));
		assertFalse(h.stored().getBoolean("Shape2"));
		assertEquals(50, h.stored().getInteger("Money"));

		// Tapping the shape just bought selects it, stored as BoostType 1.
		h.tap(locked.get(0));
		assertEquals(1, h.stored().getInteger("BoostType"));
		h.frames(80);
		h.tap(h.image(shop, "misc/backArrow.png"));
		GameScreenWorking game = h.next(GameScreenWorking.class);
		assertEquals(0, shop.getActors().size);

		// The game screen's private flame effect must now use the emitter and tint that match
		// BoostType 1 and BoostColor 3.
		ParticleEmitter flame = ((ParticleEffect) field(game, "playerFire")).getEmitters().first();
		assertEquals("playerFire02", flame.getName());
		// Only the first three tint values, one RGB colour, are compared.
		assertArrayEquals(new float[] {1f, 1f, 12 / 255f}, Arrays.copyOf(flame.getTint().getColors(), 3));
	}

	@Test
	void theCyclingBoostColourShowsRedAgainAfterWhiteInTheGame() {
		GameHarness h = new GameHarness(folder);
		h.prefs.putInteger("BoostColor", 6).flush();
		h.startToTitle();
		h.rig(false);
		// The tint array is taken once and read again on each check, so the game must update this
		// same array in place.
		float[] tint = ((ParticleEffect) field(h.game.getScreen(), "playerFire")).getEmitters().first().getTint().getColors();
		float[] white = {224 / 255f, 224 / 255f, 224 / 255f};
		h.press(h.image(h.stage(), "game/player.png"));
		h.moveTo(PlayTest.COLUMN0, 610);
		// The test waits for white, then for the next change, and asserts which colour follows.
		h.until(() -> Arrays.equals(white, Arrays.copyOf(tint, 3)), 200);
		h.until(() -> !Arrays.equals(white, Arrays.copyOf(tint, 3)), 40);
		assertArrayEquals(new float[] {1f, 30 / 255f, 12 / 255f}, Arrays.copyOf(tint, 3));
	}

	@Test
	void backKeyLeavesSettingsShopAndTheEndScreenAndPausesPlay() {
		GameHarness h = new GameHarness(folder);
		h.startToTitle();
		h.tap(h.image(h.stage(), "game/ui/settings.png"));
		h.next(SettingsScreen.class);
		h.pressBack();
		h.next(GameScreenWorking.class);

		h.tap(h.image(h.stage(), "game/ui/shop.png"));
		h.next(ShopScreen.class);
		h.pressBack();
		h.next(GameScreenWorking.class);

		// crash leaves the end screen showing, and BACK from there returns to the title state.
		PlayTest.crash(h);
		h.pressBack();
		h.next(GameScreenWorking.class);

		Stage ui = h.stage();
		assertNotNull(h.label(ui, "Touch to play"));
		// Holding the ship starts play, and five frames later BACK must bring up the pause
		// screen's resume image.
		h.press(h.image(ui, "game/player.png"));
		h.frames(5);
		h.pressBack();
		h.frames(10);
		assertNotNull(h.image(h.stage(), "game/pause/resume.png"));
	}
}
