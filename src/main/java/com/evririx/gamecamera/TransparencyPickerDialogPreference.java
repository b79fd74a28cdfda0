package com.evririx.gamecamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 透明度選択用のプレファレンス実装
 */
public class TransparencyPickerDialogPreference extends DialogPreference
		implements SeekBar.OnSeekBarChangeListener {

	private SharedPreferences preferences;
	
	// ユーザー設定の以前、何の値もないとき用 (255は不透明)
	private int defaultTransparency = 255;
	
	// 設定用UI
	private SeekBar transparencyBar;
	private TextView transparencyText;
	
	public TransparencyPickerDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// All preference screens read this same default file, so saved values reach the
		// loadSettings methods of the other screens.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The parameter picker's layout holds the same two views, a value text and a bar.
		setDialogLayoutResource(R.layout.parameter_picker_dialog);
	}
	
	private void updateTransparencyText() {
		// Progress 0..255 is shown as a percent, e.g. 128 gives " 50.2%".
		float p = (float)transparencyBar.getProgress();
		String percent = String.format("%4.1f", (p / 255f) * 100f);
		
		transparencyText.setText(
				getContext().getResources().getString(R.string.transparency_value_text) + " "
				+ percent + "%");
		transparencyText.invalidate();
	}
	
	private void saveTransparency(int transparency) {
		SharedPreferences.Editor editor = preferences.edit();
		// The stored key is this preference's own XML key, so one class serves every
		// transparency setting.
		editor.putInt(getKey(), transparency);
		editor.commit();
	}
	
	/**
	 * Until a value is saved, the value set through setDefaultTransparency is returned, or 255
	 * before that.
	 */
	private int getSavedTransparency() {
		return preferences.getInt(getKey(), defaultTransparency);
	}

	public void setDefaultTransparency(int transparency) {
		defaultTransparency = transparency;
	}
	
	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);

		transparencyBar = (SeekBar)v.findViewById(R.id.seek_bar_parameter);
		transparencyText = (TextView)v.findViewById(R.id.parameter_value_text_view);
		transparencyBar.setOnSeekBarChangeListener(this);
		
		// The shared layout has no fixed max, so the 0..255 alpha range is set here before the
		// progress.
		transparencyBar.setMax(255);
		transparencyBar.setProgress(getSavedTransparency());
		
		updateTransparencyText();
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Only the OK button writes; cancelling leaves the stored value untouched.
			saveTransparency(transparencyBar.getProgress());
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		updateTransparencyText();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
