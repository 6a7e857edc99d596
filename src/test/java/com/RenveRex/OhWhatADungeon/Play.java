/*
 * Test harness shared with the other test classes through static import. launch starts a fresh
 * GameActivity and keeps it in a and its controller in c, and every later helper acts on that
 * activity. Game time moves only when frames idles the main looper, so key, tap and run advance
 * the game by whole 16 ms frames.
 */
package com.RenveRex.OhWhatADungeon;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

// The host's part: launches GameActivity on a 1280x720 screen and runs the steps of -Dplay; a key
// or a tap is held for its frames, then released for one
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers="w1280dp-h720dp-land-mdpi")
public class Play{
	/**
	 * Both are set by each launch, so a helper called before launch fails on a null activity.
	 */
	static ActivityController<GameActivity> c;
	static GameActivity a;
	static GameActivity launch(){
		// a tune of ten minutes: Robolectric's MediaPlayer doubles its pending messages at each loop
		ShadowMediaPlayer.setMediaInfoProvider(t_ds->new ShadowMediaPlayer.MediaInfo(600000,0));
		// as in a new process: no menu marks or sends left from an earlier launch
		java.util.Arrays.fill(bb_agaw.g_AGAW_MenuPos,0);
		bb_agaw.g_AGAW_CanSend=1;
		bb_asyncevent.g__finished.clear();
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// game is running when launch returns.
		c=Robolectric.buildActivity(GameActivity.class).setup();
		return a=c.get();
	}
	static void frames(int n){
		// Advances the looper clock by 16 ms per frame and runs whatever falls due, with no real
		// waiting; 62 frames is 992 ms of game time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L*n));
	}
	static void key(String name,int n){
		int code=KeyEvent.keyCodeFromString("KEYCODE_"+name);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,code));
		frames(n);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,code));
		// The trailing frame lets the game see the release before the next step begins.
		frames(1);
	}
	static void tap(float x,float y){
		long t=SystemClock.uptimeMillis();
		a.m_view.dispatchTouchEvent(MotionEvent.obtain(t,t,MotionEvent.ACTION_DOWN,x,y,0));
		frames(1);
		a.m_view.dispatchTouchEvent(MotionEvent.obtain(t,t+16,MotionEvent.ACTION_UP,x,y,0));
		frames(1);
	}
	static Bitmap shot(){
		Bitmap b=Bitmap.createBitmap(a.m_view.getWidth(),a.m_view.getHeight(),Bitmap.Config.ARGB_8888);
		a.m_view.draw(new Canvas(b));
		return b;
	}
	// The strings that the last frame draws
	static java.util.List<String> texts(){
		java.util.List<String> t=new java.util.ArrayList<>();
		// A canvas of the game's screen size whose drawText only records the string. Only the
		// drawText(String,float,float,Paint) overload is captured; any other drawing goes onto the
		// throwaway bitmap.
		Canvas rec=new Canvas(Bitmap.createBitmap(bb_agaw.g_jscrw,bb_agaw.g_jscrh,Bitmap.Config.ARGB_8888)){
			@Override
			public void drawText(String s,float x,float y,Paint p){
				t.add(s);
			}
		};
		// Replays the draw steps held in g__frame, so no new game frame runs.
		bb_agaw.g__frame.forEach(i->i.accept(rec));
		return t;
	}
	static void run(String script) throws Exception{
		for(String step:script.trim().split("\\s+")){
			String[] p=step.split(":");
			// A number runs that many frames, hold:KEY:N holds a key for N frames, tap:X:Y taps at
			// view pixels, and shot:NAME saves target/play/NAME.png. Any other step presses that
			// key for one frame. For example, 62 ENTER runs 62 frames, then holds ENTER for one
			// frame and releases it for another.
			if(step.matches("\\d+")){
				frames(Integer.parseInt(step));
			}else if(p[0].equals("hold")){
				key(p[1],Integer.parseInt(p[2]));
			}else if(p[0].equals("tap")){
				tap(Float.parseFloat(p[1]),Float.parseFloat(p[2]));
			}else if(p[0].equals("shot")){
				new File("target/play").mkdirs();
				try(FileOutputStream out=new FileOutputStream("target/play/"+p[1]+".png")){
					shot().compress(Bitmap.CompressFormat.PNG,100,out);
				}
			}else{
				key(step,1);
			}
			int[] m=bb_agaw.g_AGAW_MenuPos;
			float[] plr=bb_agaw.g_plr;
			System.out.printf("%-14s mode=%d optcred=%d menu=%d,%d,%d score=%.0f health=%.0f ammo=%.0f endofgame=%d%n",step,bb_agaw.g_AGAW_GameMode,
				bb_agaw.g_AGAW_OptCred,m[0],m[1],m[2],plr[50],plr[51],plr[55],bb_agaw.g_AGAW_EndofGame);
		}
	}
	@Test
	public void play() throws Exception{
		launch();
		// -Dplay replaces the whole script; the default walks from the menu into a game and saves
		// three screenshots.
		run(System.getProperty("play","62 shot:menu ENTER 5 ENTER 10 shot:game hold:DPAD_RIGHT:20 ENTER 5 shot:play"));
	}
}
