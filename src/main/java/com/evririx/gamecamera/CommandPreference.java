/*
 * Settings screen for a six-entry command window: title, command labels, cursor position, window
 * alignment, text and edge colors, and background transparency. loadSettings is static, so other
 * code can read the same values into a CommandState without opening this screen. onCreate looks up
 * each preference widget by key from the XML and then calls populateViews, which reuses
 * loadSettings to fill them. List preferences store strings, so their numeric values are parsed
 * with Integer.valueOf.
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

public class CommandPreference extends PreferenceActivity {

	// コマンドの設定値関連
	public final static String[] commandKeys = {
			"cmd_command01_key", "cmd_command02_key",
			"cmd_command03_key", "cmd_command04_key",
			"cmd_command05_key", "cmd_command06_key" };

	private EditTextPreference titlePref;
	private ListPreference cursorPosPref;
	private ListPreference windowHPosPref;
	private ListPreference windowVPosPref;
	private ColorPickerDialogPreference textColorPref;
	private ColorPickerDialogPreference edgeColorPref;
	private TransparencyPickerDialogPreference bgTransparencyPref;
	
	private EditTextPreference[] commandPrefs =
			new EditTextPreference[6];
	
	public static CommandState loadSettings(Context context) {
		CommandState state = new CommandState();

		SharedPreferences preferences = context.getSharedPreferences(
				"com.evririx.gamecamera_preferences", Context.MODE_PRIVATE);
		Resources resources = context.getResources();

		// List preferences save their value as a string, so the index is parsed here; a stored
		// non-numeric string would throw NumberFormatException.
		state.selected = Integer.valueOf(preferences.getString(
				"cmd_cursor_pos_key", "0"));

		state.hAlign = Integer.valueOf(preferences.getString(
				"cmd_window_hpos_key", "1"));

		state.vAlign = Integer.valueOf(preferences.getString(
				"cmd_window_vpos_key", "1"));
		
		state.title = preferences.getString("cmd_title_key",
				resources.getString(R.string.cmd_default_title));
		
		// The resource array needs at least six entries, because the loop below indexes it up to
		// 5.
		String[] defCommands = resources
				.getStringArray(R.array.cmd_def_commands);
		// Six matches the length of commandKeys and of the items array in the state.
		for (int i = 0; i < 6; ++i) {
			state.items[i] = preferences.getString(commandKeys[i],
					defCommands[i]);
		}

		state.itemColor = preferences.getInt("cmd_text_color_key",
				Color.BLACK);
		state.itemShadow = preferences.getInt("cmd_edge_color_key",
				0xFF452B1C);

		// 255 is used when nothing is saved; this key must match the one passed to findPreference
		// in onCreate.
		state.alpha = preferences.getInt(
				"cmd_bg_tarns_key", 255);
		
		return state;
	}
	
	/**
	 * 現在の設定を画面に反映させる
	 */
	private void populateViews() {
		CommandState state = loadSettings(this);
		
		titlePref.setText(state.title);
		windowHPosPref.setValue(String.valueOf(state.hAlign));
		windowVPosPref.setValue(String.valueOf(state.vAlign));
		cursorPosPref.setValue(String.valueOf(state.selected));
		// Color pickers receive the loaded value only as a fallback, so a color already saved
		// under their key is left untouched.
		textColorPref.setDefaultColor(state.itemColor);
		edgeColorPref.setDefaultColor(state.itemShadow);
		bgTransparencyPref.setDefaultTransparency(state.alpha);

		for (int i = 0; i < 6; ++i) {
			commandPrefs[i].setText(state.items[i]);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.command_preference);
		
		titlePref = (EditTextPreference)findPreference("cmd_title_key");
		for (int i = 0; i < 6; ++i) {
			commandPrefs[i] = (EditTextPreference)
					findPreference(commandKeys[i]);
		}
		windowHPosPref = (ListPreference)findPreference("cmd_window_hpos_key");
		windowVPosPref = (ListPreference)findPreference("cmd_window_vpos_key");
		cursorPosPref = (ListPreference)findPreference("cmd_cursor_pos_key");
		textColorPref = (ColorPickerDialogPreference)
				findPreference("cmd_text_color_key");
		edgeColorPref = (ColorPickerDialogPreference)
				findPreference("cmd_edge_color_key");
		bgTransparencyPref = (TransparencyPickerDialogPreference)
				findPreference("cmd_bg_tarns_key");
		
		// Runs after every field above has been looked up, because populateViews dereferences each
		// of them.
		populateViews();
	}
}
