/*
 * Edits the choice list overlay and reads it back through the static loadSettings, which fills a
 * ChoiceListState from the file "com.evririx.gamecamera_preferences" and uses defaults for keys
 * never stored. onCreate inflates the screen, finds each preference by key, with the three labels
 * found through labelKeys, and then calls populateViews to show the loaded values. Count and
 * selected index are list values held as strings. The colors are ints handed to the pickers as
 * defaults.
 */
package com.evririx.gamecamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

public class SelectorPreference extends PreferenceActivity {

	/**
	 * One key per choice box, top to bottom.
	 */
	public static final String[] labelKeys = {
			"selector_label01_key", "selector_label02_key", "selector_label03_key"
	};

	// 設定用UI
	private ListPreference countPref;
	/**
	 * Holds the selected index as a string, which loadSettings parses.
	 */
	private ListPreference selectedPref;
	private EditTextPreference[] labelPrefs = new EditTextPreference[3];
	private ColorPickerDialogPreference textColorPref;
	private ColorPickerDialogPreference borderColorPref;
	private ColorPickerDialogPreference fillColorPref;
	/**
	 * A second set of text, border and fill colors, separate from the three above, each stored
	 * under its own key.
	 */
	private ColorPickerDialogPreference selectedTextColorPref;
	private ColorPickerDialogPreference selectedBorderColorPref;
	private ColorPickerDialogPreference selectedFillColorPref;
	private TransparencyPickerDialogPreference fillAlphaPref;

	/**
	 * 前回保存されている選択肢の設定を読み込む
	 */
	public static ChoiceListState loadSettings(Context context) {
		ChoiceListState state = new ChoiceListState();

		SharedPreferences preferences = context.getSharedPreferences(
				"com.evririx.gamecamera_preferences", Context.MODE_PRIVATE);
		Resources resources = context.getResources();

		// Count and selected index come from list preferences, so they are stored as strings.
		state.count = Integer.valueOf(preferences.getString("selector_count_key", "3"));
		// Selected is not checked against count here, so a stored "2" with count 2 comes back as
		// 2.
		state.selected = Integer.valueOf(preferences.getString("selector_selected_key", "0"));

		// The array is read at indexes 0 to 2, so the default label array needs at least three
		// entries.
		String[] defLabels = resources.getStringArray(R.array.selector_def_labels);
		for (int i = 0; i < 3; ++i) {
			// All three labels are read even when count is 2, so labels always has three entries.
			state.labels[i] = preferences.getString(labelKeys[i], defLabels[i]);
		}

		// The plain defaults are white text, a gray border and a black fill.
		state.textColor = preferences.getInt("selector_text_color_key", Color.WHITE);
		state.borderColor = preferences.getInt("selector_border_color_key", Color.GRAY);
		state.fillColor = preferences.getInt("selector_fill_color_key", Color.BLACK);
		state.selectedTextColor = preferences.getInt("selector_selected_text_color_key",
				Color.YELLOW);
		state.selectedBorderColor = preferences.getInt("selector_selected_border_color_key",
				Color.WHITE);
		// This default is a raw ARGB literal, and its top byte 0xFF makes it opaque.
		state.selectedFillColor = preferences.getInt("selector_selected_fill_color_key",
				0xFF203080);
		// Fill alpha defaults to 0xA0 (160).
		state.fillAlpha = preferences.getInt("selector_fill_alpha_key", 0xA0);

		return state;
	}

	/**
	 * 現在の設定を画面に反映させる
	 */
	private void populateViews() {
		ChoiceListState state = loadSettings(this);
		// Count 3 is set as "3", the string form loadSettings parses.
		countPref.setValue(String.valueOf(state.count));
		selectedPref.setValue(String.valueOf(state.selected));
		for (int i = 0; i < 3; ++i) {
			labelPrefs[i].setText(state.labels[i]);
		}
		textColorPref.setDefaultColor(state.textColor);
		borderColorPref.setDefaultColor(state.borderColor);
		fillColorPref.setDefaultColor(state.fillColor);
		selectedTextColorPref.setDefaultColor(state.selectedTextColor);
		selectedBorderColorPref.setDefaultColor(state.selectedBorderColor);
		selectedFillColorPref.setDefaultColor(state.selectedFillColor);
		fillAlphaPref.setDefaultTransparency(state.fillAlpha);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflate first, since findPreference returns null for keys not yet on the screen.
		addPreferencesFromResource(R.xml.selector_preference);

		countPref = (ListPreference)findPreference("selector_count_key");
		selectedPref = (ListPreference)findPreference("selector_selected_key");
		for (int i = 0; i < 3; ++i) {
			labelPrefs[i] = (EditTextPreference)findPreference(labelKeys[i]);
		}
		textColorPref = (ColorPickerDialogPreference)
				findPreference("selector_text_color_key");
		borderColorPref = (ColorPickerDialogPreference)
				findPreference("selector_border_color_key");
		fillColorPref = (ColorPickerDialogPreference)
				findPreference("selector_fill_color_key");
		selectedTextColorPref = (ColorPickerDialogPreference)
				findPreference("selector_selected_text_color_key");
		selectedBorderColorPref = (ColorPickerDialogPreference)
				findPreference("selector_selected_border_color_key");
		selectedFillColorPref = (ColorPickerDialogPreference)
				findPreference("selector_selected_fill_color_key");
		fillAlphaPref = (TransparencyPickerDialogPreference)
				findPreference("selector_fill_alpha_key");

		// This runs after all the lookups, because populateViews uses every field.
		populateViews();
	}
}
