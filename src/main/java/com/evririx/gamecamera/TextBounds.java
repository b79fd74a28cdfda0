package com.evririx.gamecamera;

/**
 * Width and height pair; TextDrawable reads measureTextBlock's height from it.
 */
public class TextBounds {
	public int width;
	public int height;
	
	public TextBounds(int width, int height) {
		this.width = width;
		this.height = height;
	}
};
