package com.evririx.gamecamera;

/**
 * State for the message window. style 0 is a drawn box and 1 to 3 are bitmap frames.
 */
class AdvMessageState {
	public String text;
	public String name;
	public boolean hasName;
	/**
	 * Parsed from the string value of the style list preference.
	 */
	public int style;
	public boolean outlined;
	public int textColor;
	public int borderColor;
	public int outlineColor;
	public int bgColor;
	public int bgAlpha;
}
