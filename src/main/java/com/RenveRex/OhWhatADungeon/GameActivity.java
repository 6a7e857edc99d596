/*
 * Runs the game inside a single Activity and a plain View. A Handler on the main looper calls
 * c_MyGame's p_OnUpdate at bb_app's rate and then invalidates the View, and the View's onDraw
 * calls p_OnRender. Sizes, touches, stick motion and keys are passed to bb_agaw's globals and
 * handlers, which the game reads during its next update. onPause and onResume stop and restart the
 * loop and the music together.
 */
package com.RenveRex.OhWhatADungeon;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

// The start: a View for the game and a frame loop at bb_app's update rate
public class GameActivity extends Activity{
	c_MyGame m_game;
	View m_view;
	boolean m_started=false;
	final Handler m_loop=new Handler(Looper.getMainLooper());
	final Runnable m_tick=new Runnable(){
		public void run(){
			// The next tick is posted before the update runs, so the pace holds even when an
			// update is slow. 1000/rate is whole milliseconds, so 60 gives 16 ms. Because that
			// tick is already queued, the "" case below has to remove it again.
			m_loop.postDelayed(this,1000/bb_app.g__updateRate);
			try{
				m_game.p_OnUpdate();
			}catch(RuntimeException t_e){
				// bb_std_lang.error("") ends the program
				if(!"".equals(t_e.getMessage())){
					// Any other message is rethrown out of the Handler callback.
					throw t_e;
				}
				m_loop.removeCallbacks(this);
				finish();
			}
			// The invalidate makes onDraw run, which renders the state this update produced.
			m_view.invalidate();
		}
	};
	@Override
	protected void onCreate(Bundle t_state){
		super.onCreate(t_state);
		bb_agaw.g__context=getApplicationContext();
		m_view=new View(this){
			@Override
			protected void onDraw(Canvas t_canvas){
				// This Canvas belongs to this onDraw call only, so rendering must happen inside
				// p_OnRender.
				bb_agaw.g__canvas=t_canvas;
				m_game.p_OnRender();
			}
			@Override
			protected void onSizeChanged(int t_w,int t_h,int t_ow,int t_oh){
				bb_agaw.g_jscrw=t_w;
				bb_agaw.g_jscrh=t_h;
			}
			@Override
			public boolean onTouchEvent(MotionEvent t_e){
				bb_agaw.g__onTouch(t_e);
				// Returning true consumes every touch, so the View keeps getting the moves and the
				// release that follow.
				return true;
			}
			@Override
			public boolean onGenericMotionEvent(MotionEvent t_e){
				bb_agaw.g__onStick(t_e);
				return true;
			}
		};
		m_view.setFocusable(true);
		setContentView(m_view);
		m_game=new c_MyGame().m_MyGame_new();
		m_game.p_OnCreate();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent t_e){
		bb_agaw.g__onKey(t_e);
		// the volume keys still set the volume
		int t_code=t_e.getKeyCode();
		return t_code==KeyEvent.KEYCODE_VOLUME_UP || t_code==KeyEvent.KEYCODE_VOLUME_DOWN || t_code==KeyEvent.KEYCODE_VOLUME_MUTE ? super.dispatchKeyEvent(t_e) : true;
	}
	@Override
	protected void onPause(){
		super.onPause();
		// The loop stops before the tune pauses, and onResume restarts both.
		m_loop.removeCallbacks(m_tick);
		if(bb_agaw.g__tune!=null){
			bb_agaw.g__tune.pause();
		}
	}
	@Override
	protected void onResume(){
		super.onResume();
		// The first onResume follows onCreate, so m_started skips p_OnResume for it and lets every
		// later resume through.
		if(m_started){
			m_game.p_OnResume();
		}
		m_started=true;
		if(bb_agaw.g__tune!=null){
			bb_agaw.g__tune.start();
		}
		m_loop.post(m_tick);
	}
}
