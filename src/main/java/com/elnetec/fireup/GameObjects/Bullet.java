/*
 * A Rectangle that moves up by a quarter of its own height on each update call; alive starts true.
 */
package com.elnetec.fireup.GameObjects;

import com.badlogic.gdx.math.Rectangle;

public class Bullet extends Rectangle {

    public boolean alive;
    private float speedY;

    public Bullet(float posX, float posY, float bulletWidth, float bulletHeight){
        alive=true;
        this.set(posX,posY,bulletWidth,bulletHeight);
        // For example, a bullet 40 units tall rises 10 units per update.
        speedY= bulletHeight*0.25f;
    }

    public void update(){
        y+=speedY;
    }

}
