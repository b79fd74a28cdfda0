/*
 * Edits the RPG battle overlay and reads it back through the static loadSettings, which fills an
 * RpgBattleState from the file "com.evririx.gamecamera_preferences". Each member's settings are
 * stored under keys taken from the parallel key arrays by member index, and the four commands are
 * stored the same way under commandKeys. onCreate inflates the screen, finds every preference by
 * those keys, builds one MemberPrefs per member, and then populateViews copies the loaded state
 * in. Numbers edited by ParameterPickerDialogPreference are stored with putInt and read here with
 * getInt, while list values are strings that get parsed.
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

public class RPGBattlePreference extends PreferenceActivity {

	// パーティメンバー関連のUI部品をまとめたもの
	public class MemberPrefs {
		/**
		 * Holds the widgets for one member, each found by the key at that member's index in the
		 * matching key array.
		 */
		public EditTextPreference namePref;
		public ParameterPickerDialogPreference hpPref;
		public ParameterPickerDialogPreference maxHpPref;
		public ParameterPickerDialogPreference mpPref;
		public ParameterPickerDialogPreference levelPref;
		public ListPreference statePref;
		public EditTextPreference stateTextPref;
	}

	/**
	 * Index 0 to 3 are the four party members; every member key array keeps this order.
	 */
	public static final String[] nameKeys = {
			"rpg_member_name01_key", "rpg_member_name02_key",
			"rpg_member_name03_key", "rpg_member_name04_key"
	};
	public static final String[] hpKeys = {
			"rpg_member_hp01_key", "rpg_member_hp02_key",
			"rpg_member_hp03_key", "rpg_member_hp04_key"
	};
	public static final String[] maxHpKeys = {
			"rpg_member_max_hp01_key", "rpg_member_max_hp02_key",
			"rpg_member_max_hp03_key", "rpg_member_max_hp04_key"
	};
	public static final String[] mpKeys = {
			"rpg_member_mp01_key", "rpg_member_mp02_key",
			"rpg_member_mp03_key", "rpg_member_mp04_key"
	};
	public static final String[] levelKeys = {
			"rpg_member_level01_key", "rpg_member_level02_key",
			"rpg_member_level03_key", "rpg_member_level04_key"
	};
	public static final String[] stateKeys = {
			"rpg_member_state01_key", "rpg_member_state02_key",
			"rpg_member_state03_key", "rpg_member_state04_key"
	};
	public static final String[] stateTextKeys = {
			"rpg_member_state_text01_key", "rpg_member_state_text02_key",
			"rpg_member_state_text03_key", "rpg_member_state_text04_key"
	};
	/**
	 * These are command slots rather than members, and index i pairs with state.commands[i] and
	 * commandPrefs[i].
	 */
	public static final String[] commandKeys = {
			"rpg_command01_key", "rpg_command02_key",
			"rpg_command03_key", "rpg_command04_key"
	};

	private ListPreference layoutModePref;
	private EditTextPreference messagePref;
	private ParameterPickerDialogPreference memberCountPref;
	/**
	 * All four members are built and filled regardless of memberCount.
	 */
	private MemberPrefs[] memberPrefs = new MemberPrefs[4];
	private EditTextPreference[] commandPrefs = new EditTextPreference[4];
	private ListPreference cursorIndexPref;
	private ColorPickerDialogPreference normalColorPref;
	private ColorPickerDialogPreference abnormalColorPref;
	private ColorPickerDialogPreference deadColorPref;
	private ColorPickerDialogPreference bgColorPref;
	private TransparencyPickerDialogPreference bgAlphaPref;

	/**
	 * 最後に格納されたRPG戦闘の設定を読み込む
	 */
	public static RpgBattleState loadSettings(Context context) {
		RpgBattleState state = new RpgBattleState();

		SharedPreferences preferences = context.getSharedPreferences(
				"com.evririx.gamecamera_preferences", Context.MODE_PRIVATE);
		Resources resources = context.getResources();

		// List preferences store strings, so layout, conditions and cursor are parsed.
		state.layoutMode = Integer.valueOf(preferences.getString(
				"rpg_layout_mode_key", "0"));
		state.message = preferences.getString("rpg_message_key",
				resources.getString(R.string.rpg_battle_def_message));
		// Member count defaults to 4, and the loop below reads all four members regardless of its
		// value.
		state.memberCount = preferences.getInt("rpg_member_count_key", 4);

		// This array and the default commands are read at indexes 0 to 3, so each needs at least
		// four entries.
		String[] defNames = resources.getStringArray(R.array.rpg_battle_def_member_names);
		for (int i = 0; i < 4; ++i) {
			RpgBattleState.MemberState member = state.members[i];
			member.name = preferences.getString(nameKeys[i], defNames[i]);
			// A member that was never stored starts at HP 120 of 120, MP 30, level 10 and
			// condition 0.
			member.hp = preferences.getInt(hpKeys[i], 120);
			member.maxHp = preferences.getInt(maxHpKeys[i], 120);
			member.mp = preferences.getInt(mpKeys[i], 30);
			member.level = preferences.getInt(levelKeys[i], 10);
			// A stored condition that is not a decimal integer makes Integer.valueOf throw
			// NumberFormatException.
			member.stateCode = Integer.valueOf(preferences.getString(stateKeys[i], "0"));
			// Shown only for condition 4; empty falls back to the list's "other" entry.
			member.stateText = preferences.getString(stateTextKeys[i], "");
		}

		String[] defCommands = resources.getStringArray(R.array.rpg_battle_def_commands);
		for (int i = 0; i < 4; ++i) {
			state.commands[i] = preferences.getString(commandKeys[i], defCommands[i]);
		}
		state.cursorIndex = Integer.valueOf(preferences.getString(
				"rpg_cursor_index_key", "0"));

		// Defaults are white for normalColor, yellow for abnormalColor, red for deadColor, and a
		// black background at alpha 0xA0 (160).
		state.normalColor = preferences.getInt("rpg_normal_color_key", Color.WHITE);
		state.abnormalColor = preferences.getInt("rpg_abnormal_color_key", Color.YELLOW);
		state.deadColor = preferences.getInt("rpg_dead_color_key", Color.RED);
		state.backgroundColor = preferences.getInt("rpg_bg_color_key", Color.BLACK);
		state.backgroundAlpha = preferences.getInt("rpg_bg_alpha_key", 0xA0);

		return state;
	}

	/**
	 * 現在の設定を画面に反映させる
	 */
	private void populateViews() {
		RpgBattleState state = loadSettings(this);
		layoutModePref.setValue(String.valueOf(state.layoutMode));
		messagePref.setText(state.message);
		// A ParameterPickerDialogPreference shows its saved int when one exists and this default
		// otherwise, so with nothing stored the member count dialog opens at 4 from loadSettings,
		// not the XML default.
		memberCountPref.setDefaultParameter(state.memberCount);

		for (int i = 0; i < 4; ++i) {
			RpgBattleState.MemberState member = state.members[i];
			memberPrefs[i].namePref.setText(member.name);
			// The same applies to each member's numbers, so an unsaved HP dialog opens at 120.
			memberPrefs[i].hpPref.setDefaultParameter(member.hp);
			memberPrefs[i].maxHpPref.setDefaultParameter(member.maxHp);
			memberPrefs[i].mpPref.setDefaultParameter(member.mp);
			memberPrefs[i].levelPref.setDefaultParameter(member.level);
			// Condition code 3 is set as "3", the list's string form.
			memberPrefs[i].statePref.setValue(String.valueOf(member.stateCode));
			memberPrefs[i].stateTextPref.setText(member.stateText);
			// Commands share this loop because both arrays have four slots.
			commandPrefs[i].setText(state.commands[i]);
		}
		cursorIndexPref.setValue(String.valueOf(state.cursorIndex));

		normalColorPref.setDefaultColor(state.normalColor);
		abnormalColorPref.setDefaultColor(state.abnormalColor);
		deadColorPref.setDefaultColor(state.deadColor);
		bgColorPref.setDefaultColor(state.backgroundColor);
		bgAlphaPref.setDefaultTransparency(state.backgroundAlpha);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflate before the lookups, since findPreference returns null for keys not yet on the
		// screen.
		addPreferencesFromResource(R.xml.rpg_battle_preference);

		layoutModePref = (ListPreference)findPreference("rpg_layout_mode_key");
		messagePref = (EditTextPreference)findPreference("rpg_message_key");
		memberCountPref = (ParameterPickerDialogPreference)
				findPreference("rpg_member_count_key");
		for (int i = 0; i < 4; ++i) {
			// MemberPrefs is an inner class, so each instance is created here from the activity
			// and then filled by key.
			memberPrefs[i] = new MemberPrefs();
			memberPrefs[i].namePref = (EditTextPreference)findPreference(nameKeys[i]);
			memberPrefs[i].hpPref = (ParameterPickerDialogPreference)
					findPreference(hpKeys[i]);
			memberPrefs[i].maxHpPref = (ParameterPickerDialogPreference)
					findPreference(maxHpKeys[i]);
			memberPrefs[i].mpPref = (ParameterPickerDialogPreference)
					findPreference(mpKeys[i]);
			memberPrefs[i].levelPref = (ParameterPickerDialogPreference)
					findPreference(levelKeys[i]);
			memberPrefs[i].statePref = (ListPreference)findPreference(stateKeys[i]);
			memberPrefs[i].stateTextPref = (EditTextPreference)
					findPreference(stateTextKeys[i]);
			commandPrefs[i] = (EditTextPreference)findPreference(commandKeys[i]);
		}
		cursorIndexPref = (ListPreference)findPreference("rpg_cursor_index_key");
		normalColorPref = (ColorPickerDialogPreference)
				findPreference("rpg_normal_color_key");
		abnormalColorPref = (ColorPickerDialogPreference)
				findPreference("rpg_abnormal_color_key");
		deadColorPref = (ColorPickerDialogPreference)
				findPreference("rpg_dead_color_key");
		bgColorPref = (ColorPickerDialogPreference)
				findPreference("rpg_bg_color_key");
		bgAlphaPref = (TransparencyPickerDialogPreference)
				findPreference("rpg_bg_alpha_key");

		// This runs after every preference, including the member widgets, has been found.
		populateViews();
	}
}
