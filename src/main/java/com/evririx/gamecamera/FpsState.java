package com.evririx.gamecamera;

/**
 * State for the FPS overlay; time is shown as two digits (0 to 99) and life is a percentage.
 */
class FpsState {
	public String message;
	public boolean isShowMessage;
	public boolean isShowAim;
	public int textColor;
	public int messageTransparency;
	public int time;
	public int life;
	public int bulletCount;
}
