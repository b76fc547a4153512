/*
 * A falling pickup that keeps its own x and y beside a square Rectangle; update lowers y by half
 * the size and copies only y back into the rectangle.
 */
package com.elnetec.fireup.GameObjects;

import com.badlogic.gdx.math.Rectangle;

public class Upgrade {

    public int type;
    public Rectangle upgrade;
    public float x,y;
    public float speed;

    public Upgrade(float posX, float posY, float upgradeSize, int type){
        upgrade=new Rectangle(posX, posY, upgradeSize, upgradeSize);
        x=posX;
        y=posY;
        speed=upgradeSize/2;
        this.type =type;
    }

    public void update(){
        y-=speed;
        upgrade.setY(y);
    }

}
