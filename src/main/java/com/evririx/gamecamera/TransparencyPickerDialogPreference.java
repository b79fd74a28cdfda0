/*
 * A parameter picker limited to 0..255 that opens at 255 and labels the value as a percentage of
 * 255, after a resource prefix.
 */
package com.evririx.gamecamera;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 透明度選択用のプレファレンス実装: 0..255 の値を百分率で見せ、OKで保存する
 */
public class TransparencyPickerDialogPreference extends ParameterPickerDialogPreference {
	
	public TransparencyPickerDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 255 is opaque, and the value shown until one is saved.
		maxParameter = 255;
		setDefaultParameter(255);
	}
	
	@Override
	protected String formatParameter(int parameter) {
		// For example, 128 gives 128 / 255 * 100 = 50.196, and "%4.1f" turns that into "50.2". A
		// value of 0 gives " 0.0", padded to a width of 4.
		String percent = String.format("%4.1f", (parameter / 255f) * 100f);
		return getContext().getResources().getString(R.string.transparency_value_text) + " "
				+ percent + "%";
	}
	
	public void setDefaultTransparency(int transparency) {
		setDefaultParameter(transparency);
	}
}
