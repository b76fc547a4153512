/*
 * A laser rectangle of fixed size that starts at the origin, with an active flag and a mode number
 * starting false and 0.
 */
package com.elnetec.fireup;

import com.badlogic.gdx.math.Rectangle;

public class Laser extends Rectangle {

	public boolean active;
	public int mode = 0;	
	
	public Laser(float width, float height){
		set(0, 0, width, height);
	}
	
}
