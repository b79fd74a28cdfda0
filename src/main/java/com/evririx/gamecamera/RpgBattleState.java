package com.evririx.gamecamera;

/**
 * State for the RPG battle scene. members and commands always hold four entries; members are
 * created with null text, commands start as null.
 */
class RpgBattleState {
	public int layoutMode;
	public int backgroundColor;
	public int backgroundAlpha;
	/**
	 * memberCount is separate from members.length, which is always 4.
	 */
	public int memberCount;
	public MemberState[] members;
	public int normalColor;
	public int deadColor;
	public int abnormalColor;
	public String message;
	public String[] commands;
	public int cursorIndex;

	public RpgBattleState() {
		members = new MemberState[4];
		for (int i = 0; i < 4; i++) {
			// MemberState is an inner class, so it is built here with this instance as its
			// enclosing object; no slot is ever null.
			members[i] = new MemberState();
		}
		commands = new String[4];
	}

	/**
	 * stateCode 0 is normal, 1 to 3 name a built-in condition and 4 shows stateText.
	 */
	public class MemberState {
		public String name;
		public int hp;
		public int maxHp;
		public int mp;
		public int level;
		public int stateCode;
		public String stateText;
	}
}
