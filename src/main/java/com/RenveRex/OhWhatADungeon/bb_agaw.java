/*
 * Holds the game's shared state in static arrays and flags, and the services the game calls every
 * frame. During an update, drawing calls are queued as closures that capture the colour, scale and
 * rotation current at that moment. g_Buffer seals them into g__frame, and g_RenderWorld replays
 * that list on the View's Canvas. Events from GameActivity land in raw key and touch state, which
 * g_UpdateWorld latches once per frame for g_PlayKey, the control axes and the menus. g_LockKeys
 * and g__release make a press act once, and settings, scores and the name persist in
 * SharedPreferences.
 */
package com.RenveRex.OhWhatADungeon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.function.Consumer;

// The framework: globals, draw buffer and renderer, input, sound, menus and screens, scores, saving, online
class bb_agaw{
	/**
	 * Cells of 10 floats on a 520-wide grid: cell x,y starts at (y*520+x)*10.
	 */
	static float[] g_grid=new float[520*520*10];
	/**
	 * Records of 10 floats each; record m starts at m*10.
	 */
	static float[] g_obj=new float[10010];
	/**
	 * [50] is the score, which g_Gimme adds to and ShowScores and GameOver print; [8] and [9] are
	 * g_Gimme's default pop-up position.
	 */
	static float[] g_plr=new float[100];
	/**
	 * Only index 0 gates the menus and the pause. g_LockKeys sets it and g__release clears it once
	 * everything is let go.
	 */
	static int[] g_kdis=new int[10];
	/**
	 * Indexed by controller number minus one; a non-zero entry drops that controller's keys and
	 * stick.
	 */
	static int[] g_Joy_Disable=new int[10];
	/**
	 * Holds the mark of each menu: 20 is the pause menu, 21 the options, and 47 the screens' slide
	 * offset.
	 */
	static int[] g_AGAW_MenuPos=new int[50];
	/**
	 * Four boards of 20 slots each; g_Draw_Scoreboard reads five slots from LastPlay*20.
	 */
	static int[] g_AGAW_Score=new int[80];
	static int[] g_AGAW_OnScore=new int[80];
	static String[] g_AGAW_OnName=java.util.Collections.nCopies(80,"").toArray(new String[80]);
	/**
	 * Read by g_PlaySFX and g_PlayTune, and written by g_Save as a comma list.
	 */
	static int[] g_AGAW_Set=new int[101];
	/**
	 * The size stays at 1280 by 720 until the View's first onSizeChanged.
	 */
	static int g_jscrw=1280;
	static int g_jscrh=720;
	static int g_mdAll=0;
	static int g_HasQuit=0;
	static int g_Sprtup=0;
	static int g_AGAW_AllowName=0;
	static int g_AGAW_CanSend=1;
	static int g_AGAW_EndofGame=0;
	static int g_AGAW_ForceSend=0;
	static int g_AGAW_GameMode=0;
	static int g_AGAW_GameNum=0;
	static int g_AGAW_GameType=0;
	static int g_AGAW_GameVersion=1;
	static int g_AGAW_HasBadges=0;
	static int g_AGAW_LastPlay=0;
	/**
	 * With -1, g_Draw_Scoreboard highlights none of its rows 0 to 4.
	 */
	static int g_AGAW_LastRank=-1;
	static int g_AGAW_Levels=0;
	static int g_AGAW_Loader=0;
	static int g_AGAW_OnlineBoard=0;
	static int g_AGAW_OptCred=0;
	static int g_AGAW_Orientation=0;
	static int g_AGAW_Paused=0;
	static int g_AGAW_ScreenshotMode=0;
	static int g_AGAW_WebQueue=0;
	static String g_AGAW_WebReceived="";
	// Set by GameActivity: the app's context and, while it draws, the View's Canvas
	static Context g__context;
	static Canvas g__canvas;
	static String g__keyword="";
	static int g__ouya=0;
	static int g__mouseAnalogue=0;
	static int g__mix=0;
	// Control method: 0 keys or pad, 1 touch
	static int g__method=0;
	static int g__lastTouch=0;

	// Setup
	public static int g_SetGameNumber(int t_n){
		g_AGAW_GameNum=t_n;
		return 0;
	}
	public static int g_SetKeyword(String t_k){
		g__keyword=t_k;
		return 0;
	}
	public static int g_AllowName(int t_n){
		g_AGAW_AllowName=t_n;
		return 0;
	}
	public static int g_ShowQuitButton(int t_n){
		g_HasQuit=t_n;
		return 0;
	}
	public static int g_SetOUYA(int t_n){
		g__ouya=t_n;
		return 0;
	}
	public static int g_AllowMouseAnalogue(int t_n){
		g__mouseAnalogue=t_n;
		return 0;
	}
	public static int g_MixControls(int t_n){
		g__mix=t_n;
		return 0;
	}
	public static int g_SetSet(int t_n,int t_v){
		g_AGAW_Set[t_n]=t_v;
		return 0;
	}
	/**
	 * A type below 0 keeps the current game type, as GameOver's g_Goto(1,-1) does.
	 */
	public static int g_Goto(int t_mode,int t_type){
		g_AGAW_GameMode=t_mode;
		if(t_type>-1){
			g_AGAW_GameType=t_type;
		}
		return 0;
	}
	/**
	 * Each flag must be exactly 1 to clear its part. The end-of-game counter and the pause are
	 * reset in every case.
	 */
	public static int g_FlushGame(int t_plr,int t_obj,int t_parts){
		if(t_plr==1){
			java.util.Arrays.fill(g_plr,0.0f);
		}
		if(t_obj==1){
			java.util.Arrays.fill(g_obj,0.0f);
		}
		if(t_parts==1){
			g__parts.clear();
			g__pops.clear();
		}
		g_AGAW_EndofGame=0;
		g_AGAW_Paused=0;
		return 0;
	}

	// Drawing: calls made during an update go into a buffer that g_RenderWorld draws
	static float g__r=255.0f;
	static float g__g=255.0f;
	static float g__b=255.0f;
	static float g__a=1.0f;
	static float g__sx=1.0f;
	static float g__sy=1.0f;
	static float g__rot=0.0f;
	static int g__cls=Color.BLACK;
	/**
	 * The list is reused from frame to frame: slots below g_Sprtup are overwritten before the list
	 * grows.
	 */
	static ArrayList<Consumer<Canvas>> g__draw=new ArrayList<Consumer<Canvas>>();
	/**
	 * This is the last sealed frame, which g_Buffer replaces as a whole, so a redraw between two
	 * updates replays the same picture.
	 */
	static ArrayList<Consumer<Canvas>> g__frame=new ArrayList<Consumer<Canvas>>();
	static Typeface g__font=Typeface.DEFAULT;
	/**
	 * Writes at index g_Sprtup, overwriting a slot left from an earlier frame or appending past
	 * the end. A frame with fewer items leaves older entries beyond g_Sprtup, and g_Buffer does
	 * not copy them.
	 */
	static int g__add(Consumer<Canvas> t_item){
		if(g_Sprtup<g__draw.size()){
			g__draw.set(g_Sprtup,t_item);
		}else{
			g__draw.add(t_item);
		}
		g_Sprtup+=1;
		return 0;
	}
	/**
	 * Each call makes a new Paint, so every queued item keeps the colour that was current when it
	 * was queued. An alpha of 0..1 becomes 0..255, and the colour floats are truncated.
	 */
	static Paint g__paint(){
		Paint t_p=new Paint(Paint.ANTI_ALIAS_FLAG);
		t_p.setColor(Color.argb((int)(g__a*255.0f),(int)g__r,(int)g__g,(int)g__b));
		return t_p;
	}
	/**
	 * Sets opaque white, a scale of 1 both ways and no rotation; the clear colour and the font are
	 * left as they are.
	 */
	public static int g_ResetDraw(){
		g_SetCol(255.0f,255.0f,255.0f,1.0f);
		g_SetSize(1.0f,-37171.0f);
		g__rot=0.0f;
		return 0;
	}
	public static int g_SetCol(float t_r,float t_g,float t_b,float t_a){
		g__r=t_r;
		g__g=t_g;
		g__b=t_b;
		// An alpha of -100 keeps the current alpha, so g_Credits and the scoreboard can recolour
		// without undoing a fade.
		if(t_a!=-100.0f){
			g__a=t_a;
		}
		return 0;
	}
	public static int g_Alpha(float t_a){
		g__a=t_a;
		return 0;
	}
	public static int g_SetSize(float t_sx,float t_sy){
		g__sx=t_sx;
		// Passing -37171 as sy copies sx, so g_SetSize(2,-37171) scales by 2 both ways.
		g__sy=t_sy==-37171.0f ? t_sx : t_sy;
		return 0;
	}
	public static int g_SetRot(float t_deg){
		g__rot=t_deg;
		return 0;
	}
	public static int g_SetCLSCol(float t_r,float t_g,float t_b,float t_a){
		// g_RenderWorld clears to this colour before it draws the frame.
		g__cls=Color.argb((int)(t_a*255.0f),(int)t_r,(int)t_g,(int)t_b);
		return 0;
	}
	// The frame of an image centred on x,y with the current colour, alpha, scale and rotation
	public static int g_DrawImg(int t_img,float t_x,float t_y,int t_frame){
		// An id with no image loaded draws nothing and queues nothing.
		Bitmap t_bmp=g__img[t_img];
		if(t_bmp==null){
			return 0;
		}
		int t_fw=g__imgW[t_img];
		int t_fh=g__imgH[t_img];
		// Frames run in rows across the sheet. For example, a 128-wide sheet of 32-wide frames has
		// 4 columns, so frame 5 is column 1 of row 1: its source starts at x 32, y fh.
		int t_cols=t_bmp.getWidth()/t_fw;
		Rect t_src=new Rect(t_frame%t_cols*t_fw,t_frame/t_cols*t_fh,t_frame%t_cols*t_fw+t_fw,t_frame/t_cols*t_fh+t_fh);
		// The destination is centred on the origin, so the translate puts the frame's centre at
		// x,y and rotation and scale pivot there.
		RectF t_dst=new RectF(-t_fw/2.0f,-t_fh/2.0f,t_fw/2.0f,t_fh/2.0f);
		Paint t_p=g__paint();
		// A multiply-only lighting filter tints the bitmap by the current RGB, and white leaves it
		// unchanged; the alpha stays in the Paint.
		t_p.setColorFilter(new LightingColorFilter(t_p.getColor()&0xffffff,0));
		// Scale and rotation are copied now because the closure runs later, after the game may
		// have changed them.
		float t_sx=g__sx;
		float t_sy=g__sy;
		float t_rot=g__rot;
		return g__add(t_c->{
			t_c.save();
			t_c.translate(t_x,t_y);
			// Positive canvas degrees turn clockwise on a y-down screen, so the negation makes a
			// positive angle turn anticlockwise.
			t_c.rotate(-t_rot);
			t_c.scale(t_sx,t_sy);
			t_c.drawBitmap(t_bmp,t_src,t_dst,t_p);
			t_c.restore();
		});
	}
	/**
	 * x,y is the top-left corner and w,h the size; the current scale and rotation do not apply.
	 */
	public static int g_Rect(float t_x,float t_y,float t_w,float t_h,float t_p1,float t_p2){
		Paint t_p=g__paint();
		return g__add(t_c->t_c.drawRect(t_x,t_y,t_x+t_w,t_y+t_h,t_p));
	}
	public static int g_Triangle(float t_x1,float t_y1,float t_x2,float t_y2,float t_x3,float t_y3){
		Paint t_p=g__paint();
		Path t_path=new Path();
		t_path.moveTo(t_x1,t_y1);
		t_path.lineTo(t_x2,t_y2);
		t_path.lineTo(t_x3,t_y3);
		t_path.close();
		return g__add(t_c->t_c.drawPath(t_path,t_p));
	}
	// Text at the current scale, centred across x when cx is 1 and on y when cy is 1; returns its right edge
	public static int g_Text(float t_x,float t_y,String t_txt,float t_cx,float t_cy,float t_p1,float t_p2){
		Paint t_p=g__paint();
		t_p.setTypeface(g__font);
		// The text is 32 pixels high at scale 1 and follows only the x scale.
		t_p.setTextSize(32.0f*g__sx);
		float t_w=t_p.measureText(t_txt);
		float t_left=t_cx==1.0f ? t_x-t_w/2.0f : t_x;
		Paint.FontMetrics t_m=t_p.getFontMetrics();
		// Ascent is negative, so y-ascent puts the top of the text at y. The other branch centres
		// the text vertically: with ascent -30 and descent 8, the baseline is y+11.
		float t_base=t_cy==1.0f ? t_y-(t_m.ascent+t_m.descent)/2.0f : t_y-t_m.ascent;
		g__add(t_c->t_c.drawText(t_txt,t_left,t_base,t_p));
		// With cx 1 this is x plus half the width, and g__choose turns it back into that half
		// width.
		return (int)(t_left+t_w);
	}
	// Closes the frame's buffer, with the particles and score pop-ups on top
	public static int g_Buffer(){
		// Particles and pop-ups are drawn last, in white at scale 1, each with its own alpha.
		g_ResetDraw();
		for(float[] t_pt:g__parts){
			g_Alpha(t_pt[4]);
			g_DrawImg((int)t_pt[5],t_pt[0],t_pt[1],(int)t_pt[6]);
		}
		for(float[] t_pop:g__pops){
			g_Alpha(t_pop[2]);
			g_Text(t_pop[0],t_pop[1],"+"+(int)t_pop[3],1.0f,1.0f,0.0f,0.0f);
		}
		// Only the g_Sprtup items queued this frame are copied, so older slots past that point
		// stay out.
		g__frame=new ArrayList<Consumer<Canvas>>(g__draw.subList(0,g_Sprtup));
		return 0;
	}
	public static int g_RenderWorld(int t_p){
		// g__canvas is valid only inside the View's onDraw, so this must be called from the render
		// hook.
		g__canvas.drawColor(g__cls);
		for(Consumer<Canvas> t_item:g__frame){
			t_item.accept(g__canvas);
		}
		return 0;
	}

	// Loading
	static Bitmap[] g__img=new Bitmap[100];
	static int[] g__imgW=new int[100];
	static int[] g__imgH=new int[100];
	static int[] g__sfx=new int[100];
	static SoundPool g__pool;
	// gfx/<name>.png cut into fw x fh frames, left to right, top to bottom
	public static int g_LoadImg(int t_id,String t_name,int t_fw,int t_fh,int t_count){
		// An IOException becomes unchecked, so a missing asset fails the update that loads it.
		try(java.io.InputStream t_in=g__context.getAssets().open("gfx/"+t_name+".png")){
			g__img[t_id]=BitmapFactory.decodeStream(t_in);
		}catch(java.io.IOException t_e){
			throw new RuntimeException(t_e);
		}
		g__imgW[t_id]=t_fw;
		g__imgH[t_id]=t_fh;
		return 0;
	}
	public static int g_LoadFont(int t_id,String t_name){
		g__font=Typeface.create(t_name,Typeface.NORMAL);
		return 0;
	}
	// An asset copied to the cache, as SoundPool and MediaPlayer load from a path
	static String g__file(String t_asset){
		// Slashes become underscores so the cached name is flat, and the copy is rewritten on
		// every call.
		java.io.File t_f=new java.io.File(g__context.getCacheDir(),t_asset.replace('/','_'));
		try(java.io.InputStream t_in=g__context.getAssets().open(t_asset)){
			java.nio.file.Files.copy(t_in,t_f.toPath(),java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}catch(java.io.IOException t_e){
			throw new RuntimeException(t_e);
		}
		return t_f.getPath();
	}
	public static int g_LoadSFX(int t_id,int t_p){
		if(g__pool==null){
			// The pool is made on the first load and plays at most 8 sounds at once.
			g__pool=new SoundPool.Builder().setMaxStreams(8).build();
		}
		// The sound is read from sfx/<id>.wav. g_PlaySFX plays only entries that are non-zero, so
		// an id never loaded stays silent.
		g__sfx[t_id]=g__pool.load(g__file("sfx/"+t_id+".wav"),1);
		return 0;
	}

	// Sound: AGAW_Set[1] and [2] are 1 when the Sound and the Music options are off
	static MediaPlayer g__tune;
	public static int g_PlaySFX(int t_id,float t_vol,float t_rate,float t_pan){
		// A negative volume means full volume, and the Sound option multiplies it by 1 or 0. For
		// example, a volume of -1 with sound on gives 1.
		float t_v=(t_vol<0.0f ? 1.0f : t_vol)*(1-g_AGAW_Set[1]);
		if(t_v>0.0f && g__sfx[t_id]!=0){
			// Pan runs from -1 to 1 and lowers the opposite side: a pan of 0.5 gives left 0.5 and
			// right 1.
			g__pool.play(g__sfx[t_id],t_v*Math.min(1.0f,1.0f-t_pan),t_v*Math.min(1.0f,1.0f+t_pan),1,0,t_rate);
		}
		return 0;
	}
	public static int g_PlayTune(String t_name,int t_loop){
		// Only one tune plays at a time, so the old player is released first.
		g_StopTune();
		try{
			g__tune=new MediaPlayer();
			g__tune.setDataSource(g__file("music/"+t_name+".wav"));
			g__tune.setLooping(t_loop==1);
			// The Music option is applied once, here; prepare below blocks until the file is
			// ready.
			g__tune.setVolume(1-g_AGAW_Set[2],1-g_AGAW_Set[2]);
			g__tune.prepare();
			g__tune.start();
		}catch(java.io.IOException t_e){
			throw new RuntimeException(t_e);
		}
		return 0;
	}
	public static int g_StopTune(){
		if(g__tune!=null){
			g__tune.release();
			g__tune=null;
		}
		return 0;
	}

	// Input: GameActivity's View hands on its events, g_UpdateWorld reads them once a frame
	static boolean[] g__down=new boolean[KeyEvent.getMaxKeyCode()+1];
	static boolean[] g__hit=new boolean[KeyEvent.getMaxKeyCode()+1];
	static boolean[] g__held=new boolean[KeyEvent.getMaxKeyCode()+1];
	static boolean g__touch=false;
	static boolean g__touchHit=false;
	static float g__tx=0.0f;
	static float g__ty=0.0f;
	static float g__stickX=0.0f;
	static float g__stickY=0.0f;
	/**
	 * Collects the characters typed since the last frame, with '\b' for DEL; g_UpdateWorld moves
	 * them to g__typed.
	 */
	static StringBuilder g__typing=new StringBuilder();
	static String g__typed="";
	static boolean g__disabled(InputDevice t_dev){
		// Controller numbers start at 1; 0 means no game controller, and that case is never
		// disabled.
		return t_dev!=null && t_dev.getControllerNumber()>0 && g_Joy_Disable[t_dev.getControllerNumber()-1]!=0;
	}
	static int g__onKey(KeyEvent t_e){
		int t_code=t_e.getKeyCode();
		// Gamepad button codes count only after g_SetOUYA with a non-zero value, so the BUTTON_
		// codes in g_PlayKey depend on it.
		if(g__disabled(t_e.getDevice()) || KeyEvent.isGamepadButton(t_code) && g__ouya==0){
			return 0;
		}
		// Any key sends the guessed control method back to keys or pad.
		g__lastTouch=0;
		if(t_e.getAction()==KeyEvent.ACTION_DOWN){
			g__down[t_code]=true;
			g__hit[t_code]=true;
			if(t_code==KeyEvent.KEYCODE_DEL){
				g__typing.append('\b');
			}else if(t_e.getUnicodeChar()!=0){
				g__typing.append((char)t_e.getUnicodeChar());
			}
		}
		if(t_e.getAction()==KeyEvent.ACTION_UP){
			g__down[t_code]=false;
		}
		return 0;
	}
	static int g__onTouch(MotionEvent t_e){
		g__lastTouch=1;
		g__tx=t_e.getX();
		g__ty=t_e.getY();
		int t_a=t_e.getActionMasked();
		// A touch counts as down from DOWN through MOVE until UP or CANCEL. g__touchHit keeps a
		// tap that ends before the frame reads it.
		g__touch=t_a!=MotionEvent.ACTION_UP && t_a!=MotionEvent.ACTION_CANCEL;
		g__touchHit|=g__touch;
		return 0;
	}
	static int g__onStick(MotionEvent t_e){
		// a mouse or touchpad sends its position here too: only a joystick's axes are the stick
		if(t_e.isFromSource(InputDevice.SOURCE_JOYSTICK) && !g__disabled(t_e.getDevice())){
			g__lastTouch=0;
			g__stickX=t_e.getAxisValue(MotionEvent.AXIS_X);
			g__stickY=t_e.getAxisValue(MotionEvent.AXIS_Y);
		}
		return 0;
	}
	// A key or touch that went down and up between two frames still counts as held for one
	public static int g_UpdateWorld(){
		// This must run once per update, before anything reads input, because it is the only place
		// the latches are cleared.
		for(int t_c=0;t_c<g__held.length;t_c+=1){
			g__held[t_c]=g__down[t_c] || g__hit[t_c];
			g__hit[t_c]=false;
		}
		g_mdAll=g__touch || g__touchHit ? 1 : 0;
		g__touchHit=false;
		g__typed=g__typing.toString();
		g__typing.setLength(0);
		// The screen counts as portrait when it is taller than it is wide.
		g_AGAW_Orientation=g_jscrh>g_jscrw ? 1 : 0;
		// The loop walks backwards so a removal does not skip the next item. Alpha falls by 0.02 a
		// frame, so a particle lasts about 50 frames; a pop-up also rises one pixel a frame.
		for(int t_n=g__parts.size()-1;t_n>=0;t_n-=1){
			float[] t_pt=g__parts.get(t_n);
			t_pt[0]+=t_pt[2];
			t_pt[1]+=t_pt[3];
			t_pt[4]-=0.02f;
			if(t_pt[4]<=0.0f){
				g__parts.remove(t_n);
			}
		}
		for(int t_n=g__pops.size()-1;t_n>=0;t_n-=1){
			float[] t_pop=g__pops.get(t_n);
			t_pop[1]-=1.0f;
			t_pop[2]-=0.02f;
			if(t_pop[2]<=0.0f){
				g__pops.remove(t_n);
			}
		}
		return 0;
	}
	public static float g_PlayKey(int t_k,int t_p){
		int[] t_codes;
		// The codes are 0 up, 8 down, 3 left, 5 right, 10 select, 11 X, 12 escape or B, and 20
		// back, start or menu; any other code reads 0.
		switch(t_k){
			case 0:
				t_codes=new int[]{KeyEvent.KEYCODE_DPAD_UP};
				break;
			case 8:
				t_codes=new int[]{KeyEvent.KEYCODE_DPAD_DOWN};
				break;
			case 3:
				t_codes=new int[]{KeyEvent.KEYCODE_DPAD_LEFT};
				break;
			case 5:
				t_codes=new int[]{KeyEvent.KEYCODE_DPAD_RIGHT};
				break;
			case 10:
				t_codes=new int[]{KeyEvent.KEYCODE_ENTER,KeyEvent.KEYCODE_DPAD_CENTER,KeyEvent.KEYCODE_SPACE,KeyEvent.KEYCODE_BUTTON_A};
				break;
			case 11:
				t_codes=new int[]{KeyEvent.KEYCODE_BUTTON_X,KeyEvent.KEYCODE_X};
				break;
			case 12:
				t_codes=new int[]{KeyEvent.KEYCODE_ESCAPE,KeyEvent.KEYCODE_BUTTON_B};
				break;
			case 20:
				t_codes=new int[]{KeyEvent.KEYCODE_BACK,KeyEvent.KEYCODE_BUTTON_START,KeyEvent.KEYCODE_MENU};
				break;
			default:
				return 0.0f;
		}
		for(int t_c:t_codes){
			if(g__held[t_c]){
				return 1.0f;
			}
		}
		return 0.0f;
	}
	// -1..1 from the arrow keys, the stick (with MixControls) and, for touch, a held touch's direction from the centre
	static float g__control(float t_keys,float t_stick,float t_touch,float t_other){
		float t_v=t_keys+g__mix*t_stick;
		// A touch adds its unit direction from the screen centre, but only with AllowMouseAnalogue
		// 1, touch as the method and a touch down. The max(1, …) keeps a touch exactly at the
		// centre from dividing by zero. For example, a touch at 1000,360 on 1280 by 720 adds
		// 360/360 = 1 to x.
		if(g__mouseAnalogue==1 && g__method==1 && g_mdAll==1){
			t_v+=t_touch/(float)Math.max(1.0,Math.hypot(t_touch,t_other));
		}
		// For example, the right key plus a stick at 0.5 with mix 1 gives 1.5, which is clamped to
		// 1.
		return Math.max(-1.0f,Math.min(1.0f,t_v));
	}
	public static float g_ControlX(int t_p1,int t_p2){
		// The centre uses integer halves of the screen size.
		return g__control(g_PlayKey(5,0)-g_PlayKey(3,0),g__stickX,g__tx-g_jscrw/2,g__ty-g_jscrh/2);
	}
	public static float g_ControlY(int t_p1,int t_p2){
		return g__control(g_PlayKey(8,0)-g_PlayKey(0,0),g__stickY,g__ty-g_jscrh/2,g__tx-g_jscrw/2);
	}
	public static int g_GuessControlMethod(){
		// The method becomes touch if the last input was a touch, and keys otherwise.
		g__method=g__lastTouch;
		return 0;
	}
	public static int g_MouseIn(float t_x,float t_y,float t_w,float t_h){
		// The box is half-open and only counts while a touch is down or was tapped this frame.
		return g_mdAll==1 && g__tx>=t_x && g__tx<t_x+t_w && g__ty>=t_y && g__ty<t_y+t_h ? 1 : 0;
	}
	// Draws the frame; 1 while a touch is down on it
	public static int g_Button(int t_img,float t_x,float t_y,int t_frame){
		g_DrawImg(t_img,t_x,t_y,t_frame);
		// The hit box is the frame size times the current scale, centred like the image; rotation
		// is ignored.
		float t_w=g__imgW[t_img]*g__sx;
		float t_h=g__imgH[t_img]*g__sy;
		return g_MouseIn(t_x-t_w/2.0f,t_y-t_h/2.0f,t_w,t_h);
	}
	public static int g_LockKeys(){
		// Every entry is set, but g__release clears only index 0.
		java.util.Arrays.fill(g_kdis,1);
		return 0;
	}

	// Helpers
	public static int g_Rand(float t_low,float t_high){
		// Flooring over [low, high+1) makes both ends reachable: Rand(-5,5) floors values in
		// [-5,6) to -5..5. Using floor rather than a cast keeps -4.5 at -5.
		return (int)Math.floor(bb_random.g_Rnd2(t_low,t_high+1.0f));
	}
	public static int g_SeedRnd(int t_seed){
		// The value -37171650 seeds from the clock instead of using the value itself.
		bb_random.g_Seed=t_seed==-37171650 ? (int)System.nanoTime() : t_seed;
		return 0;
	}
	public static String g_Left(String t_s,int t_n){
		// If n is past the length, the whole string comes back.
		return t_s.substring(0,Math.min(t_n,t_s.length()));
	}
	public static String g_Right(String t_s,int t_n){
		return t_s.substring(Math.max(0,t_s.length()-t_n));
	}
	public static String g_rstr(String t_s,int t_n,String t_t){
		// Appends t_t, repeated n times, to t_s.
		return t_s+t_t.repeat(t_n);
	}

	// Play: particles {x,y,vx,vy,alpha,image,frame}, pop-ups {x,y,alpha,points}
	static ArrayList<float[]> g__parts=new ArrayList<float[]>();
	static ArrayList<float[]> g__pops=new ArrayList<float[]>();
	public static int g_Gimme(int t_points,float t_x,float t_y,int t_p){
		g_plr[50]=g_plr[50]+t_points;
		// An x of -3717 places the pop-up at plr[8],plr[9] instead of the given x,y.
		if(t_x==-3717.0f){
			t_x=g_plr[8];
			t_y=g_plr[9];
		}
		g__pops.add(new float[]{t_x,t_y,1.0f,t_points});
		return 0;
	}
	public static int g_ThrowParticle(float t_x,float t_y,int t_set,int t_frame,float t_angle,float t_speed){
		double t_r=t_angle*bb_std_lang.D2R;
		// The angle is in degrees and becomes a velocity per frame; the image id is 70+set, so set
		// 1 draws image 71.
		g__parts.add(new float[]{t_x,t_y,(float)Math.cos(t_r)*t_speed,(float)Math.sin(t_r)*t_speed,1.0f,70+t_set,t_frame});
		return 0;
	}
	public static int g_ShowScores(int t_p1,int t_p2,int t_p3,int t_p4,int t_p5,int t_p6){
		g_ResetDraw();
		g_Text(g_jscrw/2,32.0f,String.valueOf((int)g_plr[50]),1.0f,1.0f,0.0f,0.0f);
		return 0;
	}
	// Pause: BACK, ESCAPE or BUTTON_B; paused, Resume and Quit
	public static int g_InGame(){
		// The toggle needs kdis[0] to be 0 and then locks it, so a held BACK flips the pause only
		// once; after the end of the game it does nothing. Setting MenuPos[20] to 0 marks Resume
		// every time.
		if(g_kdis[0]==0 && (g_PlayKey(20,0)!=0.0f || g_PlayKey(12,0)!=0.0f) && g_AGAW_EndofGame==0){
			g_AGAW_Paused=1-g_AGAW_Paused;
			g_AGAW_MenuPos[20]=0;
			g_LockKeys();
		}
		if(g_AGAW_Paused==1){
			g_ResetDraw();
			g_SetSize(2.0f,-37171.0f);
			g_Text(g_jscrw/2,g_jscrh/2-96,"Paused",1.0f,1.0f,0.0f,0.0f);
			g_SetSize(1.5f,-37171.0f);
			int t_c=g__choose(new String[]{"Resume","Quit"},g_jscrw/2,g_jscrh/2,20);
			// Any choice unpauses, and Quit also ends the game.
			if(t_c>-1){
				g_AGAW_Paused=0;
			}
			if(t_c==1){
				g_EndGame(0);
			}
		}
		// Returning through g__release lets a later frame with nothing held accept the next press.
		return g__release();
	}
	public static int g_EndGame(int t_p){
		g_AGAW_EndofGame=1;
		return g_LockKeys();
	}
	// Game Over and the score for three seconds, or until select; then p_GotoMenu files the score
	public static int g_GameOver(){
		// Counts frames on this screen: at 60 updates a second, 180 frames is three seconds, and
		// select is ignored for the first 30.
		g_AGAW_EndofGame+=1;
		g_ResetDraw();
		g_SetSize(2.0f,-37171.0f);
		g_Text(g_jscrw/2,g_jscrh/2-40,"Game Over",1.0f,1.0f,0.0f,0.0f);
		g_Text(g_jscrw/2,g_jscrh/2+40,"Score "+(int)g_plr[50],1.0f,1.0f,0.0f,0.0f);
		if(g_AGAW_EndofGame>180 || g_AGAW_EndofGame>30 && g_kdis[0]==0 && g_PlayKey(10,0)!=0.0f){
			g_AGAW_EndofGame=0;
			g_LockKeys();
			// Mode 1 is entered with the game type kept.
			g_Goto(1,-1);
		}
		return g__release();
	}

	// Menus of the screens: up and down move the mark, select or a tap on the marked item chooses it,
	// a tap on another item marks it; MenuPos[t_pos] holds the mark
	static int g__choose(String[] t_items,float t_x,float t_y,int t_pos){
		int t_chosen=-1;
		for(int t_n=0;t_n<t_items.length;t_n+=1){
			boolean t_on=g_AGAW_MenuPos[t_pos]==t_n;
			// g_Text's right edge minus x is half the item's width, so the hit box spans twice
			// that around x and 56 pixels around the line. Rows are 64 apart, and the "> " widens
			// the marked item's box.
			float t_w=g_Text(t_x,t_y+t_n*64,(t_on ? "> " : "")+t_items[t_n],1.0f,1.0f,0.0f,0.0f)-t_x;
			if(g_kdis[0]==0 && (g_MouseIn(t_x-t_w,t_y+t_n*64-28,t_w*2.0f,56.0f)==1 || t_on && g_PlayKey(10,0)!=0.0f)){
				// Sound 99 plays when choosing and 98 when only moving the mark; both lock the
				// keys so one press acts once.
				if(t_on){
					t_chosen=t_n;
				}
				g_AGAW_MenuPos[t_pos]=t_n;
				g_PlaySFX(t_on ? 99 : 98,-1.0f,1.0f,0.0f);
				g_LockKeys();
			}
		}
		// Up works only above 0 and down only below the last item, so the mark stops at the ends;
		// holding both at once adds 0.
		if(g_kdis[0]==0 && g_PlayKey(0,0)!=0.0f && g_AGAW_MenuPos[t_pos]>0 || g_kdis[0]==0 && g_PlayKey(8,0)!=0.0f && g_AGAW_MenuPos[t_pos]<t_items.length-1){
			g_AGAW_MenuPos[t_pos]+=(int)(g_PlayKey(8,0)-g_PlayKey(0,0));
			g_PlaySFX(98,-1.0f,1.0f,0.0f);
			g_LockKeys();
		}
		return t_chosen;
	}
	// kdis[0] is released once no control is held and no touch is down
	static int g__release(){
		// Any of the eight mapped controls counts as held.
		float t_held=g_PlayKey(0,0)+g_PlayKey(3,0)+g_PlayKey(5,0)+g_PlayKey(8,0)+g_PlayKey(10,0)+g_PlayKey(11,0)+g_PlayKey(12,0)+g_PlayKey(20,0);
		if(g_mdAll==0 && t_held==0.0f){
			g_kdis[0]=0;
		}
		return 0;
	}

	// Screens: each slides in from MenuPos[47] and returns to the menu with back
	static String g__edit=null;
	static ArrayList<String> g__credits=new ArrayList<String>();
	static ArrayList<Integer> g__creditCols=new ArrayList<Integer>();
	static float g__slide(){
		// The offset shrinks by 16 pixels a frame down to 0, so an offset of 640 takes 40 frames.
		g_AGAW_MenuPos[47]=Math.max(0,g_AGAW_MenuPos[47]-16);
		g_ResetDraw();
		return g_jscrw/2+g_AGAW_MenuPos[47];
	}
	static boolean g__back(){
		// X, escape or B, and back all count as going back.
		return g_kdis[0]==0 && g_PlayKey(11,0)+g_PlayKey(12,0)+g_PlayKey(20,0)!=0.0f;
	}
	static int g__close(){
		// Clearing g__edit makes the next EnterName start again from the saved name.
		g_AGAW_OptCred=0;
		g__edit=null;
		return g_LockKeys();
	}
	// Sound and Music on or off, and Back
	public static int g_Options(int t_p){
		float t_x=g__slide();
		g_Text(t_x,g_jscrh/2-128,"Options",1.0f,1.0f,0.0f,0.0f);
		String[] t_items={"Sound - "+(g_AGAW_Set[1]==0 ? "On" : "Off"),"Music - "+(g_AGAW_Set[2]==0 ? "On" : "Off"),"Back"};
		int t_c=g__choose(t_items,t_x,g_jscrh/2-32,21);
		if(t_c==0 || t_c==1){
			// Item 0 flips Set[1] and item 1 flips Set[2], and the change is saved at once.
			g_AGAW_Set[1+t_c]=1-g_AGAW_Set[1+t_c];
			g_Save();
		}
		if(t_c==2 || g__back()){
			g__close();
		}
		return g__release();
	}
	// The credit lines centred; select, back or a tap returns
	public static int g_Credits(int t_p){
		float t_x=g__slide();
		// Lines are 36 apart, so starting half the block's height above the centre centres it: 10
		// lines start at h/2-180.
		float t_y=g_jscrh/2-g__credits.size()*18;
		for(int t_n=0;t_n<g__credits.size();t_n+=1){
			int t_col=g__creditCols.get(t_n);
			// The -100 alpha keeps the slide's current alpha.
			g_SetCol(Color.red(t_col),Color.green(t_col),Color.blue(t_col),-100.0f);
			g_Text(t_x,t_y+t_n*36,g__credits.get(t_n),1.0f,1.0f,0.0f,0.0f);
		}
		// Select, back or a touch anywhere closes the screen.
		if(g__back() || g_kdis[0]==0 && (g_PlayKey(10,0)!=0.0f || g_mdAll==1)){
			g__close();
		}
		return g__release();
	}
	public static int g_DefaultCredits(){
		g__credits.clear();
		g__creditCols.clear();
		// One entry gives five lines, four of them empty.
		return g_AddCredit("Thanks for playing!","","","","",-37171);
	}
	// An entry of five lines, empty ones making a gap; col is 0xRRGGBB, -37171 for white
	public static int g_AddCredit(String t_a,String t_b,String t_c,String t_d,String t_e,int t_col){
		for(String t_line:new String[]{t_a,t_b,t_c,t_d,t_e}){
			g__credits.add(t_line);
			g__creditCols.add(t_col==-37171 ? Color.WHITE : t_col);
		}
		return 0;
	}
	// Typed letters, digits and space up to 12, DEL erases; select confirms a name that is not empty
	public static int g_EnterName(int t_p){
		float t_x=g__slide();
		if(g__edit==null){
			// The buffer starts from the saved name when the screen opens, because g__close sets
			// it back to null.
			g__edit=g__name;
		}
		for(char t_ch:g__typed.toCharArray()){
			if(t_ch=='\b' && g__edit.length()>0){
				g__edit=g__edit.substring(0,g__edit.length()-1);
			}
			if(Character.isLetterOrDigit(t_ch) || t_ch==' '){
				if(g__edit.length()<12){
					// Characters past 12 are dropped but still lock the keys.
					g__edit+=Character.toUpperCase(t_ch);
				}
				// SPACE also selects and X goes back: a typed key does neither
				g_LockKeys();
			}
		}
		g_Text(t_x,g_jscrh/2-64,"Enter Name",1.0f,1.0f,0.0f,0.0f);
		g_SetSize(1.5f,-37171.0f);
		g_Text(t_x,g_jscrh/2+16,g__edit+"_",1.0f,1.0f,0.0f,0.0f);
		// A name of only spaces is refused; an accepted one is saved and sets ForceSend.
		if(g_kdis[0]==0 && g_PlayKey(10,0)!=0.0f && g__edit.trim().length()>0){
			g__name=g__edit;
			g_Save();
			g_AGAW_ForceSend=1;
			g__close();
		}
		if(g__back()){
			g__close();
		}
		return g__release();
	}

	// Scores and saving: SharedPreferences
	static String g__name="";
	static String g__userID="";
	static android.content.SharedPreferences g__prefs(){
		return g__context.getSharedPreferences("agaw",Context.MODE_PRIVATE);
	}
	static int g__ints(String t_saved,int[] t_to){
		// The array is zeroed first, so missing or empty fields read 0 and extra fields are
		// dropped: "5,,7" gives 5,0,7,0 and so on. An empty save splits into one empty field,
		// leaving all zeros.
		java.util.Arrays.fill(t_to,0);
		String[] t_f=bb_std_lang.split(t_saved,",");
		for(int t_n=0;t_n<Math.min(t_f.length,t_to.length);t_n+=1){
			if(t_f[t_n].length()>0){
				t_to[t_n]=Integer.parseInt(t_f[t_n]);
			}
		}
		return 0;
	}
	static String g__join(int[] t_from){
		// Arrays.toString gives "[1, -2, 3]", and stripping brackets and spaces leaves "1,-2,3",
		// which g__ints reads back.
		return java.util.Arrays.toString(t_from).replaceAll("[\\[\\] ]","");
	}
	public static int g_Load(){
		android.content.SharedPreferences t_p=g__prefs();
		g__ints(t_p.getString("Score",""),g_AGAW_Score);
		g__ints(t_p.getString("Set",""),g_AGAW_Set);
		g__name=t_p.getString("Name","");
		g__userID=t_p.getString("UserID","");
		g_AGAW_LastPlay=t_p.getInt("LastPlay",0);
		return 0;
	}
	public static int g_Save(){
		// commit writes synchronously before returning.
		g__prefs().edit().putString("Score",g__join(g_AGAW_Score)).putString("Set",g__join(g_AGAW_Set)).putString("Name",g__name).putString("UserID",g__userID).putInt("LastPlay",g_AGAW_LastPlay).commit();
		return 0;
	}
	public static String g_MyName(){
		// This text is shown in place of an empty name.
		return g__name.length()==0 ? "Enter Name   " : g__name;
	}
	public static String g_MyUserID(){
		if(g__userID.length()==0){
			// The id is made on first use and saved, so later runs keep it.
			g__userID=java.util.UUID.randomUUID().toString();
			g_Save();
		}
		return g__userID;
	}
	// The panel with its left edge at x, centred on y: the top five of the last board played, the
	// new entry marked, and the online top five
	public static int g_Draw_Scoreboard(float t_x,float t_y,int t_p1,int t_p2){
		// Each board spans 20 slots, and only the first five are shown.
		int t_board=g_AGAW_LastPlay*20;
		g_ResetDraw();
		g_DrawImg(82,t_x+128.0f,t_y,0);
		g_SetSize(0.6f,-37171.0f);
		g_Text(t_x+128.0f,t_y-108.0f,"Best",1.0f,1.0f,0.0f,0.0f);
		for(int t_n=0;t_n<=4;t_n+=1){
			// The row at LastRank is drawn yellow by setting blue to 0.
			g_SetCol(255.0f,255.0f,t_n==g_AGAW_LastRank ? 0.0f : 255.0f,-100.0f);
			g_Text(t_x+16.0f,t_y-84.0f+t_n*20,(t_n+1)+". "+g_AGAW_Score[t_board+t_n],0.0f,1.0f,0.0f,0.0f);
		}
		g_SetCol(255.0f,255.0f,255.0f,-100.0f);
		if(g_AGAW_OnlineBoard==1){
			g_Text(t_x+128.0f,t_y+12.0f,"Online",1.0f,1.0f,0.0f,0.0f);
			for(int t_n=0;t_n<=4;t_n+=1){
				g_Text(t_x+16.0f,t_y+36.0f+t_n*20,(t_n+1)+". "+g_AGAW_OnName[t_board+t_n]+"  "+g_AGAW_OnScore[t_board+t_n],0.0f,1.0f,0.0f,0.0f);
			}
		}
		return 0;
	}

	// Online: the scramble shifts each character within printable ASCII less '*' and '!', by its
	// place and the keyword's character there, so p_GetURL's tokens never arise from it
	static final String g__abc=" \"#$%&'()+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";
	static String g__gameCenter="";
	public static String g_Scramble(String t_s){
		StringBuilder t_out=new StringBuilder();
		for(int t_n=0;t_n<t_s.length();t_n+=1){
			// A character outside g__abc passes through unchanged. Any other becomes
			// g__abc[(i+k+n) mod 93], where i is its index, k is the index of the keyword
			// character at n mod the keyword length, and n is the position. So the same letter
			// scrambles differently at each place.
			int t_i=g__abc.indexOf(t_s.charAt(t_n));
			int t_k=g__abc.indexOf(g__keyword.charAt(t_n%g__keyword.length()));
			t_out.append(t_i<0 ? t_s.charAt(t_n) : g__abc.charAt((t_i+t_k+t_n)%g__abc.length()));
		}
		return t_out.toString();
	}
	// The game-services client (stubs/GameServices.java): id "" signs in again under the last id
	public static int g_OpenGameCenter(int t_flag,String t_id){
		// An empty id signs in again with the last one stored.
		if(t_id.length()>0){
			g__gameCenter=t_id;
		}
		GameServices.signIn(g__gameCenter);
		return 0;
	}
	public static int g_GC_PostScore(int t_board,int t_score){
		GameServices.postScore(t_board,t_score);
		return 0;
	}
}
