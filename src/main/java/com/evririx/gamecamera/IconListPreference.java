/*
 * A list preference whose dialog shows each entry with an icon, taken from the array resource
 * named by the icons attribute in XML. The dialog builder gets a LabeledIconAdapter, and tapping
 * an item records its index and closes the dialog as a positive result, so onDialogClosed stores
 * that entry's value.
 */
package com.evririx.gamecamera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * アイコン画像つきの選択肢付きプレファレンス実装
 */
public class IconListPreference extends ListPreference {
	// アイコン用リソースの取得に用いる
	private TypedArray styledAttributes;
	private int iconListResId;
	
	/**
	 * The index chosen in the open dialog starts at the current value's index, or at -1 when the
	 * value matches no entry.
	 */
	private int selectedIndex;
	
	public IconListPreference(Context context) {
		super(context);
	}
	
	public IconListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		// xmlのstyleableのパラメータ
		styledAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.iconListDialog);
		// -1 marks a missing icon list.
		iconListResId = styledAttributes.getResourceId(R.styleable.iconListDialog_icons, -1);
		styledAttributes.recycle();
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// A negative index means nothing was picked, so the value is left unchanged.
		if (positiveResult && selectedIndex >= 0
				&& getEntryValues() != null) {
			String value = getEntryValues()[selectedIndex].toString();
			setValue(value);
		}
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		selectedIndex = findIndexOfValue(getValue());

		LabeledIconAdapter adapter = new LabeledIconAdapter(
				getContext(), getEntries(), iconListResId);

		builder.setSingleChoiceItems(adapter,
				selectedIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedIndex = which;

				// Sending the positive button makes the close count as positive, which
				// onDialogClosed requires before it saves.
				IconListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				dialog.dismiss();
			}
		});
	}
}
