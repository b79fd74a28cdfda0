package com.evririx.gamecamera;

/**
 * State for the fighting overlay; players always holds two entries, created with null text.
 */
class FightingState {

	public PlayerState[] players;
	public int timer;
	public boolean special;
	public int specialIndex;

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
		public String text;
		public int gauge;
		public int combo;
	}
}
