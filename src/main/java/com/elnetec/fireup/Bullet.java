/*
 * A rectangle that moves by speedY on every update; a positive speedY raises y.
 */
package com.elnetec.fireup;

import com.badlogic.gdx.math.Rectangle;

public class Bullet extends Rectangle {

	public float speedY;
	
	public boolean alive = true;
	
	public Bullet(float x, float y, float width, float height, float speedY) {
		set(x, y, width, height);
		this.speedY = speedY;
	}
	
	public void update() {
		
		setY(y + speedY);
		
	}
	
}
