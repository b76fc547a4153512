/*
 * Builds a static Box2D bar across the stage at a given height. The position argument picks one of
 * two collision filters, so the same class can serve as a top or a bottom boundary.
 */
package com.elnetec.fireup.Classes;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class HorizontalBorder {
	
	public Body body;
	
	public HorizontalBorder(World world, float width, float thickness, float height, int position){
		createHorizontalBody(world, width, thickness, height, position);
	}
	
	/**
	 * setAsBox uses half extents: with width 480 the bar is centred at x 240 and spans −240 to
	 * 720, and it is 2×thickness tall.
	 */
	private void createHorizontalBody(World world, float width, float thickness, float height, int position){

		BodyDef bdef = new BodyDef();
		bdef.fixedRotation = true;
		bdef.type = BodyDef.BodyType.StaticBody;
		bdef.position.set(width/2, height);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(width,thickness);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 0;
		// Position 1 gives category 3 (bits 1 and 2) with mask 2; any other value gives category 4
		// with mask 1|8 = 9.
		if(position == 1){
			fixtureDef.filter.categoryBits = 3;
			fixtureDef.filter.maskBits = 2;
		}else{
			fixtureDef.filter.categoryBits = 4;
			fixtureDef.filter.maskBits = 1 | 8;
		}
		
		body = world.createBody(bdef);
		body.createFixture(fixtureDef).setUserData(this);
		
		shape.dispose();
	 }
}
