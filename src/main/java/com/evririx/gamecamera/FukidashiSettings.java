package com.evririx.gamecamera;

/**
 * Speech bubble settings; frameType 0 hides the bubble and 1 to 6 pick a FukidashiDrawable style.
 */
class FukidashiSettings {
	public String message;
	public int textColor;
	public int frameColor;
	public int bgColor;
	public int bgTransparency;
	public int direction;
	public int fontSize;
	public int frameType;
	public int positionX;
	public int positionY;
}
