/*
 * Plays games with startGame and run to check two things: pausing freezes the game loop, and a
 * finished game's score is filed in the table, saved, and loaded again by a fresh launch.
 */
package com.RenveRex.OhWhatADungeon;

import static com.RenveRex.OhWhatADungeon.GameTest.*;
import static com.RenveRex.OhWhatADungeon.Play.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers="w1280dp-h720dp-land-mdpi")
public class ScoresTest{
	/**
	 * Holds the game's own array, so writes here change the table directly. The read-back check
	 * after launch passes only if loading fills this same array in place.
	 */
	static final int[] SCORE=bb_agaw.g_AGAW_Score;

	@Test
	public void pauseStopsThePlayUntilResume() throws Exception{
		startGame();
		run("BACK");
		assertEquals(1,bb_agaw.g_AGAW_Paused);
		// plr[22] counts down every frame that p_Game runs
		float count=PLR[22];
		run("10");
		assertEquals(count,PLR[22],0);
		run("ENTER 1");
		assertEquals(0,bb_agaw.g_AGAW_Paused);
		assertNotEquals(count,PLR[22],0);
	}

	@Test
	public void aFinishedGameIsFiledInTheTableAndReadBackByTheNextLaunch() throws Exception{
		startGame();
		System.arraycopy(new int[]{100,80,70,60,40,11,12,13,14,15},0,SCORE,40,10);
		PLR[50]=70;
		PLR[51]=-1;
		// Health below zero ends the game on the next frame; 181 more frames bring it back to the
		// menu.
		run("1");
		assertEquals(2,bb_agaw.g_AGAW_EndofGame);
		run("181 1");
		assertEquals(0,bb_agaw.g_AGAW_GameMode);
		assertEquals(2,MENU[0]);
		assertEquals(3,bb_agaw.g_AGAW_LastRank);
		// Starting from 100,80,70,60,40, the first five slots take the new 70 at rank 3 and drop
		// 40; the next five take 70 in front and drop 15.
		int[] filed={100,80,70,70,60,70,11,12,13,14};
		assertArrayEquals(filed,Arrays.copyOfRange(SCORE,40,50));
		String id=bb_agaw.g_MyUserID();
		Arrays.fill(SCORE,0);
		bb_agaw.g__userID="";
		bb_agaw.g_AGAW_LastPlay=0;
		launch();
		assertArrayEquals(filed,Arrays.copyOfRange(SCORE,40,50));
		assertEquals(id,bb_agaw.g_MyUserID());
		// the scoreboard of the difficulty menu shows the board last played
		run("62 ENTER 10");
		assertTrue(texts().contains("1. 100"));
	}
}
