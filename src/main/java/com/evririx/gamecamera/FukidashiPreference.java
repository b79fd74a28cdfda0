/*
 * Settings screen for a speech-balloon overlay: message, frame type, text, frame and background
 * colors, background transparency, direction, font size, and a position on screen. loadSettings
 * reads all of these into a FukidashiSettings with fallbacks, and populateViews pushes them into
 * the widgets found in onCreate. The position is not edited on this screen. Clicking its entry
 * opens PositionSetActivity with the saved coordinates, and onActivityResult writes the returned
 * coordinates back under the same two keys.
 */
package com.evririx.gamecamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class FukidashiPreference extends PreferenceActivity {
	
	// message関連
	private EditTextPreference messagePref;

	// デザイン関連
	private IconListPreference frameTypePref;
	private ColorPickerDialogPreference textColorPref;
	private ColorPickerDialogPreference frameColorPref;
	private ColorPickerDialogPreference bgColorPref;
	private TransparencyPickerDialogPreference bgTransPref;
	private ListPreference directionPref;
	private ListPreference fontSizePref;
	
	// レイアウト関連
	private PreferenceScreen positionPref;
	
	/**
	 * 最後に格納された設定の状態を読み込む
	 */
	public static FukidashiSettings loadSettings(Context context) {
		FukidashiSettings fs = new FukidashiSettings();

		SharedPreferences preferences = context.getSharedPreferences(
				"com.evririx.gamecamera_preferences", Context.MODE_PRIVATE);
		Resources resources = context.getResources();
		
		fs.message = preferences.getString(
				"fukidashi_message_key",
				resources.getString(R.string.fukidashi_default_message));
		// An empty saved message also falls back to the default text, not just a missing one.
		if (fs.message == null || fs.message.length() == 0) {
			fs.message = resources.getString(R.string.fukidashi_default_message);
		}
		
		fs.textColor = preferences.getInt("fukidashi_text_color_key", Color.BLACK);
		fs.frameColor = preferences.getInt("fukidashi_frame_color_key",
				0xFF332D2B);
		fs.bgColor = preferences.getInt("fukidashi_bg_color_key",
				Color.WHITE);
		
		fs.bgTransparency = preferences.getInt("fukidashi_bg_tarns_key", 0xff);
		
		// Direction, font size and frame type come from list preferences and are stored as
		// strings, so each one is parsed; font size falls back to 30.
		fs.direction = Integer.valueOf(preferences.getString("fukidashi_direction_key", "0"));

		fs.fontSize = Integer.valueOf(preferences.getString("fukidashi_font_size_key", "30"));
		
		fs.frameType = Integer.valueOf(preferences.getString("fukidashi_frame_type_key", "0"));
		
		// No widget on this screen shows the position, so populateViews skips it; these keys are
		// written by onActivityResult.
		fs.positionX = preferences.getInt("fukidashi_position_x_key", 0);
		fs.positionY = preferences.getInt("fukidashi_position_y_key", 0);
		
		return fs;
	}
	
	/**
	 * 現在の設定を画面に反映させる
	 */
	private void populateViews() {
		FukidashiSettings fs = loadSettings(this);
		
		// Frame type goes through setValue as a string so IconListPreference can find its index
		// among the entry values.
		frameTypePref.setValue(String.valueOf(fs.frameType));
		messagePref.setText(fs.message);
		textColorPref.setDefaultColor(fs.textColor);
		frameColorPref.setDefaultColor(fs.frameColor);
		bgColorPref.setDefaultColor(fs.bgColor);
		bgTransPref.setDefaultTransparency(fs.bgTransparency);
		directionPref.setValue(String.valueOf(fs.direction));
		fontSizePref.setValue(String.valueOf(fs.fontSize));
	}
	
	/**
	 * 位置設定画面を開く
	 */
	private boolean onPositionClicked(Preference preference) {
		Intent intent = new Intent(this, PositionSetActivity.class);
		// The extras name the item being placed and give its current coordinates, so the position
		// screen can start from where the balloon was.
		intent.putExtra("item", "fukidashi");
		
		SharedPreferences preferences = getSharedPreferences(
				"com.evririx.gamecamera_preferences", Context.MODE_PRIVATE);
		int x = preferences.getInt("fukidashi_position_x_key", 0);
		int y = preferences.getInt("fukidashi_position_y_key", 0);
		
		intent.putExtra("pos_x", x);
		intent.putExtra("pos_y", y);

		// Request code 1 is what onActivityResult checks to recognise this result.
		startActivityForResult(intent, 1);

		// Returning true marks the click as handled.
		return true;
	}

	/**
	 * サブアクティビティ使用時の戻り値を取る
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {
			// A canceled result, or one without extras, leaves the saved position unchanged.
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// getInt returns 0 for a missing key, so a result that lacks one coordinate
					// stores 0 for it.
					int x = extras.getInt("pos_x");
					int y = extras.getInt("pos_y");

					SharedPreferences preferences = getSharedPreferences(
							"com.evririx.gamecamera_preferences", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					
					editor.putInt("fukidashi_position_x_key", x);
					editor.putInt("fukidashi_position_y_key", y);
					editor.commit();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.fukidashi_preference);
		
		frameTypePref = (IconListPreference)
				findPreference("fukidashi_frame_type_key");
		messagePref = (EditTextPreference)
				findPreference("fukidashi_message_key");
		textColorPref = (ColorPickerDialogPreference)
				findPreference("fukidashi_text_color_key");
		frameColorPref = (ColorPickerDialogPreference)
				findPreference("fukidashi_frame_color_key");
		bgColorPref = (ColorPickerDialogPreference)
				findPreference("fukidashi_bg_color_key");
		bgTransPref = (TransparencyPickerDialogPreference)
				findPreference("fukidashi_bg_tarns_key");
		directionPref = (ListPreference)
				findPreference("fukidashi_direction_key");
		fontSizePref = (ListPreference)
				findPreference("fukidashi_font_size_key");

		positionPref = (PreferenceScreen)
				findPreference("fukidashi_position_key");

		populateViews();
		
		// Clicks on the position entry are handled by onPositionClicked.
		positionPref.setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				return onPositionClicked(preference);
			}
		});
	}
}
