/*
 * Adapts an array of labels into rows of the platform's single-choice dialog layout, putting the
 * drawable at the same index in a typed-array resource to the left of each label. The constructor
 * loads the inflater and icon array once, and getView reuses both for every row.
 */
package com.evririx.gamecamera;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * ラベル付きアイコンを表示するアダプタ クラス。
 *
 */
public class LabeledIconAdapter extends ArrayAdapter<CharSequence> {
	
	/** 表示するラベル */
	private CharSequence[] labels;
	/** レイアウトインフレータ */
	private LayoutInflater inflater;
	/** 表示するアイコン */
	private TypedArray icons;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 * @param labels 表示するラベル
	 * @param iconsId 表示するアイコンのリソースID
	 */
	public LabeledIconAdapter(Context context, CharSequence[] labels, int iconsId) {
		super(context, android.R.id.text1, labels);
		this.labels = labels;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The TypedArray is held for the adapter's lifetime and never recycled.
		icons = context.getResources().obtainTypedArray(iconsId);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated, without attaching it to a parent; recycled rows are
		// reused as they are.
		if (convertView == null)
			convertView = inflater.inflate(android.R.layout.select_dialog_singlechoice, null);
		TextView v = (TextView)convertView.findViewById(android.R.id.text1);
		if (v != null) {
			v.setText(labels[position]);
			// Labels past the icon array's length get no icon; with three labels and two icons,
			// position 2 is skipped.
			if (position >= 0 && position < icons.length())
				v.setCompoundDrawablesWithIntrinsicBounds(icons.getDrawable(position), null, null, null);
		}
		return convertView;
	}

}
