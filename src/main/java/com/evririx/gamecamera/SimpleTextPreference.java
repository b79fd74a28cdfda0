/*
 * Reads the simple text scene's settings from the shared preferences file into a TextConfig, and
 * shows them on a preference screen. Any key that has never been written gets a default: the
 * resource text, shown, bottom gravity, white text, a black outline and an outline width of 3.
 * onCreate inflates the screen, looks up each preference under the same key that loadSettings
 * reads, and then calls populateViews to push the loaded values into them. loadSettings is static
 * and needs only a Context, so other code can read the settings without this activity.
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

public class SimpleTextPreference extends PreferenceActivity {

	// 設定用UI
	private EditTextPreference textPref;
	private CheckBoxPreference hiddenPref;
	private ListPreference gravityPref;
	/**
	 * The two colour pickers and the width picker take their starting value through
	 * setDefaultColor or setDefaultParameter, not through a stored-value setter.
	 */
	private ColorPickerDialogPreference colorPref;
	private ColorPickerDialogPreference outlineColorPref;
	private ParameterPickerDialogPreference outlineWidthPref;

	/**
	 * 前回保存されている設定値をロードして状態を返す
	 */
	public static TextConfig loadSettings(Context context) {
		TextConfig config = new TextConfig();

		// This is the name of the default preferences file, so values that the preference screens
		// and PreferenceManager's default preferences save are read here.
		SharedPreferences preferences = context.getSharedPreferences(
				"com.evririx.gamecamera_preferences", Context.MODE_PRIVATE);
		Resources resources = context.getResources();

		config.text = preferences.getString("simple_text_message_key",
				resources.getString(R.string.simple_text_def_text));
		config.hidden = preferences.getBoolean("simple_text_hidden_key", false);
		// The gravity list stores "0" top, "1" centre or "2" bottom as a string.
		config.gravity = Integer.valueOf(preferences.getString(
				"simple_text_gravity_key", "2"));
		// Colours are stored as ARGB ints.
		config.color = preferences.getInt("simple_text_color_key", Color.WHITE);
		config.outlineColor = preferences.getInt("simple_text_outline_color_key",
				Color.BLACK);
		config.outlineWidth = preferences.getInt("simple_text_outline_width_key", 3);

		return config;
	}

	/**
	 * 現在の設定を画面に反映させる
	 */
	private void populateViews() {
		// The values come back from storage rather than from the preference objects, so the screen
		// shows exactly what loadSettings yields, defaults included.
		TextConfig config = loadSettings(this);
		textPref.setText(config.text);
		hiddenPref.setChecked(config.hidden);
		// ListPreference holds its values as strings, so the int is turned back into "0", "1" or
		// "2" to match the list's entry values.
		gravityPref.setValue(String.valueOf(config.gravity));
		colorPref.setDefaultColor(config.color);
		outlineColorPref.setDefaultColor(config.outlineColor);
		outlineWidthPref.setDefaultParameter(config.outlineWidth);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must run before any findPreference call, or each lookup would return null and
		// populateViews would fail.
		addPreferencesFromResource(R.xml.simple_text_preference);

		textPref = (EditTextPreference)findPreference("simple_text_message_key");
		hiddenPref = (CheckBoxPreference)findPreference("simple_text_hidden_key");
		gravityPref = (ListPreference)findPreference("simple_text_gravity_key");
		colorPref = (ColorPickerDialogPreference)
				findPreference("simple_text_color_key");
		outlineColorPref = (ColorPickerDialogPreference)
				findPreference("simple_text_outline_color_key");
		outlineWidthPref = (ParameterPickerDialogPreference)
				findPreference("simple_text_outline_width_key");

		// This runs only after every field is assigned, because populateViews uses all six.
		populateViews();
	}
}
