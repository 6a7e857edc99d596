/*
 * One seeded random generator, shared by the whole game.
 */
package com.RenveRex.OhWhatADungeon;

class bb_random{
	static int g_Seed=1234;
	// A float in [low,high) from the module's own linear congruential generator
	public static float g_Rnd2(float t_low,float t_high){
		// Int overflow wraps modulo 2^32. The >>>8 keeps the top 24 bits as 0..16777215, which the
		// division turns into [0,1).
		g_Seed=g_Seed*1664525+1013904223;
		return (float)((g_Seed>>>8)/16777216.0*(t_high-t_low)+t_low);
	}
}
