package com.evririx.gamecamera;

/**
 * Per-text settings; TextDrawable reads gravity 1 as centered, 2 as bottom.
 */
class TextConfig {
	public String text;
	public int color;
	public int outlineColor;
	public int outlineWidth;
	public int gravity;
	public boolean hidden;
}
