/*
 * Card-row data read by CardDrawable; labels always starts with four null slots.
 */
package com.evririx.gamecamera;

class CardInfo {
	public int kind;
	public String[] labels;
	public int fillColor;
	public int fillAlpha;
	public int textColor;
	public int borderColor;

	public CardInfo() {
		labels = new String[4];
	}
}
