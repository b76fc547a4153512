/*
 * Holds a square enemy as plain x/y/speed fields plus a Rectangle, and on each update moves the
 * fields and copies them into that rectangle.
 */
package com.elnetec.fireup.Classes;

import com.badlogic.gdx.math.Rectangle;

/**
 * The x and y fields are the real position; enemy mirrors them only after update(), so setting x
 * or y directly leaves the rectangle behind until the next update.
 */
public class EnemyBlock {

    public float x;
    public float y;
    public float speedX;
    public float speedY;
    public float size;
    public int life;
    public boolean boss;
	public Rectangle enemy;
    
    public EnemyBlock(float tempX, float tempY, float tempSize, float tempSpeedX, float tempSpeedY, int tempLife, float wid) {
        
    	x = tempX; 
        y = tempY;
        speedX = tempSpeedX;
        speedY = tempSpeedY;
        size = tempSize;
        life = tempLife;
        enemy = new Rectangle(x, y, size, size);

    }

    /**
     * The eight-argument form is the one that marks the block as a boss.
     */
    public EnemyBlock(float tempX, float tempY, float tempSize, float tempSpeedX, float tempSpeedY, int tempLife, float wid, float test) {
    	x = tempX; 
        y = tempY;
        speedX = tempSpeedX;
        speedY = tempSpeedY;
        size = tempSize;
        life = tempLife;    
        boss = true;
        enemy = new Rectangle(x, y, size, size);
    }
    
    /**
     * The speeds are subtracted, so a positive speedX moves left and a positive speedY moves down.
     */
    public void update(){
        x -= speedX;  
        y -= speedY;
        enemy.setPosition(x, y);
    }


}
