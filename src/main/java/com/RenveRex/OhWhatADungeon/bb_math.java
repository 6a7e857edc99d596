/*
 * Wraps Math.abs for floats.
 */
package com.RenveRex.OhWhatADungeon;

class bb_math{
	public static float g_Abs2(float t_x){
		return Math.abs(t_x);
	}
}
