/*
 * Edits the message window settings and reads them back for other code. onCreate inflates the
 * screen from its XML resource, looks up each preference by the key loadSettings reads, and then
 * calls populateViews, which copies a freshly loaded AdvMessageState into them. loadSettings is
 * static and needs only a Context. It opens the file "com.evririx.gamecamera_preferences" and uses
 * resource strings or fixed values for any key not yet stored. Text, checkbox and list preferences
 * get their values set directly, while the color and transparency pickers receive theirs as
 * defaults.
 */
package com.evririx.gamecamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

public class ADVMessagePreference extends PreferenceActivity {

	// 設定用UI
	private EditTextPreference textPref;
	/**
	 * Each field is null until onCreate finds it by key, so populateViews may run only after those
	 * lookups.
	 */
	private EditTextPreference namePref;
	private CheckBoxPreference hasNamePref;
	private ListPreference stylePref;
	private CheckBoxPreference outlinedPref;
	private ColorPickerDialogPreference textColorPref;
	private ColorPickerDialogPreference borderColorPref;
	private ColorPickerDialogPreference outlineColorPref;
	private ColorPickerDialogPreference bgColorPref;
	private TransparencyPickerDialogPreference bgAlphaPref;

	/**
	 * 前回保存されているメッセージウィンドウの設定を読み込む
	 */
	public static AdvMessageState loadSettings(Context context) {
		AdvMessageState state = new AdvMessageState();

		// The keys read below match the keys onCreate looks up, so a value stored under one of
		// them is what this returns.
		SharedPreferences preferences = context.getSharedPreferences(
				"com.evririx.gamecamera_preferences", Context.MODE_PRIVATE);
		Resources resources = context.getResources();

		// Missing text and name fall back to resource strings, so a first run shows the bundled
		// defaults.
		state.text = preferences.getString("adv_text_key",
				resources.getString(R.string.adv_message_def_text));
		state.name = preferences.getString("adv_name_key",
				resources.getString(R.string.adv_message_def_name));
		state.hasName = preferences.getBoolean("adv_has_name_key", true);
		// Style 0 is the drawn box, 1 to 3 the bitmap frames; the list stores it as a string.
		state.style = Integer.valueOf(preferences.getString("adv_style_key", "0"));
		// The outlined flag is stored under "adv_wrapped_key", the key onCreate uses to find the
		// outlined checkbox.
		state.outlined = preferences.getBoolean("adv_wrapped_key", true);

		// Defaults are white text and border, black outline and background, and background alpha
		// 0xA0 (160).
		state.textColor = preferences.getInt("adv_text_color_key", Color.WHITE);
		state.outlineColor = preferences.getInt("adv_outline_color_key", Color.BLACK);
		state.borderColor = preferences.getInt("adv_border_color_key", Color.WHITE);
		state.bgColor = preferences.getInt("adv_bg_color_key", Color.BLACK);
		state.bgAlpha = preferences.getInt("adv_bg_alpha_key", 0xA0);

		return state;
	}

	/**
	 * 現在の設定を画面に反映させる
	 */
	private void populateViews() {
		AdvMessageState state = loadSettings(this);
		textPref.setText(state.text);
		namePref.setText(state.name);
		hasNamePref.setChecked(state.hasName);
		// The list holds its value as a string, so style 2 is set as "2", the form loadSettings
		// parses back.
		stylePref.setValue(String.valueOf(state.style));
		outlinedPref.setChecked(state.outlined);
		textColorPref.setDefaultColor(state.textColor);
		outlineColorPref.setDefaultColor(state.outlineColor);
		borderColorPref.setDefaultColor(state.borderColor);
		bgColorPref.setDefaultColor(state.bgColor);
		bgAlphaPref.setDefaultTransparency(state.bgAlpha);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before findPreference, which returns null for keys not yet on the screen.
		addPreferencesFromResource(R.xml.adv_message_preference);

		textPref = (EditTextPreference)findPreference("adv_text_key");
		namePref = (EditTextPreference)findPreference("adv_name_key");
		hasNamePref = (CheckBoxPreference)findPreference("adv_has_name_key");
		stylePref = (ListPreference)findPreference("adv_style_key");
		outlinedPref = (CheckBoxPreference)findPreference("adv_wrapped_key");
		textColorPref = (ColorPickerDialogPreference)
				findPreference("adv_text_color_key");
		outlineColorPref = (ColorPickerDialogPreference)
				findPreference("adv_outline_color_key");
		borderColorPref = (ColorPickerDialogPreference)
				findPreference("adv_border_color_key");
		bgColorPref = (ColorPickerDialogPreference)
				findPreference("adv_bg_color_key");
		bgAlphaPref = (TransparencyPickerDialogPreference)
				findPreference("adv_bg_alpha_key");

		populateViews();
	}
}
