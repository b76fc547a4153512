/*
 * A square Rectangle that moves down by 5% of its side on each update call, and carries a hit
 * count in life and an alive flag.
 */
package com.elnetec.fireup.GameObjects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Enemy extends Rectangle{

    public boolean alive;
    public int life;
    private Vector2 speed;

    public Enemy(float posX, float posY, float enemySize, int life){
        alive=true;
        this.set(posX,posY,enemySize,enemySize);
        this.life=life;
        // Only the y component is read; a side of 100 gives a drop of 5 units per update.
        speed=new Vector2(0,0.05f*enemySize);
    }

    public void update(){
        y-=speed.y;
    }

}
