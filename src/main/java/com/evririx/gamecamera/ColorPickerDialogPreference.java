/*
 * Lets the user pick an RGB color in a dialog with three seek bars and stores it as an int under
 * this preference's key in the default shared preferences. When the dialog view is bound, the bars
 * are set from the saved color, or from the fallback the owning screen passes to setDefaultColor
 * if nothing is saved yet. Every bar change redraws the preview view, and only a positive close
 * writes the color back.
 */
package com.evririx.gamecamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public class ColorPickerDialogPreference extends DialogPreference
		implements SeekBar.OnSeekBarChangeListener {

	private SharedPreferences preferences;
	
	// ユーザー設定の以前、何の値もないとき用
	private int defaultColor = 0;
	
	// 設定用UI
	private SeekBar redBar;
	private SeekBar greenBar;
	private SeekBar blueBar;
	private View colorView;
	
	public ColorPickerDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		setDialogLayoutResource(R.layout.color_picker_dialog);
	}
	
	private void updatePreview() {
		int red = redBar.getProgress();
		int green = greenBar.getProgress();
		int blue = blueBar.getProgress();
		
		// Color.rgb always builds an opaque color, so any alpha in a saved color is not carried
		// over; e.g. bars at 255, 0, 0 give 0xFFFF0000.
		colorView.setBackgroundColor(Color.rgb(red, green, blue));
		colorView.invalidate();
	}
	
	private void saveColor(int color) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(getKey(), color);
		// commit writes synchronously, so the new color is stored before the dialog finishes
		// closing.
		editor.commit();
	}
	
	public int getSavedColor() {
		return preferences.getInt(getKey(), defaultColor);
	}

	public void setDefaultColor(int color) {
		defaultColor = color;
	}
	
	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);

		redBar = (SeekBar)v.findViewById(R.id.seek_bar_red);
		redBar.setOnSeekBarChangeListener(this);
		greenBar = (SeekBar)v.findViewById(R.id.seek_bar_green);
		greenBar.setOnSeekBarChangeListener(this);
		blueBar = (SeekBar)v.findViewById(R.id.seek_bar_blue);
		blueBar.setOnSeekBarChangeListener(this);
		colorView = v.findViewById(R.id.show_color_view);
		
		// setProgress fires onProgressChanged only when the value changes, so the explicit
		// updatePreview below covers the case where every bar already held its value.
		redBar.setProgress(Color.red(getSavedColor()));
		greenBar.setProgress(Color.green(getSavedColor()));
		blueBar.setProgress(Color.blue(getSavedColor()));
		
		updatePreview();
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// A negative close leaves the stored color as it was.
		if (positiveResult) {
			int red = redBar.getProgress();
			int green = greenBar.getProgress();
			int blue = blueBar.getProgress();
			
			saveColor(Color.rgb(red, green, blue));
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		updatePreview();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
