/*
 * Holds the application object and the update rate that GameActivity's loop reads.
 */
package com.RenveRex.OhWhatADungeon;

class bb_app{
	static c_App g__app;
	// Frames per second of GameActivity's loop
	static int g__updateRate=60;
	public static int g_SetUpdateRate(int t_hertz){
		g__updateRate=t_hertz;
		return 0;
	}
}
