package com.elnetec.fireup.Classes;

/**
 * Holds only a position and has no behaviour.
 */
public class EnemyLife {
	
	public float posX;
	public float posY;
	
	public EnemyLife(float posX, float posY){
		this.posX = posX;
		this.posY = posY;
	}

}
