/*
 * Menu data drawn by CommandDrawable; items starts as six empty strings so every slot has text
 * before it is set.
 */
package com.evririx.gamecamera;

class CommandState {
	public String[] items;
	public String title;
	public int selected;
	public int itemColor;
	public int itemShadow;
	public int hAlign;
	public int vAlign;
	public int alpha;

	public CommandState() {
		items = new String[6];
		for (int i = 0; i < 6; i++) {
			items[i] = new String();
		}
	}
}
