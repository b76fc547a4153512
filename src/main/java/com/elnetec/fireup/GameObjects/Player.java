/*
 * A plain Rectangle for the player, placed and sized once by the constructor.
 */
package com.elnetec.fireup.GameObjects;

import com.badlogic.gdx.math.Rectangle;

public class Player extends Rectangle {

    public Player(float posX,float posY, float playerWidth, float playerHeight) {
        this.set(posX,posY,playerWidth,playerHeight);
    }

}
