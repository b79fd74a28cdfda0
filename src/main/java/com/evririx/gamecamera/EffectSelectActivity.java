/*
 * Lets the user choose an image effect from a gallery of thumbnails and set its transparency with
 * a seek bar, then saves both when the select button is pressed. Effect names come from the
 * effect_types string array. Each name plus "_thum" is resolved to a drawable id for the adapter,
 * and the same name with the prefix "effect_" resolves the label shown for the selected item.
 * onCreate reads the saved choices back to restore the bar and the gallery position.
 */
package com.evririx.gamecamera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class EffectSelectActivity extends Activity
		implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		SeekBar.OnSeekBarChangeListener {
	/**
	 * Drawable ids in array order, filled by loadThumbnails before the adapter is created; names
	 * with no matching drawable are skipped.
	 */
	private ArrayList<Integer> thumbnailIds;
	
	private Gallery effectGallery;
	private SeekBar transparencySeekBar;
	private TextView transparencyText;
	private TextView effectTypeText;
	private Button selectButton;
	
	private SharedPreferences preferences;
	
	/**
	 * Adapter for the effect thumbnails
	 */
	private class ThumbnailAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		ThumbnailAdapter(EffectSelectActivity activity) {
			inflater = activity.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return thumbnailIds.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are identified only by their position, since the adapter keeps nothing but
			// resource ids.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Reuses the recycled view the gallery passes in when there is one, and inflates a new
			// one otherwise.
			if (convertView == null) {
				imageView = (ImageView)inflater.inflate(
						R.layout.style_item, parent, false);
			} else {
				imageView = (ImageView)convertView;
			}
			
			int resId = thumbnailIds.get(position);
			imageView.setImageResource(resId);
			Drawable d = imageView.getDrawable();
			// Dithering smooths color banding; a null drawable means the resource could not be
			// loaded, and that case is only logged.
			if (d != null) d.setDither(true);
			else {
				Log.e("EffectSelectActivity", "Error decoding thumbnail resId="+resId);
			}
			
			return imageView;
		}
	}
	
	/**
	 * thumbnailIds設定用
	 */
	private void loadThumbnails(Resources resources, String packageName, int resId) {
		String[] names = resources.getStringArray(resId);
		thumbnailIds = new ArrayList<Integer>(names.length);

		for (int i = 0, count = names.length; i < count; ++i) {
			int id = resources.getIdentifier(names[i] + "_thum",
					"drawable", packageName);
			// getIdentifier returns 0 when no drawable has that name, so such names add nothing to
			// the list.
			if (id != 0) {
				thumbnailIds.add(id);
			}
		}
	}
	
	private int getSavedEffectType() {
		return preferences.getInt("effect_type_key", 0);
	}
	
	public int getSavedTransparency() {
		return preferences.getInt("effect_transparency_key", 255);
	}
	
	private void updateTransparencyText() {
		// Progress is read as a float so the division is not integer division; e.g. progress 128
		// gives 128 / 255 * 100 = 50.2, and 255 gives 100.0.
		float p = transparencySeekBar.getProgress();
		String percent = String.format("%4.1f", (p / 255f) * 100f);
		
		transparencyText.setText(
				getResources().getString(R.string.transparency_value_text) + " "
				+ percent + "%");
		transparencyText.invalidate();
	}
	
	private void loadEffectThumbnails() {
		Resources resources = getResources();
		
		String packageName = resources.getResourcePackageName(R.array.effect_types);
		loadThumbnails(resources, packageName, R.array.effect_types);
	}
	
	@Override
	public void onClick(View v) {
		SharedPreferences.Editor e = preferences.edit();
		// The saved effect type is the gallery position, which is the value onCreate later
		// restores.
		e.putInt("effect_type_key", effectGallery.getSelectedItemPosition());
		e.putInt("effect_transparency_key", transparencySeekBar.getProgress());
		e.commit();
		
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Thumbnails must be loaded before the adapter is attached, because getCount reads
		// thumbnailIds.
		loadEffectThumbnails();

		this.setContentView(R.layout.effect_chooser);
		effectGallery = (Gallery)findViewById(R.id.gallery);
		effectGallery.setAdapter(new ThumbnailAdapter(this));
		effectGallery.setOnItemSelectedListener(this);
		effectGallery.setCallbackDuringFling(false);
		
		selectButton = (Button)findViewById(R.id.select_button);
		selectButton.setOnClickListener(this);
		transparencySeekBar = (SeekBar)findViewById(R.id.seek_bar_transparency);
		transparencySeekBar.setOnSeekBarChangeListener(this);
		transparencyText = (TextView)findViewById(R.id.transparency_value_text_view);
		effectTypeText = (TextView)findViewById(R.id.effect_type_text);
		
		// Preferences must be fetched before the saved values below are read; the bar's listener
		// is already set, so setProgress can also refresh the text.
		preferences = getSharedPreferences(
				"com.evririx.gamecamera_preferences", Context.MODE_PRIVATE);
		transparencySeekBar.setProgress(getSavedTransparency());
		updateTransparencyText();
		
		int selectedEffect = getSavedEffectType();
		// Position 0 is the gallery's starting selection, so only a saved nonzero index below the
		// item count is applied.
		if (selectedEffect > 0 && selectedEffect < effectGallery.getCount()) {
			effectGallery.setSelection(selectedEffect);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The label is the string resource named "effect_" plus the effect_types entry at the same
		// position.
		if (position >= 0 && position < thumbnailIds.size()) {
			Resources resources = getResources();
			String packageName = resources.getResourcePackageName(R.array.effect_types);

			int labelId = resources.getIdentifier("effect_"
					+ resources.getStringArray(R.array.effect_types)[position],
					"string", packageName);
			
			effectTypeText.setText(labelId);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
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
