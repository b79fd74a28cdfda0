/*
 * Settings screen for a two-player fighting-game overlay: a name, life gauge and combo count for
 * each player, plus a banner toggle, a banner text choice and a round timer. loadSettings reads
 * them into a FightingState through the three parallel key arrays. onCreate groups each player's
 * three widgets into a CharacterPrefs, and populateViews then fills them from that same state.
 */
package com.evririx.gamecamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

public class FightingPreference extends PreferenceActivity {

	// キャラクタ関連のUI部品をまとめたもの
	public class CharacterPrefs {
		public EditTextPreference nameText;
		public ParameterPickerDialogPreference lifePref;
		public ListPreference comboPref;
	}
	
	/**
	 * Index 0 and index 1 are the two players, and all three arrays must keep that same order.
	 */
	public static final String[] nameKeys = {
			"fighting_name01_key", "fighting_name02_key"
	};
	public static final String[] lifeKeys = {
			"fighting_life01_key", "fighting_life02_key"
	};
	public static final String[] comboKeys = {
			"fighting_combo01_list_key", "fighting_combo02_list_key"
	};
	
	private ParameterPickerDialogPreference timePref;
	private CheckBoxPreference messageCheckPref;
	private ListPreference centerTextPref;
	private CharacterPrefs[] characterPrefs =
			new CharacterPrefs[2];
	
	/**
	 * 最後に格納された格ゲー設定の状態を読み込む
	 */
	public static FightingState loadSettings(Context context) {
		FightingState fs = new FightingState();

		SharedPreferences preferences = context.getSharedPreferences(
				"com.evririx.gamecamera_preferences", Context.MODE_PRIVATE);
		Resources resources = context.getResources();
		
		// Needs at least two names, one for each player.
		String[] defPlayerNames = resources.getStringArray(R.array.fighting_def_char_names);
		for (int i = 0; i < 2; ++i) {
			fs.players[i].name = preferences.getString(
					nameKeys[i], defPlayerNames[i]);
			fs.players[i].gauge = preferences.getInt(
					lifeKeys[i], 100);

			// The combo list stores a string, which is parsed here; with nothing saved, "4" gives
			// a combo of 4.
			fs.players[i].combo = Integer.valueOf(preferences.getString(comboKeys[i], "4"));
		}

		fs.showBanner = preferences.getBoolean(
				"fighting_is_show_message_key", true);
		// The banner choice is an index into the center text list, stored as a string like the
		// combo values.
		fs.bannerIndex = Integer.valueOf(preferences.getString(
				"fighting_center_text_list_key", "0"));
		fs.timer = preferences.getInt("fighting_time_key", 99);
		
		return fs;
	}
	
	/**
	 * 現在の設定を画面に反映させる
	 */
	private void populateViews() {
		FightingState fs = loadSettings(this);
		messageCheckPref.setChecked(fs.showBanner);
		// Values are turned back into strings because ListPreference compares them against its
		// string entry values.
		centerTextPref.setValue(String.valueOf(fs.bannerIndex));
		timePref.setDefaultParameter(fs.timer);
		
		for (int i = 0; i < 2; ++i) {
			characterPrefs[i].nameText.setText(fs.players[i].name);
			characterPrefs[i].lifePref.setDefaultParameter(fs.players[i].gauge);
			characterPrefs[i].comboPref.setValue(
					String.valueOf(fs.players[i].combo));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.fighting_preference);
		
		for (int i = 0; i < 2; ++i) {
			// Each slot must be created before its fields are set, because the array starts out
			// holding nulls.
			characterPrefs[i] = new CharacterPrefs();
			characterPrefs[i].nameText = (EditTextPreference)
					findPreference(nameKeys[i]);
			characterPrefs[i].lifePref = (ParameterPickerDialogPreference)
					findPreference(lifeKeys[i]);
			characterPrefs[i].comboPref = (ListPreference)
					findPreference(comboKeys[i]);
		}
		messageCheckPref = (CheckBoxPreference)
				findPreference("fighting_is_show_message_key");
		centerTextPref = (ListPreference)
				findPreference("fighting_center_text_list_key");
		timePref = (ParameterPickerDialogPreference)
				findPreference("fighting_time_key");
		
		populateViews();
	}

}
