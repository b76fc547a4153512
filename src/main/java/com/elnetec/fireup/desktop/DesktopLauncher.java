/*
 * Starts the game in a 480 by 720 desktop window titled FireUp, running a new BasicClass on the
 * LWJGL3 backend.
 */
package com.elnetec.fireup.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.elnetec.fireup.BasicClass;

public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("FireUp");
		// This is the same size the test harness reports for the screen and resizes to.
		config.setWindowedMode(480, 720);
		new Lwjgl3Application(new BasicClass(), config);
	}
}
