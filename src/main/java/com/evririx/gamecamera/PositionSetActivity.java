package com.evririx.gamecamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Sets a position in the 640x480 frame with two bars and returns it as "pos_x" and "pos_y".
 * Leaving with back returns RESULT_CANCELED, the activity default, so the caller keeps its old
 * position.
 */
public class PositionSetActivity extends Activity
		implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	
	private SeekBar xSeekBar;
	private SeekBar ySeekBar;
	private TextView positionText;
	private Button okButton;
	
	private void updatePositionText() {
		positionText.setText(getResources().getString(R.string.position_value_text,
				xSeekBar.getProgress(), ySeekBar.getProgress()));
		positionText.invalidate();
	}
	
	@Override
	public void onClick(View v) {
		// These extra names match the incoming ones, so a caller can pass the result straight back
		// as the next starting position.
		Intent data = new Intent();
		data.putExtra("pos_x", xSeekBar.getProgress());
		data.putExtra("pos_y", ySeekBar.getProgress());
		setResult(RESULT_OK, data);
		
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.position_set);
		// The bars' max of 640 and 480 in the layout are the frame size.
		xSeekBar = (SeekBar)findViewById(R.id.seek_bar_x);
		xSeekBar.setOnSeekBarChangeListener(this);
		ySeekBar = (SeekBar)findViewById(R.id.seek_bar_y);
		ySeekBar.setOnSeekBarChangeListener(this);
		positionText = (TextView)findViewById(R.id.position_value_text_view);
		okButton = (Button)findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);
		
		// Starts from the caller's current position; values outside the frame are clamped by the
		// bars.
		Intent intent = getIntent();
		// With no extras, both bars start at 0.
		xSeekBar.setProgress(intent.getIntExtra("pos_x", 0));
		ySeekBar.setProgress(intent.getIntExtra("pos_y", 0));
		// This call is needed because setProgress(0) on a bar already at 0 fires no
		// onProgressChanged, which would leave the text unset.
		updatePositionText();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		updatePositionText();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
