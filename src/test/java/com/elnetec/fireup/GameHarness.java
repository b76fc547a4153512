/*
 * Runs a real BasicClass frame by frame for the tests, with no window. The constructor fills the
 * Gdx statics with headless files, mocked audio, graphics and GL, and preferences backed by a
 * file. So it must run before start and before any asset is loaded. Tests then start the game,
 * send touches and the BACK key through TestInput, and move time on with frames, until and next.
 * TestInput also holds the processor each screen installs, which press, release and tap call
 * directly. Finders walk the current stage's actor tree for labels and images, and the reflection
 * helpers read or replace private fields of a screen.
 */
package com.elnetec.fireup;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.elnetec.fireup.Screens.GameScreenWorking;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Runs the real game without a window: libGDX's headless pieces, a GL mock whose shaders compile, and real preferences. */
public class GameHarness {

	/** Keeps the processor the screens set, and plays the player's finger and the BACK key. */
	public static class TestInput extends MockInput {
		/**
		 * stage() casts this to Stage, and touch helpers call it directly, so a screen must have
		 * set a processor before they are used.
		 */
		InputProcessor processor;
		boolean back, touched;
		/**
		 * These are screen pixels, written by moveTo and returned by getX and getY when the game
		 * polls.
		 */
		int x, y;

		@Override public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
		@Override public InputProcessor getInputProcessor() { return processor; }
		/**
		 * Only BACK can read as pressed, and only during the single frame in which pressBack holds
		 * back true.
		 */
		@Override public boolean isKeyPressed(int key) { return key == Keys.BACK && back; }
		@Override public boolean isTouched() { return touched; }
		@Override public int getX() { return x; }
		@Override public int getY() { return y; }
	}

	/** A Random whose draws the test chooses: nextInt gives pick (kept under the bound), nextBoolean gives yes. */
	public static class ChosenRandom extends Random {
		public int pick;
		public boolean yes;

		/**
		 * Example: with pick 3, a bound of 10 gives 3 and a bound of 2 gives 1.
		 */
		@Override public int nextInt(int bound) { return Math.min(pick, bound - 1); }
		@Override public boolean nextBoolean() { return yes; }
	}

	public final TestInput input = new TestInput();
	public final File prefsFile;
	public final Preferences prefs;
	/**
	 * Tests compare actors against the textures in this game's manager.
	 */
	public final BasicClass game = new BasicClass();

	public GameHarness(File folder) {
		// Loads libGDX's native libraries before any class that needs them is used.
		GdxNativesLoader.load();
		Gdx.files = new HeadlessFiles();
		Audio audio = mock(Audio.class);
		// Each newSound or newMusic call gets its own mock, so a verify on one asset counts only
		// that asset's calls.
		when(audio.newSound(any())).thenAnswer(i -> mock(Sound.class));
		when(audio.newMusic(any())).thenAnswer(i -> mock(Music.class));
		Gdx.audio = audio;

		GL20 gl = mock(GL20.class);
		// Non-zero handles make shader and program creation look successful.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// Writes 1 into slot 0 of the result buffer only for compile and link status queries, so
		// every shader compiles and links; other queries leave the buffer untouched.
		org.mockito.stubbing.Answer<Void> compiled = i -> {
			int name = i.getArgument(1);
			if (name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS) ((IntBuffer) i.getArgument(2)).put(0, 1);
			return null;
		};
		doAnswer(compiled).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(compiled).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		Gdx.gl = Gdx.gl20 = gl;

		Graphics graphics = mock(Graphics.class);
		// A fixed 1/60 s per frame turns frame counts into time: 60 frames make one second.
		when(graphics.getDeltaTime()).thenReturn(1 / 60f);
		when(graphics.getWidth()).thenReturn(480);
		when(graphics.getHeight()).thenReturn(720);
		when(graphics.getBackBufferWidth()).thenReturn(480);
		when(graphics.getBackBufferHeight()).thenReturn(720);
		Gdx.graphics = graphics;

		// The file is named Info, the only name the mocked Application answers getPreferences for,
		// so the game and the tests share one Preferences object.
		prefsFile = new File(folder, "Info");
		prefs = new HeadlessPreferences(Gdx.files.absolute(prefsFile.getPath()));
		Application app = mock(Application.class);
		when(app.getPreferences("Info")).thenReturn(prefs);
		Gdx.app = app;
		Gdx.input = input;
	}

	/** What the next start of the game reads. */
	public Preferences stored() {
		// A fresh instance rereads the file, so it sees only values that have been flushed.
		return new HeadlessPreferences(Gdx.files.absolute(prefsFile.getPath()));
	}

	public void start() {
		// create runs first and then resize, in the order a backend uses at launch.
		game.create();
		game.resize(480, 720);
	}

	/** Starts the game and waits past the logo until the title state has faded in. */
	public GameScreenWorking startToTitle() {
		start();
		// Allows up to 400 frames for the logo screen to give way.
		until(() -> game.getScreen() instanceof GameScreenWorking, 400);
		// 40 frames is about two thirds of a second at the fixed delta.
		frames(40);
		return (GameScreenWorking) game.getScreen();
	}

	/** Gives the game screen a ChosenRandom: every kill drops money, or none drops. */
	public ChosenRandom rig(boolean drops) {
		ChosenRandom random = new ChosenRandom();
		random.yes = drops;
		random.pick = 3;
		// Replaces the private field rn of whichever screen is current, so call this while the
		// game screen is showing.
		setField(game.getScreen(), "rn", random);
		return random;
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) game.render();
	}

	/** Renders frames until the condition holds, and returns how many it took. */
	public int until(BooleanSupplier condition, int maxFrames) {
		int n = 0;
		// The condition is tested before every frame, so a condition that already holds returns 0.
		// If it still fails after maxFrames frames, the assert ends the test.
		while (!condition.getAsBoolean() && n < maxFrames) {
			game.render();
			n++;
		}
		assertTrue(condition.getAsBoolean(), "not reached in " + maxFrames + " frames");
		return n;
	}

	/** Renders until the screen is a new one of that class, then lets it fade in. */
	@SuppressWarnings("unchecked")
	public <T extends Screen> T next(Class<T> type) {
		Screen old = game.getScreen();
		// Comparing with the old screen stops a screen of the same class, such as a return to
		// GameScreenWorking, from matching before the switch has happened.
		until(() -> game.getScreen() != old && type.isInstance(game.getScreen()), 120);
		frames(40);
		return (T) game.getScreen();
	}

	public Stage stage() {
		return (Stage) input.processor;
	}

	private Vector2 screen(Stage stage, float worldX, float worldY) {
		// Converts stage (world) coordinates into the y-down screen coordinates that touch events
		// use.
		return stage.stageToScreenCoordinates(new Vector2(worldX, worldY));
	}

	private Vector2 center(Actor actor) {
		return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
	}

	/** A finger on the actor, held. */
	public void press(Actor actor) {
		Vector2 at = center(actor);
		moveTo(at.x, at.y);
		input.touched = true;
		// touchDown reaches the processor at once, without a frame in between. touched then stays
		// true across frames until release.
		input.processor.touchDown(input.x, input.y, 0, 0);
	}

	/** Drags the held finger to a point of the world. */
	public void moveTo(float worldX, float worldY) {
		Vector2 s = screen(stage(), worldX, worldY);
		// The position is truncated to whole pixels.
		input.x = (int) s.x;
		input.y = (int) s.y;
	}

	public void release() {
		input.touched = false;
		// The finger lifts at the last position set by moveTo.
		input.processor.touchUp(input.x, input.y, 0, 0);
	}

	public void tap(Actor actor) {
		Vector2 at = center(actor);
		tapAt(at.x, at.y);
	}

	public void tapAt(float worldX, float worldY) {
		moveTo(worldX, worldY);
		// A tap never sets touched, so polling sees no finger down. One frame is rendered after
		// the events.
		input.processor.touchDown(input.x, input.y, 0, 0);
		input.processor.touchUp(input.x, input.y, 0, 0);
		game.render();
	}

	public void pressBack() {
		input.back = true;
		game.render();
		// Resetting at once limits the press to one frame.
		input.back = false;
	}

	public Label label(Stage stage, String text) {
		// Returns the first exact text match in depth-first order, or null if none matches.
		for (Actor a : actors(stage)) if (a instanceof Label && ((Label) a).textEquals(text)) return (Label) a;
		return null;
	}

	/** The images of the stage drawn with that asset, in the order they were added. */
	public Array<Image> images(Stage stage, String asset) {
		// The match is by texture identity with the manager's instance, so the asset must already
		// be loaded.
		Texture texture = game.manager.get(asset, Texture.class);
		Array<Image> found = new Array<>();
		for (Actor a : actors(stage)) {
			// Images that use any other kind of drawable are skipped.
			if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getTexture() == texture) found.add((Image) a);
		}
		return found;
	}

	public Image image(Stage stage, String asset) {
		// Array.first throws on an empty array, so a missing image fails the test here.
		return images(stage, asset).first();
	}

	private Array<Actor> actors(Stage stage) {
		Array<Actor> all = new Array<>();
		addAll(stage.getActors(), all);
		return all;
	}

	/**
	 * Depth-first walk: each group comes before its children, and children come in their stored
	 * order.
	 */
	private void addAll(Array<Actor> actors, Array<Actor> all) {
		for (Actor a : actors) {
			all.add(a);
			if (a instanceof Group) addAll(((Group) a).getChildren(), all);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			// getDeclaredField searches only the runtime class itself, so an inherited field is
			// not found and causes an IllegalStateException.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			// The cast is unchecked, so a wrong type fails where the caller assigns the result.
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void setField(Object owner, String name, Object value) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
