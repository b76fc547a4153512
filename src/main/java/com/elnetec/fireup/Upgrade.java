/*
 * A rectangle pickup that falls by speedY each update; speedY starts at 0, so it stays still until
 * given a speed.
 */
package com.elnetec.fireup;

import com.badlogic.gdx.math.Rectangle;

public class Upgrade extends Rectangle{

	public float speedY;
	public boolean alive = true;
	public int type;
	
	public Upgrade(float x, float y, float width, float height){
		set(x, y, width, height);
	}

	public void update(){
		setY(y - speedY);
	}
}
