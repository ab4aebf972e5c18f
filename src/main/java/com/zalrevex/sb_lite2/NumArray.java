/*
 * Lookup tables that map an int index to a drawable resource id. bigNumbers, smallNumbers and
 * gameNumbers each have ten entries, so indices 0 to 9 are valid. timerImg has nine entries,
 * indices 0 to 8. An index outside a table's range throws ArrayIndexOutOfBoundsException. final
 * fixes only each array reference; its elements can still be reassigned.
 */
package com.zalrevex.sb_lite2;

public class NumArray {
		/**
		 * Index 0 selects the first listed image, so a value 0 to 9 indexes directly with no
		 * offset.
		 */
		public static final int[] bigNumbers = 
			new int[]{
				R.drawable.roman_big_numbers_46,
				R.drawable.roman_big_numbers_47,
				R.drawable.roman_big_numbers_48,
				R.drawable.roman_big_numbers_49,
				R.drawable.roman_big_numbers_50,
				R.drawable.roman_big_numbers_51,
				R.drawable.roman_big_numbers_52,
				R.drawable.roman_big_numbers_53,
				R.drawable.roman_big_numbers_54,
				R.drawable.roman_big_numbers_55
			};
			
			public static final int[] smallNumbers = 
			new int[]{
				R.drawable.roman_small_numbers_0,
				R.drawable.roman_small_numbers_1,
				R.drawable.roman_small_numbers_2,
				R.drawable.roman_small_numbers_3,
				R.drawable.roman_small_numbers_4,
				R.drawable.roman_small_numbers_5,
				R.drawable.roman_small_numbers_6,
				R.drawable.roman_small_numbers_7,
				R.drawable.roman_small_numbers_8,
				R.drawable.roman_small_numbers_9
			};
			
			public static final int[] gameNumbers = 
			new int[]{
				R.drawable.count_dw_0,
				R.drawable.count_dw_1,
				R.drawable.count_dw_2,
				R.drawable.count_dw_3,
				R.drawable.count_dw_4,
				R.drawable.count_dw_5,
				R.drawable.count_dw_6,
				R.drawable.count_dw_7,
				R.drawable.count_dw_8,
				R.drawable.count_dw_9
			};
			
			/**
			 * Only nine frames: index 9 throws, unlike the ten-entry tables above.
			 */
			public static final int[] timerImg = 
			new int[]{
				R.drawable.t_f_1,
				R.drawable.t_f_2,
				R.drawable.t_f_3,
				R.drawable.t_f_4,
				R.drawable.t_f_5,
				R.drawable.t_f_6,
				R.drawable.t_f_7,
				R.drawable.t_f_8,
				R.drawable.t_f_9
			};
}
