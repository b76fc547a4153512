/*
 * A scene2d actor that draws a particle effect at the centre of its bottom edge, and whose effect
 * can be swapped.
 */
package com.elnetec.fireup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ShopPlayerFire extends Actor {
	
	public ParticleEffect particleEffect;
	
	public ShopPlayerFire(ParticleEffect particleEffect) {
		this.particleEffect = particleEffect;
	}
	
	/**
	 * The effect advances by the frame delta only inside draw, so it pauses whenever the actor is
	 * not drawn.
	 */
	@Override
    public void draw(Batch batch,float parentAlpha) {
		particleEffect.setPosition(getX() + getWidth()/2, getY());
		particleEffect.draw(batch, Gdx.graphics.getDeltaTime());
		super.draw(batch, parentAlpha);
	}
	
	/**
	 * The new effect continues from whatever state it already has; the replaced one is neither
	 * reset nor disposed here.
	 */
	public void changeParticleEffect(ParticleEffect particleEffect) {
		this.particleEffect = particleEffect;
	}

}
