package com.elnetec.fireup.Assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class Fonts {
	
	public static FreeTypeFontGenerator generator;
    public static FreeTypeFontGenerator.FreeTypeFontParameter parameter;
    public static BitmapFont myFont;

    /**
     * Builds the shared font from myFont.otf using the same size and black border as the
     * myFont.ttf font queued in BasicClass.load.
     */
    public static void load() {

        // First create a generator for loading true type fonts:
        generator = new FreeTypeFontGenerator(Gdx.files.internal("myFont.otf"));

        // Then set the parameters for font, for example size, border and color:
        parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 64;
        parameter.borderWidth = 4;
        parameter.borderColor = Color.BLACK;
        
        // Create the actual BitmapFont from the generator:
        myFont = generator.generateFont(parameter);

        //Then set tint and filtering (tint is white in this case:
        myFont.setColor(Color.WHITE);
        // Linear filtering on the glyph page keeps scaled text smooth instead of blocky.
        myFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Lets text sit at fractional coordinates so moving labels don't snap to whole pixels.
        myFont.setUseIntegerPositions(false);
    }

    public static void dispose() {
    	
        if (generator != null) {
            generator.dispose();
        }

        // myFont is nulled after disposal so a repeated call skips it.
        if (myFont != null) {
    		myFont.dispose();
    		myFont = null;
    	}
    }

}
