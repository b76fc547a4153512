/*
 * Drives upgrade drops and the boss by reading and replacing the game screen's private fields.
 * ChosenRandom fixes which draw the screen gets. In the first test, pick is changed before each
 * wait, and the test waits for fireNumber, fireRate and the laser in turn. In the second, a plain
 * ChosenRandom and a preset bossSpawn bring the boss on early, and its life is cut to end the
 * fight.
 */
package com.elnetec.fireup;

import static com.elnetec.fireup.GameHarness.field;
import static com.elnetec.fireup.GameHarness.setField;
import static com.elnetec.fireup.PlayTest.COLUMN0;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.elnetec.fireup.Screens.GameScreenWorking;
import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpgradeAndBossTest {

	@TempDir File folder;

	static int value(Label label) {
		// Throws NumberFormatException unless the text is only digits, so it is used on the score
		// label only once play has replaced "Best:0" with a number.
		return Integer.parseInt(label.getText().toString());
	}

	@Test
	void upgradesDroppedByKillsArePickedUpByTheShip() {
		GameHarness h = new GameHarness(folder);
		GameScreenWorking screen = h.startToTitle();
		GameHarness.ChosenRandom random = h.rig(true);
		Stage ui = h.stage();
		Label money = h.label(ui, "0");
		Label score = h.label(ui, "Best:0");
		h.press(h.image(ui, "game/player.png"));
		h.moveTo(COLUMN0, 610);

		// Each pick is set before waiting on its effect: 1 until two shots fire, 0 until the fire
		// rate falls below 0.3, and 2 until the laser is active.
		h.until(() -> money.textEquals("1"), 90);
		random.pick = 1;
		h.until(() -> (int) field(screen, "fireNumber") == 2, 200);
		random.pick = 0;
		h.until(() -> (float) field(screen, "fireRate") < 0.3f, 200);
		random.pick = 2;
		Laser laser = field(screen, "laser");
		h.until(() -> laser.active, 300);

		int kills = value(score);
		// From x 403 the score must still rise within 30 frames, and after 60 more frames no
		// bullets may be alive.
		h.moveTo(403, 610);
		h.until(() -> value(score) > kills, 30);
		h.frames(60);
		assertEquals(0, ((Array<?>) field(screen, "bulletsAlive")).size);
		// The laser must stay on for more than 30 further frames before it switches off.
		assertTrue(h.until(() -> !laser.active, 90) > 30);
	}

	@Test
	void aBossComesAfter30KillsAttacksAndItsDeathDestroysAllEnemiesAndDropsUpgrades() {
		GameHarness h = new GameHarness(folder);
		GameScreenWorking screen = h.startToTitle();
		// A default ChosenRandom draws pick 0 and false.
		setField(screen, "rn", new GameHarness.ChosenRandom());
		setField(screen, "bossSpawn", 31);
		Stage ui = h.stage();
		Label score = h.label(ui, "Best:0");
		h.press(h.image(ui, "game/player.png"));
		h.moveTo(COLUMN0, 610);

		Boss boss = field(screen, "boss");
		h.until(() -> boss.active, 150);
		assertEquals(1, boss.type);
		h.moveTo(300, 610);
		Array<Enemy> enemies = field(screen, "enemiesAlive");
		h.until(() -> enemies.size == 3, 150);

		int before = value(score);
		// With life 1, the next hit ends the boss.
		boss.life = 1;
		h.until(() -> !boss.active, 60);
		// One more frame is rendered before the counts are checked.
		h.frames(1);
		// The three enemies that were alive are gone, four upgrades are out, and the score has
		// risen by 4.
		assertEquals(0, enemies.size);
		assertEquals(4, ((Array<?>) field(screen, "upgradesAlive")).size);
		assertEquals(before + 4, value(score));
	}
}
