/*
 * Plays the first wave through the harness and checks scoring, game over, the record, money
 * storage, the extra life and pausing. Most end-screen tests use crash as their script: it must
 * score exactly one kill and then reach the end screen, and tests that check money first rig the
 * random drops.
 */
package com.elnetec.fireup;

import static com.elnetec.fireup.GameHarness.field;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.elnetec.fireup.Screens.GameScreenWorking;
import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayTest {

	@TempDir File folder;

	/** The first wave comes down in six fixed columns from the top, 10 units a frame. */
	static final float COLUMN0 = 93, COLUMN1 = 248;

	/** Plays from the title: the ship goes under column 0 and shoots its enemy, then is dragged onto column 1's. */
	static Stage crash(GameHarness h) {
		Stage ui = h.stage();
		h.press(h.image(ui, "game/player.png"));
		// World y 610 is where the ship is held for shooting.
		h.moveTo(COLUMN0, 610);
		h.frames(60);
		h.moveTo(COLUMN1, 1440 - 600 + 74);
		h.frames(1);
		// The stage shown after the collision frame is the end screen's, which tests check differs
		// from the play stage.
		return h.stage();
	}

	@Test
	void touchingTheShipStartsPlayItShootsKillsAndDiesOnAnEnemy() {
		GameHarness h = new GameHarness(folder);
		h.startToTitle();
		Stage ui = h.stage();
		// The title's Best label shows the live score during play, so after one kill it reads 1.
		Label score = h.label(ui, "Best:0");
		Stage end = crash(h);
		assertNotSame(ui, end);
		assertTrue(score.textEquals("1"));
		assertNotNull(h.label(end, "Tap to continue"));
	}

	@Test
	void gameOverShowsTheScoreStoresRecordAndMoneyCountsDownAndGoesBackToTheTitle() {
		GameHarness h = new GameHarness(folder);
		h.prefs.putInteger("Money", 7).flush();
		h.startToTitle();
		// With drops on, the one kill adds a coin: 7 + 1 = 8.
		h.rig(true);
		Stage end = crash(h);
		assertNotNull(h.label(end, "1"));
		assertNotNull(h.label(end, "+1"));
		assertTrue(h.label(end, "New Highscore!").isVisible());
		assertEquals(1, h.stored().getInteger("Record"));
		assertEquals(8, h.stored().getInteger("Money"));

		// The countdown starts at 5 and must take more than 240 frames (4 s at 1/60) to reach 0.
		Label count = h.label(end, "5");
		assertTrue(h.until(() -> count.textEquals("0"), 300) > 240);

		// A tap at any point continues from the end screen.
		h.tapAt(100, 200);
		h.next(GameScreenWorking.class);
		assertNotNull(h.label(h.stage(), "Best:1"));
		assertNotNull(h.label(h.stage(), "Touch to play"));
	}

	@Test
	void aRecordIsStoredOnlyWhenBeaten() {
		GameHarness h = new GameHarness(folder);
		// A stored 5 is above the score of 1, so it is not replaced.
		h.prefs.putInteger("Record", 5).flush();
		h.startToTitle();
		Stage end = crash(h);
		assertFalse(h.label(end, "New Highscore!").isVisible());
		assertEquals(5, h.stored().getInteger("Record"));
	}

	@Test
	void oneMoreLifeTakes50DestroysTheEnemiesAndGoesOn() {
		GameHarness h = new GameHarness(folder);
		h.prefs.putInteger("Money", 60).flush();
		h.startToTitle();
		Stage ui = h.stage();
		Label score = h.label(ui, "Best:0");
		Label money = h.label(ui, "60");
		h.rig(false);
		Stage end = crash(h);
		h.tap(h.image(end, "game/ui/oneMoreLife.png"));
		// 60 - 50 = 10, both in storage and on the play stage's label.
		assertEquals(10, h.stored().getInteger("Money"));
		assertTrue(money.textEquals("10"));
		assertSame(ui, h.stage());
		// the four enemies of the first wave still alive count as kills
		assertTrue(score.textEquals("5"));

		// an enemy held on the ship where it is drawn again: safe while it blinks, the end once it stops
		Image ship = h.image(ui, "game/player.png");
		// A dead enemy is revived by hand: popped from the dead list, centred on the ship,
		// stopped, given 1000 life so shots cannot kill it, marked alive and added to the alive
		// list.
		Array<Enemy> dead = field(h.game.getScreen(), "enemiesDead"), alive = field(h.game.getScreen(), "enemiesAlive");
		Enemy enemy = dead.pop();
		enemy.setCenter(ship.getX() + ship.getWidth() / 2, ship.getY() + ship.getHeight() / 2);
		enemy.speedX = enemy.speedY = 0;
		enemy.life = 1000;
		enemy.alive = true;
		alive.add(enemy);
		// The play stage must survive 60 frames and then change within 30 more.
		h.frames(60);
		assertSame(ui, h.stage());
		h.until(() -> h.stage() != ui, 30);
	}

	@Test
	void oneMoreLifeWithLessThan50DoesNothing() {
		GameHarness h = new GameHarness(folder);
		h.prefs.putInteger("Money", 40).flush();
		h.startToTitle();
		h.rig(false);
		Stage end = crash(h);
		h.tap(h.image(end, "game/ui/oneMoreLife.png"));
		assertEquals(40, h.stored().getInteger("Money"));
		// With 40, below the price of 50, the end stage stays current.
		assertSame(end, h.stage());
	}

	@Test
	void pauseStopsTheGameAndResumeGoesOn() {
		GameHarness h = new GameHarness(folder);
		h.startToTitle();
		Stage ui = h.stage();
		Label score = h.label(ui, "Best:0");
		h.press(h.image(ui, "game/player.png"));
		h.frames(10);
		// Lifting the finger stops the holding; the score is still 0 here.
		h.release();
		h.tap(h.image(ui, "game/pause.png"));
		h.frames(10);
		Stage pause = h.stage();
		// 300 paused frames change neither the stage nor the score.
		h.frames(300);
		assertSame(pause, h.stage());
		assertTrue(score.textEquals("0"));

		h.tap(h.image(pause, "game/pause/resume.png"));
		h.frames(10);
		assertSame(ui, h.stage());
		// After resume, a kill must come within 60 frames.
		h.until(() -> score.textEquals("1"), 60);
	}
}
