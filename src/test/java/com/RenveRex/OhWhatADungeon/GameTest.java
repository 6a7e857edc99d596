/*
 * Robolectric tests that drive the game through Play's helpers, covering loading, the menus and
 * the dungeon. They check the input and menu rules in bb_agaw and the rules of the grid and object
 * arrays. The screen is 1280 by 720 at mdpi, so dp equal pixels and tap coordinates match the
 * layout. Tests read and write the shared static arrays directly, through the aliases below.
 */
package com.RenveRex.OhWhatADungeon;

import static com.RenveRex.OhWhatADungeon.Play.*;
import static org.junit.Assert.*;

import android.content.res.Configuration;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers="w1280dp-h720dp-land-mdpi")
public class GameTest{
	/**
	 * These are aliases of the static arrays, so a write here changes the running game.
	 */
	static final int[] MENU=bb_agaw.g_AGAW_MenuPos;
	static final float[] GRID=bb_agaw.g_grid;
	static final float[] OBJ=bb_agaw.g_obj;
	static final float[] PLR=bb_agaw.g_plr;

	static int cell(float x,float y){
		// Gives the index of a cell's first float: cell(3,2) is (2*520+3)*10 = 10430.
		return ((int)y*520+(int)x)*10;
	}
	// Launches, loads, chooses Normal and waits for the dungeon
	static c_MyGame startGame() throws Exception{
		launch();
		run("62 ENTER ENTER");
		while(a.m_game.m_Maker!=5){
			frames(1);
		}
		return a.m_game;
	}

	@Test
	public void loadingEndsInTheMainMenuWithItsImagesAndSounds() throws Exception{
		launch();
		frames(59);
		// Loading must finish on exactly the 60th frame.
		assertEquals(61,bb_agaw.g_AGAW_Loader);
		frames(1);
		assertEquals(0,bb_agaw.g_AGAW_Loader);
		assertEquals(0,bb_agaw.g_AGAW_GameMode);
		for(int id:new int[]{1,2,3,67,68,69,70,71,72,73,74,81,82,90,91,95,96}){
			assertNotNull("image "+id,bb_agaw.g__img[id]);
		}
		for(int id:new int[]{1,2,3,4,5,6,7,8,11,12,13,14,15,16,95,96,98,99}){
			assertNotEquals("sound "+id,0,bb_agaw.g__sfx[id]);
		}
		// Image 95's sheet must hold 1024 frames, counted as columns times rows.
		assertEquals(1024,bb_agaw.g__img[95].getWidth()/bb_agaw.g__imgW[95]*(bb_agaw.g__img[95].getHeight()/bb_agaw.g__imgH[95]));
	}

	@Test
	public void mainMenuKeysStopAtTheEndsAndATapHighlightsThenSelects() throws Exception{
		launch();
		run("62 DPAD_UP");
		// Up at the top stays at 0, and four downs stop at 3, the last of the four items.
		assertEquals(0,MENU[1]);
		run("DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN");
		assertEquals(3,MENU[1]);
		// Start Game, Name, Options, Credits stand 40 pixels apart from y=560, from x=320
		run("tap:340:560");
		// The first tap only marks Start Game; the second chooses it.
		assertEquals(0,MENU[1]);
		assertEquals(1,MENU[0]);
		run("tap:340:560");
		assertEquals(2,MENU[0]);
	}

	@Test
	public void difficultyMenuWrapsAndGoesBack() throws Exception{
		launch();
		run("62 ENTER");
		assertEquals(2,MENU[0]);
		// Difficulty starts at 1. Two downs wrap 1, 2, 0, and up from 0 wraps to 2.
		assertEquals(1,MENU[2]);
		run("DPAD_DOWN DPAD_DOWN");
		assertEquals(0,MENU[2]);
		run("DPAD_UP");
		assertEquals(2,MENU[2]);
		// Each way back must reach menu 1, and ENTER must return to difficulty.
		for(String back:new String[]{"BACK","BUTTON_B","tap:64:64"}){
			run(back);
			assertEquals(back,1,MENU[0]);
			run("ENTER");
			assertEquals(2,MENU[0]);
		}
	}

	@Test
	public void theDungeonKeepsItsRules() throws Exception{
		c_MyGame game=startGame();
		assertEquals(10,bb_agaw.g_AGAW_GameMode);
		assertEquals(2,bb_agaw.g_AGAW_GameType);
		for(int n=0;n<=511;n++){
			// The product is 1 when every one of these edge cells holds 1 in field 0, the value
			// the move test uses for a wall.
			assertEquals(1.0f,GRID[cell(n,0)]*GRID[cell(n,511)]*GRID[cell(0,n)]*GRID[cell(511,n)],0);
		}
		int start=cell(PLR[1],PLR[2]);
		assertEquals(0.0f,GRID[start],0);
		assertTrue(GRID[start+8]>0);
		int doors=0;
		// Scans rows 0 to 511 one cell at a time. Field 8 at 99 counts as a door, which must be
		// floor with field 9 at 1.
		for(int i=0;i<520*512*10;i+=10){
			if(GRID[i+8]==99){
				doors++;
				assertEquals(0.0f,GRID[i],0);
				assertEquals(1.0f,GRID[i+9],0);
			}
		}
		assertTrue(doors>0);
		assertTrue(game.m_MaxSpawn>0 && game.m_MaxSpawn<=1000);
		// Each live record, one whose field 0 is above 0, must stand on floor and more than 31
		// cells from the player.
		for(int m=0;m<=game.m_MaxSpawn;m++){
			if(OBJ[m*10]>0){
				int i=cell(OBJ[m*10+1],OBJ[m*10+2]);
				assertEquals(0.0f,GRID[i],0);
				assertTrue(GRID[i+8]>0);
				assertTrue(Math.hypot(OBJ[m*10+1]-PLR[1],OBJ[m*10+2]-PLR[2])>31);
			}
		}
	}

	// Clears a row of floor from the player to the right
	static void floorRight(int cells){
		for(int n=0;n<=cells;n++){
			int i=cell(PLR[1]+n,PLR[2]);
			// Field 0 at 0 is floor; field 8 is set above 0, as the start cell requires, and field
			// 5 is cleared.
			GRID[i]=0;
			GRID[i+8]=1;
			GRID[i+5]=0;
		}
	}

	@Test
	public void aMoveTakesEightFramesACellAndAWallBlocksIt() throws Exception{
		startGame();
		floorRight(1);
		float x=PLR[1];
		// the step starts in the first frame and lands eight frames later
		run("hold:DPAD_RIGHT:7");
		assertEquals(x,PLR[1],0);
		run("1");
		assertEquals(x+1,PLR[1],0);
		// A 1 in field 0 of the next cell must stop the step however long the key is held.
		GRID[cell(PLR[1]+1,PLR[2])]=1;
		run("hold:DPAD_RIGHT:20");
		assertEquals(x+1,PLR[1],0);
	}

	static void motion(int action,float x,float y,int source){
		MotionEvent e=MotionEvent.obtain(0,0,action,x,y,0);
		e.setSource(source);
		// The event goes through the View's generic motion path, which bb_agaw.g__onStick handles.
		a.m_view.dispatchGenericMotionEvent(e);
	}
	@Test
	public void aMouseMovesNoOneTheStickDoesAndTheVolumeKeysAreLeftToTheWindow() throws Exception{
		startGame();
		floorRight(2);
		float x=PLR[1],y=PLR[2];
		// A mouse hover is not a joystick source, so g__onStick leaves the stick alone.
		motion(MotionEvent.ACTION_HOVER_MOVE,1200,700,InputDevice.SOURCE_MOUSE);
		run("20");
		assertEquals(x,PLR[1],0);
		assertEquals(y,PLR[2],0);
		// The stick counts only through g__mix, so this one-cell move needs MixControls to be on.
		motion(MotionEvent.ACTION_MOVE,1,0,InputDevice.SOURCE_JOYSTICK);
		run("9");
		assertEquals(x+1,PLR[1],0);
		// Centring the stick stops any further moves.
		motion(MotionEvent.ACTION_MOVE,0,0,InputDevice.SOURCE_JOYSTICK);
		// Volume keys go to the superclass, which returns false here, instead of being consumed.
		assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void aConfigurationChangeKeepsTheGameAndLeavingPausesTheMusic() throws Exception{
		startGame();
		c.pause();
		// onPause pauses the tune, and onResume starts it again.
		assertFalse(bb_agaw.g__tune.isPlaying());
		c.resume();
		assertTrue(bb_agaw.g__tune.isPlaying());
		// a controller or keyboard connected, a window resized, dark mode
		Configuration cfg=new Configuration(a.getResources().getConfiguration());
		// Turns DPAD navigation into TRACKBALL and TRACKBALL into DPAD.
		cfg.navigation=Configuration.NAVIGATION_DPAD+Configuration.NAVIGATION_TRACKBALL-cfg.navigation;
		cfg.screenWidthDp-=100;
		// The XOR flips the night-mode bits.
		cfg.uiMode^=Configuration.UI_MODE_NIGHT_MASK;
		c.configurationChange(cfg);
		run("5");
		// The change must not restart the game: the mode is still 10, and assertSame requires the
		// identical instance.
		assertEquals(10,bb_agaw.g_AGAW_GameMode);
		assertSame(a,c.get());
	}

	@Test
	public void aShotCostsAmmoAndAHitTakesAnEnemysHealth() throws Exception{
		startGame();
		floorRight(4);
		PLR[5]=2;
		// An enemy of type 3 three cells to the right of the player
		System.arraycopy(new float[]{3,PLR[1]+3,PLR[2],0,0,0,3,30,0,0},0,OBJ,0,10);
		run("ENTER 3");
		assertEquals(0,PLR[55],0);
		assertEquals(2,OBJ[6],0);
		assertEquals(1,PLR[50],0);
		// With PLR[55] refilled to 10 and field 7 back at 30, the next shot costs one and brings
		// the score to 9.
		PLR[55]=10;
		OBJ[7]=30;
		run("ENTER 3");
		assertEquals(9,PLR[55],0);
		assertEquals(1+1+2+5,PLR[50],0);
	}

	@Test
	public void randIsInclusiveSplitKeepsEmptyFieldsAndAHeldKeyActsOnce() throws Exception{
		boolean low=false,high=false;
		for(int n=0;n<1000;n++){
			// All 1000 draws from -5..5 must stay inside the range, and both ends must come up.
			int r=bb_agaw.g_Rand(-5,5);
			assertTrue(r>=-5 && r<=5);
			low|=r==-5;
			high|=r==5;
		}
		assertTrue(low && high);
		assertArrayEquals(new String[]{"a","","b",""},bb_std_lang.split("a{{b{","{"));
		launch();
		// Ten frames of a held key must move the mark only once.
		run("62 hold:DPAD_DOWN:10");
		assertEquals(1,MENU[1]);
	}
}
