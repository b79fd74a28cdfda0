package com.evririx.gamecamera;

/**
 * State for the fighting overlay; players always holds two entries, created with null names.
 */
class FightingState {

	public PlayerState[] players;
	public int timer;
	public boolean showBanner;
	public int bannerIndex;

	public FightingState() {
		players = new PlayerState[2];
		for (int i = 0; i < 2; i++) {
			players[i] = new PlayerState();
		}
	}

	/**
	 * Gauge is a percentage, 0 to 100; combo runs 0 to 4.
	 */
	public class PlayerState {
		public String name;
		public int gauge;
		public int combo;
	}
}
