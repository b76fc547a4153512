/*
 * Moves a boss rectangle: each update lets the boss descend by speedY until its y drops below a
 * type-dependent line under the stage top, then stops the descent, and type 2 also bounces between
 * the side edges. Example for type 1 with stageHeight 1000 and height 200: the descent stops once
 * y < 860, which is 1000 − 140.
 */
package com.elnetec.fireup;

import com.badlogic.gdx.math.Rectangle;

public class Boss extends Rectangle{
	
	public float speedX;
	public float speedY;

	public float padX;
	public float padY;
	
	public int type;
	public boolean active = false;
	public int life;

	private float stageWidth;
	private float stageHeight;
	
	public Boss(float stageWidth, float stageHeight) {
		this.stageWidth = stageWidth;
		this.stageHeight = stageHeight;	
	}
		
	/**
	 * The stop test reads y before this frame's move, so the boss can end up one step below the
	 * line.
	 */
	public void update() {
		if(type == 1){
			if(speedY != 0 && y < stageHeight-height*0.7f) speedY = 0;
		}
		else if(type == 2){
			if(speedY != 0 && y < stageHeight-height*2.5f) speedY = 0;
			if (speedX > 0 && x > stageWidth - width) {
				speedX *= -1;
			} else if (speedX < 0 && x < 0) {
				speedX *= -1;
			}
		}
		else if(type == 3){
			if(speedY != 0 &&  y < stageHeight-height*0.7f) speedY = 0;
		}
		else if(type == 4){
			if(speedY != 0 &&  y < stageHeight-height*0.25f) speedY = 0;
		}
		setPosition(x + speedX, y - speedY);
	}
}
