/*
 * Builds a Box2D enemy: a dynamic, non-rotating, fully bouncy square that starts falling at a
 * constant speed and carries a life count.
 */
package com.elnetec.fireup.Classes;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class EnemyBody {
     
     public Body body;
     public int life;
     
	public EnemyBody(World world, float tempX, float tempY, float playerWidth, int enemyLife) {
		life = enemyLife;
		createBox(world, tempX, tempY, playerWidth);
	}
	
	/**
	 * Box2D setAsBox takes half extents, so playerWidth/2 makes a square whose side is
	 * playerWidth.
	 */
	private void createBox(World world, float tempX, float tempY, float playerWidth) {
		BodyDef bdef = new BodyDef();
		bdef.fixedRotation = true;
		bdef.type = BodyDef.BodyType.DynamicBody;
		bdef.position.set(tempX, tempY);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(playerWidth/2,playerWidth/2);
		 
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 1000;
		fixtureDef.friction = 0;
		fixtureDef.restitution=1f;
		// Box2D lets two fixtures collide only when each one's mask shares a bit with the other's
		// category, so this enemy can touch only fixtures whose category includes bit 2.
		fixtureDef.filter.categoryBits = 1;
		fixtureDef.filter.maskBits = 2;
		
		body = world.createBody(bdef);
		// Fixture user data points back to this object so contact handling can recover the
		// EnemyBody and its life.
		body.createFixture(fixtureDef).setUserData(this);
		// Negative y velocity means falling; with sleeping off, the body stays simulated even
		// while moving steadily.
		body.setLinearVelocity(0f, -28.8f);
		body.setSleepingAllowed(false);
		
		// Box2D copies the shape into the fixture, so the native shape can be freed at once.
		shape.dispose();
	 }

}
