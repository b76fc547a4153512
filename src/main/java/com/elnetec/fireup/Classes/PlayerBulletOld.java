/*
 * Builds a dynamic Box2D bullet box that moves upward, with both the body and its fixture pointing
 * back to this object. The body starts active, and sleeping keeps its default setting.
 */
package com.elnetec.fireup.Classes;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class PlayerBulletOld {   
     
     public Body body;
     /**
      * Defaults to false and is not set here; isAlive() only returns it.
      */
     public boolean alive;
        
	public PlayerBulletOld(World world, float tempX, float tempY, float bulletWidth, float bulletHeight) {
		createBoxBody(world, tempX, tempY, bulletWidth, bulletHeight);
	}
	
	private void createBoxBody(World world, float tempX, float tempY, float bulletWidth, float bulletHeight) {
		
        BodyDef bdef = new BodyDef();
        bdef.fixedRotation = true;
		bdef.type = BodyDef.BodyType.DynamicBody;
        bdef.position.set(tempX, tempY);
        PolygonShape shape = new PolygonShape();
        // Half extents: the full box is 2×bulletWidth by 2×bulletHeight.
        shape.setAsBox(bulletWidth,bulletHeight);
        
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 0;
        fixtureDef.friction = 0;
		// Category 2 with mask 1: contacts happen only with category-1 fixtures that, in turn,
		// accept bit 2.
		fixtureDef.filter.categoryBits = 2;
		fixtureDef.filter.maskBits = 1;

		body = world.createBody(bdef);
		body.setUserData(this);
		body.createFixture(fixtureDef).setUserData(this);
		body.setLinearVelocity(0f, 57.6f);
		
		// The fixture holds its own copy of the shape, so disposing the shape here does not affect
		// the body.
		shape.dispose();

		
	 }
	
	public boolean isAlive() {
		return alive;
	}

}
