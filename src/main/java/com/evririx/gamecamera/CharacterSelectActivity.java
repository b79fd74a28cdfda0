package com.evririx.gamecamera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

/**
 * Lets the user choose a character, pose and position. The select button stores all three as
 * spinner positions and closes the screen.
 */
public class CharacterSelectActivity extends Activity
		implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	private Spinner characterSpinner;
	private Spinner poseSpinner;
	private Spinner positionSpinner;
	private Button selectButton;
	
	// ポーズ一覧が今どのキャラクターのものか
	private int poseListCharacter = -1;
	
	private SharedPreferences preferences;
	
	/**
	 * The poses are the string array named character name + "_poses", the same lookup
	 * drawCharacterLayer does; a character with no such array, like "none", has no poses.
	 */
	private String[] loadPoses(int characterType) {
		Resources resources = getResources();
		// The package name comes from a known resource, so getIdentifier searches the package that
		// holds the arrays.
		String packageName = resources.getResourcePackageName(R.array.character_types);
		String[] characterList = resources.getStringArray(R.array.character_types);

		// characterType must be a valid index into character_types. A character entry "x" looks up
		// the array "x_poses".
		int poseListId = resources.getIdentifier(characterList[characterType] + "_poses",
				"array", packageName);
		// getIdentifier returns 0 when no resource has that name.
		if (poseListId == 0) {
			return new String[0];
		}
		return resources.getStringArray(poseListId);
	}
	
	/**
	 * ポーズ一覧を差し替える
	 */
	private void updatePoseSpinner(int characterType) {
		poseListCharacter = characterType;
		// A new adapter selects its first pose, since pose indexes differ between characters.
		poseSpinner.setAdapter(createAdapter(loadPoses(characterType)));
	}
	
	private ArrayAdapter<String> createAdapter(String[] items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
	
	private int getSavedCharacterType() {
		// Default 0 is the first character in the list.
		return preferences.getInt("character_type_key", 0);
	}
	
	private int getSavedCharacterPose() {
		return preferences.getInt("character_pose_key", 0);
	}
	
	private int getSavedCharacterPosition() {
		// Default 2 is the middle line, the same default drawCharacterLayer uses.
		return preferences.getInt("character_position_key", 2);
	}
	
	@Override
	public void onClick(View v) {
		// The pose list is brought up to date first, so a stored pose always belongs to the stored
		// character.
		int characterType = characterSpinner.getSelectedItemPosition();
		if (characterType != poseListCharacter) {
			updatePoseSpinner(characterType);
		}
		
		SharedPreferences.Editor e = preferences.edit();
		// All three are spinner positions, which drawCharacterLayer reads as array indexes.
		e.putInt("character_type_key", characterType);
		// An empty pose list has no selection (-1), so pose 0 is stored then.
		e.putInt("character_pose_key", Math.max(poseSpinner.getSelectedItemPosition(), 0));
		e.putInt("character_position_key", positionSpinner.getSelectedItemPosition());
		// commit writes synchronously, so the values are stored before the activity finishes.
		e.commit();
		
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.character_select);
		characterSpinner = (Spinner)findViewById(R.id.character_spinner);
		characterSpinner.setAdapter(createAdapter(
				getResources().getStringArray(R.array.character_types)));
		poseSpinner = (Spinner)findViewById(R.id.pose_spinner);
		positionSpinner = (Spinner)findViewById(R.id.position_spinner);
		
		// Positions are listed by the x coordinate of their vertical line.
		int[] positionLines = getResources().getIntArray(R.array.character_position_lines);
		String[] positionLabels = new String[positionLines.length];
		for (int i = 0; i < positionLines.length; ++i) {
			// Each label is the line's x value as text, so 320 shows as "320".
			positionLabels[i] = String.valueOf(positionLines[i]);
		}
		positionSpinner.setAdapter(createAdapter(positionLabels));
		
		selectButton = (Button)findViewById(R.id.select_button);
		selectButton.setOnClickListener(this);
		
		// Preferences are opened before any getSaved call; those calls use this field.
		preferences = getSharedPreferences(
				"com.evririx.gamecamera_preferences", Context.MODE_PRIVATE);
		
		// Out-of-range saved values are ignored and the first entry stays selected.
		int selectedCharacter = getSavedCharacterType();
		// getCount is the number of entries in character_types set on the adapter above.
		if (selectedCharacter < 0 || selectedCharacter >= characterSpinner.getCount()) {
			selectedCharacter = 0;
		}
		characterSpinner.setSelection(selectedCharacter);
		// The pose list is built for the saved character now, so the first selection callback
		// finds it current and keeps the saved pose.
		updatePoseSpinner(selectedCharacter);
		int selectedPose = getSavedCharacterPose();
		// The check is "> 0" because pose 0 is already selected by the fresh adapter.
		if (selectedPose > 0 && selectedPose < poseSpinner.getCount()) {
			poseSpinner.setSelection(selectedPose);
		}
		int selectedPosition = getSavedCharacterPosition();
		if (selectedPosition >= 0 && selectedPosition < positionSpinner.getCount()) {
			positionSpinner.setSelection(selectedPosition);
		}
		
		// The listener is registered only after the pose list is built. A callback for the saved
		// character then matches poseListCharacter and leaves the saved pose selected.
		characterSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a change of character replaces the poses; the same character keeps the chosen pose.
		if (position != poseListCharacter) {
			updatePoseSpinner(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
