/*
 * Holds the fixed taunts shown after a level is won, looked up by index.
 */
package com.zalrevex.sb_lite2;

public class WinPhrases {
	
	/**
	 * The phrases proper start at index 1, so valid lookups run from 1 to 10.
	 */
	public static final String[] phrases = {"",
		"Getting tired yet?",
		"Bet you can't complete the next level so easy!",
		"We gave you way too much time for this level!",
		"Aren't you a clever one!",
		"You're using Hint and Undo too much!",
		"Don't you have something better to do??",
		"I think you're cheating.",
		"Think faster!",
		"Wow, you are really stubborn!",
		"Wanna play a puzzle with 30 droplets?",
	};
	
}
