package com.evririx.gamecamera;

/**
 * State for the choice list; count is 2 or 3 and labels always holds three entries.
 */
class ChoiceListState {
	public int count;
	public String[] labels;
	public int selected;
	public int textColor;
	public int borderColor;
	public int fillColor;
	public int selectedTextColor;
	public int selectedBorderColor;
	public int selectedFillColor;
	public int fillAlpha;

	public ChoiceListState() {
		// There are always three slots, one per SelectorPreference.labelKeys entry, even when
		// count is 2.
		labels = new String[3];
	}
}
