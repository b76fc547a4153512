/*
 * Checks the first launch and the title screen: stored defaults, the music choice and what the
 * title shows. The first test starts the game itself and finishes all asset loading at once. Then,
 * after 150 frames, it can see the flushed defaults while the logo is still on screen.
 */
package com.elnetec.fireup;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.elnetec.fireup.Screens.GameScreenWorking;
import com.elnetec.fireup.Screens.LogoScreen;
import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

	@TempDir File folder;

	@Test
	void firstStartShowsTheLogoStoresTheDefaultsAndReachesTheTitle() {
		GameHarness h = new GameHarness(folder);
		h.start();
		// Blocks until every queued asset is loaded.
		h.game.manager.finishLoading();
		h.frames(150);
		assertInstanceOf(LogoScreen.class, h.game.getScreen());
		Preferences stored = h.stored();
		assertTrue(stored.getBoolean("Before"));
		// The default of true here makes a stored false the only way to pass.
		assertFalse(stored.getBoolean("Music", true));
		assertTrue(stored.getBoolean("Shape0"));
		assertTrue(stored.getBoolean("Sounds"));

		h.until(() -> h.game.getScreen() instanceof GameScreenWorking, 400);
		// Music is stored off on a first start, so the background track is never played.
		verify(h.game.manager.get("backgroundMusic.mp3", Music.class), never()).play();
	}

	@Test
	void startPlaysTheMusicWhenStoredOn() {
		GameHarness h = new GameHarness(folder);
		// Marks the preferences as coming from an earlier start, with Music on.
		h.prefs.putBoolean("Before", true).putBoolean("Music", true).flush();
		h.startToTitle();
		verify(h.game.manager.get("backgroundMusic.mp3", Music.class)).play();
	}

	@Test
	void titleShowsTheRecordTheMoneyAndTheButtons() {
		GameHarness h = new GameHarness(folder);
		h.prefs.putInteger("Record", 12).putInteger("Money", 34).flush();
		h.startToTitle();
		Stage title = h.stage();
		assertNotNull(h.label(title, "Touch to play"));
		assertNotNull(h.label(title, "Best:12"));
		assertNotNull(h.label(title, "34"));
		// The button name is the failure message, telling which button was hidden.
		for (String button : new String[] {"settings", "leaderboard", "shop", "rate"})
			assertTrue(h.image(title, "game/ui/" + button + ".png").isVisible(), button);
	}
}
