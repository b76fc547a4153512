/*
 * Builds the player's Box2D body as a static, non-rotating box. A static body ignores velocity and
 * forces, so it moves only when its transform is set directly.
 */
package com.elnetec.fireup.Classes;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class Player {
     
     public Body body;
     
	public Player(World world, float tempX, float tempY, float playerWidth, float playerHeight) {
		createBoxBody(world, tempX, tempY, playerWidth, playerHeight);
	}
	
	private void createBoxBody(World world, float tempX, float tempY, float playerWidth, float playerHeight) {
		
        BodyDef bdef = new BodyDef();
        bdef.fixedRotation = true;
		bdef.type = BodyDef.BodyType.StaticBody;
        bdef.position.set(tempX, tempY);
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so the box is 2×playerWidth wide and 2×playerHeight tall.
        shape.setAsBox(playerWidth,playerHeight);
        
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 0;
        fixtureDef.friction = 0;
		// No mask is set, so the Box2D default mask applies and any category can hit the player,
		// as long as the other fixture's mask includes bit 2.
		fixtureDef.filter.categoryBits = 2;

		body = world.createBody(bdef);
		body.createFixture(fixtureDef).setUserData(this);
		// Keeping the body awake lets contacts with it still register while it does not move.
		body.setSleepingAllowed(false);
		
		shape.dispose();

	 }

}
