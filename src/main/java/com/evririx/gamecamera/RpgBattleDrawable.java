/*
 * Draws an RPG battle overlay from an RpgBattleState passed in through accept, and draws nothing
 * until one has been given. layoutMode 0 draws up to four member status boxes across a translucent
 * top panel, sized from the bounds width, plus a bordered message box at the bottom of the bounds.
 * Any other layoutMode draws bitmap frames, HP gauges, names, HP and MP numbers, four command
 * labels and a selection arrow at fixed pixel positions taken from spriteLayout. Text and shape
 * helpers come from TextCanvasDrawable.
 */
package com.evririx.gamecamera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * RPG戦闘シーン
 * @file RpgBattleDrawable.java
 * 
 */
class RpgBattleDrawable extends TextCanvasDrawable {
	
	//描画レイアウト情報
	private static final int spriteLayout[] = {
		//コマンド枠背景
		R.drawable.rpg_command_frame, 0		, 340,
		//説明文背景
		R.drawable.rpg_text_frame	, 0		, 0,
		//説明文の位置
		0						, 23	, 5		,
		R.drawable.rpg_gauge	, 177	, 360	,//プレイヤー1ゲージ
		R.drawable.rpg_gauge	, 177	, 390	,//プレイヤー2ゲージ
		R.drawable.rpg_gauge	, 177	, 420	,//プレイヤー3ゲージ
		R.drawable.rpg_gauge	, 177	, 450	,//プレイヤー4ゲージ
		//ユニット名
		0						, 281	, 350	,
		0						, 281	, 380	,
		0						, 281	, 410	,
		0						, 281	, 440	,
		//HP
		0						, 443	, 350	,
		0						, 443	, 380	,
		0						, 443	, 410	,
		0						, 443	, 440	,
		//MP
		0						, 548	, 350	,
		0						, 548	, 380	,
		0						, 548	, 410	,
		0						, 548	, 440	,
		//選択カーソル →
		R.drawable.rpg_arrow	, 17	, 360	,//コマンド1カーソル
		R.drawable.rpg_arrow	, 17	, 388	,//コマンド2カーソル
		R.drawable.rpg_arrow	, 17	, 419	,//コマンド3カーソル
		R.drawable.rpg_arrow	, 17	, 449	,//コマンド4カーソル
		//戦闘コマンド
		0						, 36	, 350	,//コマンド1 文字
		0						, 36	, 380	,//コマンド2 文字
		0						, 36	, 410	,//コマンド3 文字
		0						, 36	, 440	 //コマンド4 文字
	};

	/**
	 * spriteLayout holds (resource id, x, y) triples, with entry n starting at 3n: 0 and 1 are
	 * frames, 2 is the message position, 3-6 gauges, 7-10 names, 11-14 HP, 15-18 MP, 19-22 arrows
	 * and 23-26 commands. Entries whose id is 0 only give text positions, so this should only be
	 * called for entries that carry a bitmap.
	 */
	private void drawSprite(Canvas canvas, Resources res, Paint paint, int spriteIndex) {
		/*
		 * ビットマップ描画
		 */
		Bitmap spriteSheet = BitmapFactory.decodeResource(res,
				RpgBattleDrawable.spriteLayout[spriteIndex*3+0]);
		canvas.drawBitmap(spriteSheet,
				RpgBattleDrawable.spriteLayout[spriteIndex*3+1],
				RpgBattleDrawable.spriteLayout[spriteIndex*3+2],
				paint);
		// The bitmap is decoded on every call and freed right after drawing.
		spriteSheet.recycle();
	}

	//シーン
	private RpgBattleState state = null;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	RpgBattleDrawable(Context context) {
		super(context);
	}

	@Override
	public void accept(RpgBattleState state) {
		// Only the reference is kept; draw reads its fields when it runs.
		this.state = state;
	}

	@Override
	public void draw(Canvas canvas) {
		
		// With no state accepted yet, the overlay stays blank.
		if (this.state == null) {
			return;//state変数が未設定
		}
		
		//共用のPaintを作成
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(this.getTypeface());

		//リソース参照を保持
		Resources res = this.getContext().getResources();
		
		/*
		 * 箇条書きシミュレーションモード
		 */
		if (this.state.layoutMode == 0) {
			//文字サイズを設定
			paint.setTextSize(30.0f);
			final Rect rect = new Rect();
			String sampleText = "HP:000";
			// "HP:000" at 30 px gives the line height used to stack the four text rows in each
			// status box.
			paint.getTextBounds(sampleText, 0, sampleText.length(), rect);

			Rect bounds = this.getBounds();//全体領域
			final int w = bounds.width();
			// One percent of the width; margin2 uses 1 instead when the width is below 100, so the
			// gaps never collapse to 0.
			int margin = w / 100; //margin

			//上領域 ステータス欄を描く
			int baseColor =
					(this.state.backgroundColor & 0x00ffffff) | ((this.state.backgroundAlpha & 0xff) << 24);
			// Keeps backgroundColor's RGB and puts backgroundAlpha in the top byte; for example,
			// 0x123456 with alpha 0x80 gives 0x80123456, filling a panel 170 px tall.
			this.fillRect(canvas, baseColor, 0, 0, w, 170);

			//マーカー色
			int borderC = 0;
			
			//ステータス描画 文字サイズ30px プレイヤー名 HP MP レベルを 描画
			String[] stateList = res.getStringArray(R.array.rpg_battle_state_list_entries);
			String name, hpStr = "0", mpStr = "0", expStr = "1";
			final int margin2 = (margin != 0) ? margin : 1;
			// Five gaps (left edge, three between boxes, right edge) share the width; at w = 640
			// the margin is 6 and statusW = 610 / 4 = 152.
			final int statusW = (w - margin2*5) / 4;//4人分の幅
			int x = margin2;
			
			//最大4人分の枠を描く
			int statusCount = this.state.memberCount;
			if (statusCount > 4) {
				statusCount = 4;
			}

			//4行の文字と3つの行間を高さ150の中央に配置する
			final int baseY = (150 - (rect.height()*4 + 10*3)) / 2;
			
			// baseY centres four text rows plus three 10 px gaps in 150 px; if the sample line
			// were 22 px tall, the first row would start at (150 - 118) / 2 = 16.
			for (int i=0; i< statusCount; i++) {
				//体力, MP, レベルをセット
				hpStr = "HP:" + this.state.members[i].hp;
				mpStr = "MP:" + this.state.members[i].mp;
				expStr = "LV:" + this.state.members[i].level;
				int hp = this.state.members[i].hp;
				int stateCode = this.state.members[i].stateCode;

				//背景枠を描く
				borderC = this.state.normalColor;//基本状態の枠色
				// Death outranks any status ailment for the border colour, and the fourth row
				// follows the same priority.
				if (hp <= 0) {
					borderC = this.state.deadColor;
				} else if (stateCode != 0) {
					borderC = this.state.abnormalColor;
				}
				this.fillRoundRectShape(canvas, borderC, x, 10, statusW, 150, 10, 5);

				//文字描画 プレイヤー名 HP MP レベル
				name = this.state.members[i].name;
				int y = baseY;
				for (int j=0; j< 4; j++) {
					String target = "";
					if (j == 0) {
						target = name;
					} else if (j == 1) {
						target = hpStr;
					} else if (j == 2) {
						target = mpStr;
					} else if (j == 3) {
						target = expStr;
						if (hp <= 0) {
							target = res.getString(R.string.rgp_state_dead);
						} else if (stateCode != 0) {
							// Codes 1 to 3 index stateList directly; 4 or above, or a negative
							// code, show the member's own stateText, falling back to stateList[4]
							// when that text is empty.
							if (stateCode >= 4 || stateCode < 0) {
								target = this.state.members[i].stateText;
								if (target == null || target.length() == 0) {
									target = stateList[4];//ステータス異常の項目
								}
							} else {
								target = stateList[stateCode];//ステータス名を取得
							}
						}
					}
					//中央揃えで描画
					drawText(canvas, target, x + (statusW - (int)(paint.measureText(target))) / 2, y, borderC, 30);
					y += rect.height() + 10;//次の行へ
				}
				x += statusW + margin2;//次の人のX座標へ
			}

			//下領域 メッセージ領域を描く
			int messageW = w - 20;
			int messageColor = this.state.normalColor;
			//下の メッセージ部分を 枠をつけて描く
			fillRoundRect(canvas, baseColor, 10, bounds.height()-100, messageW, 90, 10);
			fillRoundRectShape(canvas, messageColor, 10, bounds.height()-100, messageW, 90, 10, 5);

			//下の部分 描画する
			drawMultilineText(canvas, this.state.message, 20, bounds.height()-100+5, messageW, 90, messageColor, 30);
		} else {
			/*
			 * SRPGシミュレーションモード フォントサイズは固定
			 */
			paint.setTextSize(25.0f);
			
			//コマンドフレーム画像を描画
			this.drawSprite(canvas, res, paint, 0);

			//説明文フレーム画像を描画
			this.drawSprite(canvas, res, paint, 1);
			
			//説明文を描画
			String text = this.state.message;
			int color = this.state.normalColor;
			// The message is drawn at entry 2's position in a box 595 px wide and 27 px high.
			if (text.length() > 0) {
				//説明文を描画 文字列, 枠背景x, 枠背景y, 枠背景w, 枠背景h, 文字列色, 文字色
				this.drawMultilineText(canvas, text,
						RpgBattleDrawable.spriteLayout[2*3+1],
						RpgBattleDrawable.spriteLayout[2*3+2], 637-2*21, 27, color, 25);
			}
			
			/*
			 * HPゲージ描画
			 * 上限値を超えないようにする
			 */
			int hpCount = (this.state.memberCount > 4) ? 4 : this.state.memberCount;
			// The gauge bitmap is decoded once for all members and freed after the loop.
			Bitmap spriteSheet = BitmapFactory.decodeResource(res,
					R.drawable.rpg_gauge);
			int width = spriteSheet.getWidth(), height = spriteSheet.getHeight();
			for (int i=0; i< hpCount; i++) {
				int hpCurrent = this.state.members[i].hp;
				int hpMax = this.state.members[i].maxHp;
				// Raising hpMax to hpCurrent keeps the gauge within the bitmap width; for example,
				// a width of 200 with 30/120 HP gives 50 px, and a maxHp of 0 gives an empty
				// gauge.
				if (hpMax < hpCurrent) {
					hpMax = hpCurrent;
				}
				//HPゲージ描画
				int gaugeLength = (hpMax == 0) ? 0 : width * hpCurrent / hpMax;
				// Member i uses triples 3+i for the gauge, 7+i for the name, 11+i for HP and 15+i
				// for MP.
				int gaugeX = RpgBattleDrawable.spriteLayout[(3 + i)*3 + 1];
				int gaugeY = RpgBattleDrawable.spriteLayout[(3 + i)*3 + 2];
				canvas.drawBitmap(spriteSheet, new Rect(0, 0, gaugeLength, height),
						new Rect(gaugeX, gaugeY, gaugeX + gaugeLength, gaugeY + height),
						paint);
				//ユニット名描画
				int nameX = RpgBattleDrawable.spriteLayout[(7 + i)*3 + 1];
				int nameY = RpgBattleDrawable.spriteLayout[(7 + i)*3 + 2];
				this.drawText(canvas, this.state.members[i].name, nameX+8, nameY, color, 22);
				//HP描画
				this.drawWrappedText(canvas, String.valueOf(hpCurrent),
						RpgBattleDrawable.spriteLayout[(11 + i)*3 + 1],
						RpgBattleDrawable.spriteLayout[(11 + i)*3 + 2],
						215-118, 24, color, 22, 2);
				//MP描画
				int mpCurrent = this.state.members[i].mp;
				this.drawWrappedText(canvas, String.valueOf(mpCurrent),
						RpgBattleDrawable.spriteLayout[(15 + i)*3 + 1],
						RpgBattleDrawable.spriteLayout[(15 + i)*3 + 2],
						215-142, 24, color, 22, 2);
			}
			spriteSheet.recycle();
			
			/*
			 * 戦闘コマンドを書き込む
			 */
			for (int i=0; i< 4; i++) {
				//描画座標
				int x = RpgBattleDrawable.spriteLayout[(23 + i)*3 + 1];
				// All four command labels are drawn whatever memberCount is, at entries 23 to 26.
				int y = RpgBattleDrawable.spriteLayout[(23 + i)*3 + 2];
				//文字列描画
				this.drawText(canvas, this.state.commands[i], x, y, color, 22);
			}

			/*
			 * 選択カーソルを描画
			 */
			if (this.state.cursorIndex >= 0 && this.state.cursorIndex < 4) {
				//矢印画像
				Bitmap arrowSheet = BitmapFactory.decodeResource(res,
						R.drawable.rpg_arrow);
				// The arrow is drawn only for cursorIndex 0 to 3, at entries 19 to 22; any other
				// index hides it.
				int arrowX = RpgBattleDrawable.spriteLayout[(19 + this.state.cursorIndex)*3 + 1];
				int arrowY = RpgBattleDrawable.spriteLayout[(19 + this.state.cursorIndex)*3 + 2];
				canvas.drawBitmap(arrowSheet, arrowX, arrowY, paint);
				arrowSheet.recycle();
			}
		}
	}
}
