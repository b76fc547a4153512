/*
 * Builds a Box2D laser body that is created inactive and set to move upward once active. An
 * inactive body is neither simulated nor collided in Box2D.
 */
package com.elnetec.fireup.Classes;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class LaserBlock {
     
     public Body body;
     /**
      * Starts false and is changed only from outside this class; isAlive() just reports it.
      */
     public boolean alive;
        
	public LaserBlock(World world, float posX, float posY,float laserWidth, float laserHeight) {
		createBoxBody(world, posX, posY, laserWidth, laserHeight);
	}
	
	private void createBoxBody(World world, float x, float y, float laserWidth, float laserHeight) {
		
        BodyDef bdef = new BodyDef();
        bdef.fixedRotation = true;
		bdef.type = BodyDef.BodyType.DynamicBody;
        bdef.position.set(x, y);
        PolygonShape shape = new PolygonShape();
        // Half extents of 0.33 and 0.66 give a full box of 0.66×width by 1.32×height, e.g. 19.8 by
        // 132 for a 30 by 100 laser.
        shape.setAsBox(laserWidth * 0.33f,laserHeight * 0.66f);
        
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 0;
        fixtureDef.friction = 0;
		// Category 9|2 = 11 sets bits 1, 2 and 8; mask 1 limits contacts to category-1 fixtures.
		fixtureDef.filter.categoryBits = 9 | 2;
		fixtureDef.filter.maskBits = 1;

		body = world.createBody(bdef);
		// The body and its fixture both carry this object as user data, so either one leads back
		// to the LaserBlock.
		body.setUserData(this);
		body.createFixture(fixtureDef).setUserData(this);
		body.setLinearVelocity(0f, 57.6f);
		body.setActive(false);
		
        shape.dispose();

	 }

	public boolean isAlive() {
		return alive;
	}

}
