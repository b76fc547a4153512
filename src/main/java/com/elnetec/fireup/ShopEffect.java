/*
 * A scene2d actor that draws a particle effect anchored to its own bounds, and holds an integer
 * type for the caller.
 */
package com.elnetec.fireup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ShopEffect extends Actor {
	
	public ParticleEffect particleEffect;
	public int type;
	
	public ShopEffect(ParticleEffect particleEffect, int type) {
		this.particleEffect = particleEffect;
		this.type = type;
	}
	
	/**
	 * The effect is centred horizontally at 85% of the actor's height, and it advances by the
	 * frame delta only while it is drawn.
	 */
	@Override
    public void draw(Batch batch,float parentAlpha) {
		particleEffect.setPosition(getX() + getWidth()/2, getY() + getHeight()*0.85f);
		particleEffect.draw(batch, Gdx.graphics.getDeltaTime());
		super.draw(batch, parentAlpha);
	}
}
