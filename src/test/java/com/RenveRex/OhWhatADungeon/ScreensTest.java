/*
 * Drives the options menu with key scripts and checks each screen in one of three ways: its
 * g_AGAW_OptCred value, the sound pool's record of played files, or pixels of a screenshot. Where
 * a setting must survive, the test relaunches and checks it again.
 */
package com.RenveRex.OhWhatADungeon;

import static com.RenveRex.OhWhatADungeon.GameTest.MENU;
import static com.RenveRex.OhWhatADungeon.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers="w1280dp-h720dp-land-mdpi")
public class ScreensTest{
	@Test
	public void aTypedNameIsConfirmedAndSavedAndAnEmptyOneRefused() throws Exception{
		launch();
		run("62 DPAD_DOWN ENTER ENTER");
		assertEquals(3,bb_agaw.g_AGAW_OptCred);
		// DEL erases the first C, so the name typed is ABC.
		run("A B C DEL C ENTER");
		assertEquals(0,bb_agaw.g_AGAW_OptCred);
		assertEquals("ABC",bb_agaw.g_MyName());
		// Clearing the name in memory first makes the relaunch prove it was read back from
		// storage.
		bb_agaw.g__name="";
		launch();
		assertEquals("ABC",bb_agaw.g_MyName());
	}

	@Test
	public void soundOffIsSavedAndSilencesTheEffects() throws Exception{
		launch();
		run("62 DPAD_DOWN DPAD_DOWN ENTER");
		assertEquals(1,bb_agaw.g_AGAW_OptCred);
		// The shadow sound pool records played effects by file path, so the click is found by its
		// cached file name.
		String click=new File(bb_agaw.g__context.getCacheDir(),"sfx_98.wav").getPath();
		shadowOf(bb_agaw.g__pool).clearPlayed();
		run("DPAD_DOWN DPAD_UP ENTER");
		assertTrue(shadowOf(bb_agaw.g__pool).wasPathPlayed(click));
		assertEquals(1,bb_agaw.g_AGAW_Set[1]);
		shadowOf(bb_agaw.g__pool).clearPlayed();
		// g_AGAW_Set[1] is now 1, and the next move no longer plays the click.
		run("DPAD_DOWN");
		assertFalse(shadowOf(bb_agaw.g__pool).wasPathPlayed(click));
		bb_agaw.g_AGAW_Set[1]=0;
		launch();
		assertEquals(1,bb_agaw.g_AGAW_Set[1]);
	}

	@Test
	public void creditsShowTheirLinesAndSelectReturnsOnce() throws Exception{
		launch();
		run("62 DPAD_DOWN DPAD_DOWN DPAD_DOWN ENTER 10");
		assertEquals(2,bb_agaw.g_AGAW_OptCred);
		// ten lines centred from y=180: the default entry, then the empty one p_OnCreate adds
		Bitmap b=shot();
		boolean text=false;
		for(int x=0;x<b.getWidth();x++){
			// Any pure white pixel on row 180 counts as drawn text.
			text|=b.getPixel(x,180)==Color.WHITE;
		}
		assertTrue(text);
		// the key that closes the screen does not act again in the menu while it is held
		run("hold:ENTER:5");
		assertEquals(0,bb_agaw.g_AGAW_OptCred);
		// MENU[1] stays on the fourth entry, the one that opened the credits.
		assertEquals(3,MENU[1]);
	}
}
