package com.evririx.gamecamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 整数パラメータ選択用のプレファレンス実装
 */
public class ParameterPickerDialogPreference extends DialogPreference
		implements SeekBar.OnSeekBarChangeListener {

	private SharedPreferences preferences;
	
	// ユーザー設定の以前、何の値もないとき用
	private int defaultParameter = 0;
	// 選べる値の上限
	protected int maxParameter = 100;
	
	// 設定用UI
	private SeekBar parameterBar;
	private TextView parameterText;
	
	public ParameterPickerDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// All preference screens read this same default file, so saved values reach the
		// loadSettings methods of the other screens.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		setDialogLayoutResource(R.layout.parameter_picker_dialog);

		// xmlのstyleableのパラメータ
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.parameterPickerDialog);
		// Missing attributes keep the field values above.
		defaultParameter = styledAttributes.getInt(
				R.styleable.parameterPickerDialog_defaultParameter, defaultParameter);
		maxParameter = styledAttributes.getInt(
				R.styleable.parameterPickerDialog_maxParameter, maxParameter);
		// The TypedArray is recycled after both reads and must not be used afterwards.
		styledAttributes.recycle();
	}
	
	/**
	 * The text shown for a value; the plain number here.
	 */
	protected String formatParameter(int parameter) {
		// This can be overridden. Only the shown text changes; the saved value stays the raw bar
		// progress.
		return String.valueOf(parameter);
	}
	
	private void updateParameterText() {
		parameterText.setText(formatParameter(parameterBar.getProgress()));
		parameterText.invalidate();
	}
	
	private void saveParameter(int parameter) {
		SharedPreferences.Editor editor = preferences.edit();
		// The stored key is this preference's own XML key, so one class serves every numeric
		// setting.
		editor.putInt(getKey(), parameter);
		// commit writes synchronously, so a loadSettings call right after the dialog closes sees
		// the new value.
		editor.commit();
	}
	
	/**
	 * Until a value is saved, the value set through setDefaultParameter is returned, or the XML
	 * defaultParameter before that.
	 */
	private int getSavedParameter() {
		return preferences.getInt(getKey(), defaultParameter);
	}

	/**
	 * This only changes the starting value while nothing is stored for the key, because a stored
	 * value always wins in getSavedParameter.
	 */
	public void setDefaultParameter(int parameter) {
		defaultParameter = parameter;
	}
	
	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);

		parameterBar = (SeekBar)v.findViewById(R.id.seek_bar_parameter);
		parameterText = (TextView)v.findViewById(R.id.parameter_value_text_view);
		parameterBar.setOnSeekBarChangeListener(this);
		
		// The max is set before the progress, or a saved value above the bar's old max would be
		// cut down.
		parameterBar.setMax(maxParameter);
		parameterBar.setProgress(getSavedParameter());
		
		updateParameterText();
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Only the OK button writes; cancelling leaves the stored value untouched.
			saveParameter(parameterBar.getProgress());
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The text updates on every move, not only on release, so the number follows the thumb.
		updateParameterText();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
