/*
 * A rectangle enemy that drifts down by speedY and bounces between x = 0 and stageWidth − width,
 * holding a life count and alive flag for the caller.
 */
package com.elnetec.fireup;

import com.badlogic.gdx.math.Rectangle;

public class Enemy extends Rectangle {

	public float padX;
	public float padY;

	public float speedX;
	public float speedY;
	public int life;
	
	public boolean alive = true;

	private float stageWidth;

	public Enemy(float x, float y, float width, float height, float speedX, float speedY, float padX, float padY, float stageWidth, int life) {
		set(x, y, width, height);
		this.speedX = speedX;
		this.speedY = speedY;
		this.life = life;
		this.padX = padX;
		this.padY = padY;
		this.stageWidth = stageWidth;
	}

	/**
	 * The direction flips before moving, so the flip takes effect this same frame; e.g. stageWidth
	 * 480, width 60, x 425, speedX 5 gives speedX −5 and x 420.
	 */
	public void update() {
		if (speedX > 0 && x > stageWidth - width) {
			speedX *= -1;
		} else if (speedX < 0 && x < 0) {
			speedX *= -1;
		}
		setPosition(x + speedX, y - speedY);
	}
}
