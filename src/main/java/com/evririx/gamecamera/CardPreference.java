/*
 * Edits the card overlay settings and reads them back through the static loadSettings, which fills
 * a CardInfo from the file "com.evririx.gamecamera_preferences" and uses defaults for keys never
 * stored. onCreate inflates the screen, finds each preference by key, and then populateViews shows
 * the loaded values. The four labels are found through labelKeys, and index i of labelKeys,
 * labelPrefs and the labels array refers to the same card. The color and alpha pickers take the
 * loaded values as defaults.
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

public class CardPreference extends PreferenceActivity {

	/**
	 * One key per card, left to right.
	 */
	public static final String[] labelKeys = {
			"card_label01_key", "card_label02_key",
			"card_label03_key", "card_label04_key"
	};

	// 設定用UI
	private ListPreference kindPref;
	private EditTextPreference[] labelPrefs = new EditTextPreference[4];
	private ColorPickerDialogPreference textColorPref;
	private ColorPickerDialogPreference borderColorPref;
	private ColorPickerDialogPreference fillColorPref;
	private TransparencyPickerDialogPreference fillAlphaPref;

	/**
	 * 前回保存されているカードの設定を読み込む
	 */
	public static CardInfo loadSettings(Context context) {
		CardInfo info = new CardInfo();

		SharedPreferences preferences = context.getSharedPreferences(
				"com.evririx.gamecamera_preferences", Context.MODE_PRIVATE);
		Resources resources = context.getResources();

		// Kind 0 draws plain cards, 1 to 3 the image sets; the list stores it as a string.
		info.kind = Integer.valueOf(preferences.getString("card_kind_key", "1"));

		// The default label array is read at indexes 0 to 3, so it needs at least four entries or
		// the loop throws ArrayIndexOutOfBoundsException.
		String[] defLabels = resources.getStringArray(R.array.card_def_labels);
		for (int i = 0; i < 4; ++i) {
			info.labels[i] = preferences.getString(labelKeys[i], defLabels[i]);
		}

		// Defaults are white text and border and a black fill.
		info.textColor = preferences.getInt("card_text_color_key", Color.WHITE);
		info.borderColor = preferences.getInt("card_border_color_key", Color.WHITE);
		info.fillColor = preferences.getInt("card_fill_color_key", Color.BLACK);
		// Also the alpha of the card images, so the default keeps them mostly opaque.
		info.fillAlpha = preferences.getInt("card_fill_alpha_key", 0xE0);

		return info;
	}

	/**
	 * 現在の設定を画面に反映させる
	 */
	private void populateViews() {
		CardInfo info = loadSettings(this);
		// Kind is set in its string form, for example 1 as "1", which matches how loadSettings
		// parses it.
		kindPref.setValue(String.valueOf(info.kind));
		for (int i = 0; i < 4; ++i) {
			labelPrefs[i].setText(info.labels[i]);
		}
		textColorPref.setDefaultColor(info.textColor);
		borderColorPref.setDefaultColor(info.borderColor);
		fillColorPref.setDefaultColor(info.fillColor);
		fillAlphaPref.setDefaultTransparency(info.fillAlpha);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflating must come first, since findPreference returns null for keys not yet on the
		// screen.
		addPreferencesFromResource(R.xml.card_preference);

		kindPref = (ListPreference)findPreference("card_kind_key");
		for (int i = 0; i < 4; ++i) {
			labelPrefs[i] = (EditTextPreference)findPreference(labelKeys[i]);
		}
		textColorPref = (ColorPickerDialogPreference)
				findPreference("card_text_color_key");
		borderColorPref = (ColorPickerDialogPreference)
				findPreference("card_border_color_key");
		fillColorPref = (ColorPickerDialogPreference)
				findPreference("card_fill_color_key");
		fillAlphaPref = (TransparencyPickerDialogPreference)
				findPreference("card_fill_alpha_key");

		// This runs last, after every field has been found.
		populateViews();
	}
}
