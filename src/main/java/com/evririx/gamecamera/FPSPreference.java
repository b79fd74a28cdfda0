/*
 * Settings screen for an FPS-style overlay: message text and whether it shows, whether the aim
 * shows, text color, message transparency, and the time, life and bullet counts. The static
 * loadSettings reads all of these from the shared preferences file into an FpsState, with fixed
 * fallbacks, so other code can use them without this screen. onCreate looks up each preference by
 * key from the XML, then populateViews pushes the loaded values into those widgets.
 */
package com.evririx.gamecamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;

public class FPSPreference extends PreferenceActivity {
	
	// 設定用UI
	public ParameterPickerDialogPreference lifePref;
	public ParameterPickerDialogPreference bulletPref;
	public ParameterPickerDialogPreference timePref;
	private CheckBoxPreference showMessagePref;
	private CheckBoxPreference showAimPref;
	private EditTextPreference messagePref;
	
	private ColorPickerDialogPreference textColorPref;
	private TransparencyPickerDialogPreference messageTransPref;
	
	/**
	 * 前回保存されている設定値をロードして状態を返す
	 */
	public static FpsState loadSettings(Context context) {
		FpsState state = new FpsState();

		SharedPreferences preferences = context.getSharedPreferences(
				"com.evririx.gamecamera_preferences", Context.MODE_PRIVATE);
		Resources resources = context.getResources();

		state.message = preferences.getString("fps_message_key",
				resources.getString(R.string.fps_default_message));
		state.isShowMessage = preferences.getBoolean("fps_is_show_message_key", false);
		state.isShowAim = preferences.getBoolean("fps_is_show_aim_key", true);
		state.textColor = preferences.getInt("fps_text_color_key", Color.WHITE);
		// 0x80, which is 128 on a 0 to 255 scale, is used when nothing is saved.
		state.messageTransparency = preferences.getInt("fps_message_tarns_key", 0x80);
		
		// These counts are stored as ints, so unlike the list values on the other screens they
		// need no parsing; the fallbacks are 99, 100 and 7.
		state.time = preferences.getInt("fps_time_key", 99);
		state.life = preferences.getInt("fps_life_key", 100);
		state.bulletCount = preferences.getInt("fps_bullet_count_key", 7);
		
		return state;
	}
	
	/**
	 * 現在の設定を画面に反映させる
	 */
	private void populateViews() {
		FpsState state = loadSettings(this);
		messagePref.setText(state.message);
		showMessagePref.setChecked(state.isShowMessage);
		showAimPref.setChecked(state.isShowAim);
		// The color picker uses this value only while its key has no saved color.
		textColorPref.setDefaultColor(state.textColor);
		lifePref.setDefaultParameter(state.life);
		bulletPref.setDefaultParameter(state.bulletCount);
		timePref.setDefaultParameter(state.time);
		messageTransPref.setDefaultTransparency(state.messageTransparency);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.fps_preference);
		
		messagePref = (EditTextPreference)findPreference("fps_message_key");
		showMessagePref = (CheckBoxPreference)
				findPreference("fps_is_show_message_key");
		showAimPref = (CheckBoxPreference)
				findPreference("fps_is_show_aim_key");

		lifePref = (ParameterPickerDialogPreference)
				findPreference("fps_life_key");
		bulletPref = (ParameterPickerDialogPreference)
				findPreference("fps_bullet_count_key");
		timePref = (ParameterPickerDialogPreference)
				findPreference("fps_time_key");
		
		textColorPref = (ColorPickerDialogPreference)
				findPreference("fps_text_color_key");
		messageTransPref = (TransparencyPickerDialogPreference)
				findPreference("fps_message_tarns_key");
		
		// Must follow every lookup above, since populateViews uses each field.
		populateViews();
	}
}
