/*
 * Builds a falling upgrade pickup as a dynamic Box2D square with an upgrade type and an alive flag
 * that starts true.
 */
package com.elnetec.fireup.Classes;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class UpgradeBlock {

	public Body body;
	public boolean alive;
	public int type;

	public UpgradeBlock(World world, float tempX, float tempY, float size, int upgradeType) {
		alive = true;
		type = upgradeType;
		createBoxBody(world, tempX, tempY, size);
	}

	private void createBoxBody(World world, float x, float y, float upgradeSize) {
		BodyDef bdef = new BodyDef();
		bdef.fixedRotation = true;
		bdef.type = BodyDef.BodyType.DynamicBody;
		bdef.position.set(x, y);
		PolygonShape shape = new PolygonShape();
		// Half extents of size/2 make a square whose side is size.
		shape.setAsBox(upgradeSize / 2, upgradeSize / 2);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 1000;
		fixtureDef.friction = 0;
		// Category 8 with mask 2|4|8 = 14 lets it meet fixtures in categories 2, 4 or 8, if their
		// masks include bit 8.
		fixtureDef.filter.categoryBits = 8;
		fixtureDef.filter.maskBits = 2 | 4 | 8;

		body = world.createBody(bdef);
		// The body carries a fixed string as user data while the fixture carries this object, so
		// contact code must read the fixture to get the UpgradeBlock.
		body.setUserData("nie");
		body.createFixture(fixtureDef).setUserData(this);
		
		// Falls at 115.2 units per second, four times the 28.8 used for the falling enemy body.
		body.setLinearVelocity(0, -115.2f);
		body.setSleepingAllowed(false);
		
		shape.dispose();
		
	}
	
}
