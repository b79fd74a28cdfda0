/*
 * Composites a game-style overlay onto a 640x480 preview and onto captured photos, then saves or
 * shares the result. createDrawable picks the scene object from modeIndex, and renderPreview, run
 * on every onStart, loads that mode's settings into it and stacks the effect, character,
 * speech-bubble and scene layers. renderSceneTo draws the same stack onto a photo at the photo's
 * own size. Layer choices come from the app's shared preferences file and from each mode's
 * preference loader. scene and previewView must be set before onStart reaches renderPreview, which
 * uses both unchecked.
 */
package com.evririx.gamecamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class CameraActivity extends Activity {

	/**
	 * Receives the composited 640x480 preview bitmap each time renderPreview runs.
	 */
	protected ImageView previewView;
	/**
	 * Selects the scene class, its settings loader and its settings screen; 1 to 7 are game modes
	 * and any other value falls back to plain text, so the three switches on it must stay in step.
	 */
	protected int modeIndex = 0;
	protected TextCanvasDrawable scene;

	/**
	 * Builds the scene for the current modeIndex; a new scene starts with no settings until
	 * renderPreview passes them in through accept.
	 */
	protected void createDrawable() {  
		//シーン作成
		switch (this.modeIndex) {
		case 1:
			this.scene = new RpgBattleDrawable(this);
			break;
		case 2:
			this.scene = new ChoiceListDrawable(this);
			break;
		case 3:
			this.scene = new CardDrawable(this);
			break;
		case 4:
			this.scene = new DialogDrawable(this);
			break;
		case 5:
			this.scene = new FpsDrawable(this);
			break;
		case 6:
			this.scene = new FightingDrawable(this);
			break;
		case 7:
			this.scene = new CommandDrawable(this);
			break;
		default:
			this.scene = new TextDrawable(this);
		}
		// 640x480 is the preview size that renderPreview draws into; renderSceneTo changes it only
		// while drawing a photo and then puts it back.
		this.scene.setBounds(0, 0, 640, 480);
	}
	
	/**
	 * which is the row tapped in showEffectDialog's list, in list order: 0 effect, 1 character, 2
	 * speech bubble; any other index does nothing.
	 */
	protected void onEffectChosen(int which) {
        switch (which) {
            case 0:
                openEffectSelect();
                break;
            case 1:
                openCharacterSelect();
                break;
            case 2:
                openSpeechSettings();
                break;
        }
    }
	
    /**
     * Subclass callback; saveImage, shareImage and onImageDiscarded pass null to signal that the
     * current image is finished with.
     */
    public abstract void onImageReady(Bitmap bitmap);

	//撮影した写真にシーンを描き込む
	public void overlayScene(Bitmap photo) {
		// Draws onto the caller's photo in place, so the bitmap must be mutable, since a Canvas
		// cannot wrap an immutable bitmap.
		renderSceneTo(photo);
	}

	public void showBitmap(Bitmap photo) {
		onImageReady(photo);
	}

	//エフェクトを描画
	protected void drawEffectLayer(Canvas canvas) {
		//設定 を読み込む
		SharedPreferences preferences = getSharedPreferences("com.evririx.gamecamera_preferences", MODE_PRIVATE);
		// 0 means no effect; a positive value indexes R.array.effect_types, whose entry is the
		// name of a drawable resource.
		int effectType = preferences.getInt("effect_type_key", 0);

		//エフェクトを適用
		if (effectType > 0) {
			Resources res = getResources();
			String[] effectList = res.getStringArray(R.array.effect_types);
			// A stored index past the end of the array is ignored rather than read out of range.
			if (effectType < effectList.length) {
				String packageName = res.getResourcePackageName(R.array.effect_types);
				// getIdentifier returns 0 when no drawable has that name, in which case nothing is
				// drawn.
				int effectId = res.getIdentifier(effectList[effectType], "drawable", packageName);
				if (effectId != 0) {
					// Alpha from 0 to 255, defaulting to 255, which is fully opaque.
					int effectTransparency = preferences.getInt("effect_transparency_key", 255);
					Bitmap effectBmp = BitmapFactory.decodeResource(res, effectId);
					Paint p = new Paint();
					p.setAlpha(effectTransparency);
					// Drawn at the origin at its decoded size with no scaling, so how much of a
					// photo larger than the preview it covers depends on the bitmap's own size.
					canvas.drawBitmap(effectBmp, 0.0F, 0.0F, p);
				}
			}
		}
	}

	/**
	 * Pads the layout so that its inner area keeps the 4:3 shape of the 640x480 preview, centred
	 * on the display.
	 */
	protected void applyAspectPadding(FrameLayout layout) {
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		int sw = disp.getWidth();
		int sh = disp.getHeight();
		// Worked example on a 480x320 screen: ph = 360 exceeds 320, so pw = 426 and m = 27, giving
		// 27 px padding on the left and 27 on the right.
		if (sw < 640 || sh < 480) {
			//例 640*480→320*240
			int ph = (sw * 480) / 640;
			int pw = (sh * 640) / 480;
			if (ph <= sh) {
				int m = (sh - ph) / 2;
				// The far side gets the remainder rather than m again, so an odd difference still
				// adds up exactly to the screen size.
				layout.setPadding(0, m, 0, sh-ph-m);
			} else {
				int m = (sw - pw) / 2;
				layout.setPadding(m, 0, sw-pw-m, 0);
			}
		} else {
			//画面の横幅に対しても, 縦幅に対してもfitする
			float aspectW = ((float)sw) / 640;
			float aspectH = ((float)sh) / 480;
			// A smaller width ratio means width is the limit; for example, 1280x800 gives 2.0
			// against about 1.67, so the height branch runs: pw = 1066, ph = 799, left 107, right
			// 107, top 0, bottom 1.
			if (aspectW < aspectH) {
				//横幅に合わせる
				int ph = (sw * 480) / 640;
				int pw = (ph * 640) / 480;
				int m1 = (sw - pw) / 2;
				int m2 = (sh - ph) / 2;
				layout.setPadding(m1, m2, sw-pw-m1, sh-ph-m2);
			} else {
				//縦幅に合わせる
				int pw = (sh * 640) / 480;
				int ph = (pw * 480) / 640;
				int m1 = (sw - pw) / 2;
				int m2 = (sh - ph) / 2;
				layout.setPadding(m1, m2, sw-pw-m1, sh-ph-m2);
			}
		}
	}

	/**
	 * Adds a MediaStore row whose DATA column points at the already written JPEG; the returned URI
	 * is not used.
	 */
	protected void addToGallery(String filePath) {
		File file = new File(filePath);
		//Galleryに通知をする
		ContentValues values = new ContentValues();
		ContentResolver contentResolver = CameraActivity.this.getContentResolver();
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.TITLE, file.getName());
		values.put(MediaStore.Images.Media.DATA, filePath);
		contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Loads the current mode's settings into the scene, then composites the layers into a 640x480
	 * bitmap. The cases must match createDrawable, because each accept overload targets that mode's
	 * scene.
	 */
	protected void renderPreview() {
		switch (this.modeIndex) {
		case 1:
			//RPG戦闘
			RpgBattleState rpgBattleState = RPGBattlePreference.loadSettings(this);
			this.scene.accept(rpgBattleState);
			break;
		case 2:
			//選択肢決定システム
			ChoiceListState choiceListState = SelectorPreference.loadSettings(this);
			this.scene.accept(choiceListState);
			break;
		case 3:
			//カードゲーム
			CardInfo cardInfo = CardPreference.loadSettings(this);
			this.scene.accept(cardInfo);
			break;
		case 4:
			//ノベルゲーム
			AdvMessageState advMessageState = ADVMessagePreference.loadSettings(this);
			this.scene.accept(advMessageState);
			break;
		case 5:
			//FPSゲーム
			FpsState fpsState = FPSPreference.loadSettings(this);
			this.scene.accept(fpsState);
			break;
		case 6:
			//格闘ゲーム
			FightingState fightingState = FightingPreference.loadSettings(this);
			this.scene.accept(fightingState);
			break;
		case 7:
			//コマンドバトル
			CommandState commandState = CommandPreference.loadSettings(this);
			this.scene.accept(commandState);
			break;
		default:
			//テキスト
			TextConfig text = SimpleTextPreference.loadSettings(this);
			this.scene.accept(text);
		}

		//画像をレンダリングする
		Bitmap combinedBitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(combinedBitmap);
		drawEffectLayer(canvas);	//エフェクト
		drawCharacterLayer(canvas);	//キャラ
		drawSpeechBubble(canvas);	//吹き出し
		this.scene.draw(canvas);	//テキスト, 記号, ゲームの画像

		//プレビューに設定
		previewView.setImageBitmap(combinedBitmap);
	}

	/**
	 * シーンをレンダリングする
	 * 
	 * @param combinedBitmap 描画先のビットマップ
	 */
	public void renderSceneTo(Bitmap combinedBitmap) {
		//サイズを差し替え
		this.scene.setBounds(0, 0, combinedBitmap.getWidth(), combinedBitmap.getHeight());
		// The bounds now match the photo, so the scene lays itself out at photo size, and the
		// character layer is placed against this canvas's height.
		Canvas canvas = new Canvas(combinedBitmap);

		//画像を描画
		drawEffectLayer(canvas);	//エフェクト
		drawCharacterLayer(canvas);	//キャラ
		drawSpeechBubble(canvas);	//吹き出し
		// Same layer order as renderPreview, so a saved photo matches what the preview showed.
		this.scene.draw(canvas);	//テキスト, 記号, ゲームの画像	

		//サイズを差し替え
		this.scene.setBounds(0, 0, 640, 480);
	}

	/**
	 * Re-rendering here picks up settings edited in the screens opened from this activity once the
	 * user comes back.
	 */
	@Override
	public void onStart() {
		super.onStart();

		//プレビューを再描画する
		renderPreview();
	}

	//キャラクターを描画する
	protected void drawCharacterLayer(Canvas canvas) {
		//設定 を読み込む
		SharedPreferences preferences = getSharedPreferences("com.evririx.gamecamera_preferences", MODE_PRIVATE);
		// 0 means no character; a positive value indexes R.array.character_types, and that name
		// plus "_poses" and "_centers" names the pose list and the centre-offset list.
		int characterType = preferences.getInt("character_type_key", 0);

		//キャラクターを適用
		if (characterType > 0) {
			int characterPose = preferences.getInt("character_pose_key", 0);
			// Defaults to index 2 of R.array.character_position_lines.
			int characterPositionIndex = preferences.getInt("character_position_key", 2);
			Resources res = getResources();
			String packageName = res.getResourcePackageName(R.array.character_types);
			String[] characterList = res.getStringArray(R.array.character_types);
			int poseListId = res.getIdentifier(characterList[characterType] + "_poses", "array", packageName);
			if (poseListId != 0) {
				String[] poseList = res.getStringArray(poseListId);
				int characterDrawableId = res.getIdentifier(poseList[characterPose], "drawable", packageName);
				if (characterDrawableId != 0) {
					int[] positionArray = res.getIntArray(R.array.character_position_lines);
					int centersId = res.getIdentifier(characterList[characterType] + "_centers", "array", packageName);
					if (centersId != 0) {
						int[] centersX = res.getIntArray(centersId);
						int x = positionArray[characterPositionIndex] - centersX[characterPose];
						int y = canvas.getHeight();
						Bitmap characterBmp = BitmapFactory.decodeResource(res, characterDrawableId);
						// Bottom-aligns the character with the canvas.
						y -= characterBmp.getHeight();
						canvas.drawBitmap(characterBmp, x, y, new Paint());
					}
				}
			}
		}
	}

	//画像を保存する
	protected void saveImage(Bitmap combinedBitmap) {
		// A null bitmap skips the write, but onImageReady(null) still runs at the end.
		if (combinedBitmap != null) {

			//設定 を読み込む
			SharedPreferences preferences = getSharedPreferences("com.evririx.gamecamera_preferences", MODE_PRIVATE);
			// JPEG quality from 0 to 100, defaulting to 95.
			int jpegCompressRate = preferences.getInt("jpeg_compress_rate_key", 95);

			//画像を保存する
			try {
				// createImagePath returns null when no free name was found or an exception
				// occurred.
				String filePath = createImagePath();
				if (filePath != null && filePath.length() > 0) {
					FileOutputStream out = new FileOutputStream(filePath);
					combinedBitmap.compress(Bitmap.CompressFormat.JPEG, jpegCompressRate, out);
					// The stream is closed before the gallery insert so that the file is complete
					// when it is indexed.
					out.close();

					//Galleryに追加する
					addToGallery(filePath);

					// The success toast shows only after both the write and the gallery insert
					// have returned.
					Toast.makeText(CameraActivity.this, R.string.dave_done, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CameraActivity.this, R.string.error_file_save, Toast.LENGTH_SHORT).show();
				}
			} catch (IOException e) {
				Toast.makeText(CameraActivity.this, R.string.error_file_save, Toast.LENGTH_SHORT).show();
			}
		}
		// Runs on success, on failure and on a null input alike.
		onImageReady(null);
	}

	/**
	 * frameType 0 means no bubble; otherwise the bubble is sized to its message at the origin,
	 * moved to the stored position and drawn.
	 */
	protected void drawSpeechBubble(Canvas canvas) {
		FukidashiSettings source = FukidashiPreference.loadSettings(CameraActivity.this);
		if (source.frameType > 0) {
			//描画する
			FukidashiDrawable drawable = new FukidashiDrawable(CameraActivity.this);
			drawable.applySettings(source);
			// Only the freshly loaded settings object is changed here; the stored preferences keep
			// the empty message.
			if (source.message == null || source.message.length() == 0) {
				source.message = getResources().getString(R.string.fukidashi_default_message);
			}
			Rect r = new Rect();
			// measureBubble fills r with the bubble's size, and the offset then moves it by
			// positionX and positionY.
			drawable.measureBubble(source.frameType, source.message, r);
			r.offset(source.positionX, source.positionY);//位置合わせする
			drawable.setBounds(r);
			drawable.draw(canvas);
		}
	}

	/**
	 * Opens the preference screen for modeIndex, using the same mode numbers as createDrawable,
	 * and returns true unconditionally.
	 */
	protected boolean openSettings() {
		/*
		 * 設定画面を開きます.
		 */
		Intent i = null;
		switch (this.modeIndex) {
		case 1:
			//RPG戦闘
			i =new Intent(CameraActivity.this, RPGBattlePreference.class);
			break;
		case 2:
			//選択肢決定システム
			i =new Intent(CameraActivity.this, SelectorPreference.class);
			break;
		case 3:
			//カードゲーム
			i =new Intent(CameraActivity.this, CardPreference.class);
			break;
		case 4:
			//ノベルゲーム
			i =new Intent(CameraActivity.this, ADVMessagePreference.class);
			break;
		case 5:
			//FPSゲーム
			i =new Intent(CameraActivity.this, FPSPreference.class);
			break;
		case 6:
			//格闘ゲーム
			i =new Intent(CameraActivity.this, FightingPreference.class);
			break;
		case 7:
			//コマンドバトル
			i =new Intent(CameraActivity.this, CommandPreference.class);
			break;
		default:
			//テキストモード
			i =new Intent(CameraActivity.this, SimpleTextPreference.class);
		}
		CameraActivity.this.startActivity(i);
		return true;
	}

	/**
	 * Looks for an unused name of the form GameCamera/gcam_<millis>.jpg under external storage, or
	 * returns null.
	 */
	protected String createImagePath() {
		String filePath = null;
		try {
			File gcamDir = new File(Environment.getExternalStorageDirectory(), "GameCamera");
			if (!gcamDir.exists()) {
				gcamDir.mkdir();
			}

			File file;
			long timestamp = System.currentTimeMillis();
			// Tries ten consecutive numbers starting at the current time, T through T+9, and
			// returns the first path with no existing file.
			for (int i=0; i < 10; i++) {
				filePath = Environment.getExternalStorageDirectory() + "/GameCamera/gcam_" + String.valueOf(timestamp + i) + ".jpg"; 

				file = new File(filePath);
				if (!file.exists()) {
					return filePath;
				}
			}
		} catch(Exception e) {
			Log.d("CameraActivity", e.toString());
		}
		//作成に失敗
		return null;
	}

	//画像を共有する
	protected void shareImage(Bitmap combinedBitmap) {
		// Writes to the fixed name tmp_share.jpg, so each share overwrites the previous file, then
		// hands a file URI to a send chooser.
		if (combinedBitmap != null) {

			//設定 を読み込む
			SharedPreferences preferences = getSharedPreferences("com.evririx.gamecamera_preferences", MODE_PRIVATE);
			int jpegCompressRate = preferences.getInt("jpeg_compress_rate_key", 95);

			//画像を保存する
			try {
				File gcamDir = new File(Environment.getExternalStorageDirectory(), "GameCamera");
				if (!gcamDir.exists()) {
					gcamDir.mkdir();
				}
				String filePath = Environment.getExternalStorageDirectory() + "/GameCamera/tmp_share.jpg";
				if (filePath != null && filePath.length() > 0) {

					//filePathに保存する
					FileOutputStream out = new FileOutputStream(filePath);
					combinedBitmap.compress(Bitmap.CompressFormat.JPEG, jpegCompressRate, out);
					out.close();

					//URIを取得する
					File f = new File(filePath);
					Uri uri = Uri.fromFile(f);

					Intent intent = new Intent(Intent.ACTION_SEND);//SEND
					intent.setType("image/jpg");
					intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);

					try {
						// ActivityNotFoundException here means no app can take the send, which
						// gets an error toast instead of a crash.
						startActivity(Intent.createChooser(intent, null));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(CameraActivity.this, R.string.error_activity_run, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(CameraActivity.this, R.string.error_activity_run, Toast.LENGTH_SHORT).show();
				}
			} catch (IOException e) {
				Toast.makeText(CameraActivity.this, R.string.error_activity_run, Toast.LENGTH_SHORT).show();
			}
		}
		// As with saveImage, this runs whatever happened above, including a null input.
		onImageReady(null);
	}

	/**
	 * The tapped row index of R.array.type_of_effects goes straight to onEffectChosen, so the
	 * array's order must match that switch.
	 */
	protected void showEffectDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_effect_type)
                .setItems(R.array.type_of_effects, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onEffectChosen(which);
                    }
                })
                .show();
    }

    /**
     * The discarded bitmap is not used; only the null completion signal is sent.
     */
    protected void onImageDiscarded(Bitmap discardedBitmap) {
        onImageReady(null);
    }

	/**
	 * Each of these screens edits preferences that the layer methods read, and onStart redraws the
	 * preview when the user returns.
	 */
	protected void openEffectSelect() {
		Intent intent = new Intent(CameraActivity.this, EffectSelectActivity.class);
		startActivity(intent);
	}

	protected void openCharacterSelect() {
		Intent intent = new Intent(CameraActivity.this, CharacterSelectActivity.class);
		startActivity(intent);
	}

	protected void openSpeechSettings() {
		Intent intent = new Intent(CameraActivity.this, FukidashiPreference.class);
		startActivity(intent);
	}

}
