/*
 * Runs a grid-based dungeon shooter on top of the bb_agaw helper layer. p_OnUpdate first steps a
 * staged loader, then dispatches on g_AGAW_GameMode and g_AGAW_OptCred between the title menus,
 * the score bookkeeping after a game, level setup and the in-game frame. A level is built over
 * several frames: p_GetLev resets the shared g_grid and sets m_Maker, and p_Game then runs
 * p_GetLevB, C, D and E in turn before it also moves the camera, the player, the bullets in m_bul
 * and the enemies in g_obj. g_grid holds ten floats per cell in rows of 520, with slots for walls
 * (0), enemy occupancy (2), crates (5, 6), a chase distance map (7), room ids (8) and floor types
 * (9). Scores are kept per game type in g_AGAW_Score and uploaded through p_SendScores and
 * p_GetURL, and the server's reply comes back through p_OnHttpRequestComplete into p_ManageOnline.
 */
package com.RenveRex.OhWhatADungeon;

class c_MyGame extends c_App implements c_IOnHttpRequestComplete
{
	public final c_MyGame m_MyGame_new(){
		super.m_App_new();
		return this;
	}
	/**
	 * The request whose completion is recorded in g_AGAW_WebQueue and g_AGAW_WebReceived.
	 * p_OnHttpRequestComplete compares against it, so replies to any other request only reset
	 * g_AGAW_CanSend and are checked for online scores.
	 */
	c_HttpRequest m_get_req=null;
	/**
	 * Level generation stage. p_GetLev sets it to 1, and p_GetLevB, C, D and E each advance it by
	 * one, so 5 means the level is complete and p_Game calls no more generators.
	 */
	int m_Maker=0;
	/**
	 * Highest enemy slot index in g_obj. p_GetLevD computes it as a fifth of the open floor cells,
	 * capped at 1000. Every enemy loop runs from 0 to this value inclusive, so there are
	 * m_MaxSpawn+1 slots.
	 */
	int m_MaxSpawn=0;
	/**
	 * Starts an asynchronous GET of t_URL with t_Send appended and returns 0 at once. Only t_Send
	 * is escaped, and the reply arrives later in p_OnHttpRequestComplete.
	 */
	public final int p_GetURL(String t_URL,String t_Send,int t_JaySafe)
	{
		// Escape characters that the score server cannot take verbatim in the query string
		if(t_JaySafe==1){
			// None of the *!x!* tokens contains a character that a later replace targets, so each
			// replacement survives the rest of the chain, and any new rule added here must keep
			// that property. The { field separator used by p_SendScores is also turned into a
			// token.
			t_Send=bb_std_lang.replace(bb_std_lang.replace(bb_std_lang.replace(bb_std_lang.replace(bb_std_lang.replace(bb_std_lang.replace(bb_std_lang.replace(bb_std_lang.replace(bb_std_lang.replace(bb_std_lang.replace(bb_std_lang.replace(bb_std_lang.replace(bb_std_lang.replace(bb_std_lang.replace(bb_std_lang.replace(bb_std_lang.replace(bb_std_lang.replace(bb_std_lang.replace(bb_std_lang.replace(t_Send,"&","*!A!*"),"\\","*!B!*"),"'","*!C!*"),"`","*!D!*"),"\"","*!E!*"),"/","*!F!*"),">","*!G!*"),"#","*!H!*"),"^","*!I!*"),"{","*!J!*"),"}","*!K!*"),"<","*!L!*"),"|","*!M!*"),"%","*!P!*"),"?","*!Q!*"),"+","*!R!*"),"$","*!S!*"),",","*!T!*")," ","*!U!*");
		}
		m_get_req=new c_HttpRequest().m_HttpRequest_new2("GET",t_URL+t_Send,this);
		m_get_req.p_Send();
		// Marks a request as pending and clears the last reply text; the completion handler fills
		// both in.
		bb_agaw.g_AGAW_WebQueue=1;
		bb_agaw.g_AGAW_WebReceived="N/A";
		return 0;
	}
	/**
	 * p_GetMatrix results: 1 when a step from the probed cell to the cell above, below, left or
	 * right is open. They are 0 when that side is off the grid, outside any room, walled or, for
	 * enemies, occupied.
	 */
	int m_cu=0;
	int m_cd=0;
	int m_cl=0;
	int m_cr=0;
	/**
	 * Distance-map values (grid slot 7) of the probed cell and of its left, right, upper and lower
	 * neighbours, read by the enemy chase in p_Game.
	 */
	int m_ii=0;
	int m_il=0;
	int m_ir=0;
	int m_iu=0;
	int m_id=0;
	/**
	 * Builds the score payload as {-separated fields and sends it. With t_special 0 it also
	 * appends the top score and its paired value for each board from 1 to g_AGAW_Levels. Numeric
	 * header fields are zero-padded to four digits, so game 545 becomes 0545 via g_Right of
	 * 0000545.
	 */
	public final int p_SendScores(int t_special)
	{
		// Skips sending when names are disabled, when sending is gated off, or when the name still
		// equals the compared default text.
		if(bb_agaw.g_AGAW_AllowName==0 || bb_agaw.g_AGAW_CanSend!=1 || bb_agaw.g_MyName().compareTo("Enter Name   ")==0){
			return 0;
		}
		// Cleared here. p_OnHttpRequestComplete, p_OnResume and the g_AGAW_ForceSend branch in
		// p_OnUpdate set it back to 1, and until then further calls return early.
		bb_agaw.g_AGAW_CanSend=0;
		c_StringStack t_buf=new c_StringStack().m_StringStack_new2();
		t_buf.p_Push4(bb_agaw.g_MyUserID());
		t_buf.p_Push4("{");
		t_buf.p_Push4(bb_agaw.g_MyName());
		t_buf.p_Push4("{");
		t_buf.p_Push4(bb_agaw.g_Right("0000"+String.valueOf(bb_agaw.g_AGAW_GameNum),4));
		t_buf.p_Push4("{");
		t_buf.p_Push4(bb_agaw.g_Right("0000"+String.valueOf(bb_agaw.g_AGAW_GameVersion),4));
		t_buf.p_Push4("{");
		t_buf.p_Push4(bb_agaw.g_Right("0000"+String.valueOf(t_special),4));
		t_buf.p_Push4("{");
		if(t_special==0){
			for(int t_m=0;t_m<=bb_agaw.g_AGAW_Levels-1;t_m=t_m+1){
				// Board b keeps its best score at index b*20 and the paired value at b*20+10. With
				// the three boards set in p_OnCreate, the loop reads indices 20/30, 40/50 and
				// 60/70.
				t_buf.p_Push4(String.valueOf(bb_agaw.g_AGAW_Score[(t_m+1)*20]));
				t_buf.p_Push4("{");
				t_buf.p_Push4(String.valueOf(bb_agaw.g_AGAW_Score[(t_m+1)*20+10]));
				t_buf.p_Push4("{");
			}
		}
		t_buf.p_Push4("AGAW{");
		String t_sendb=t_buf.p_Join("");
		// The joined payload goes through g_Scramble before p_GetURL escapes it, so the escaping
		// works on the scrambled text.
		t_sendb=bb_agaw.g_Scramble(t_sendb);
		// The padded game number is repeated as the Game query parameter, and the escaped payload
		// follows Score=.
		String t_send="http://scores.example/Scores.php?Game="+bb_agaw.g_Right("0000"+String.valueOf(bb_agaw.g_AGAW_GameNum),4)+"&Score=";
		p_GetURL(t_send,t_sendb,1);
		return 0;
	}
	/**
	 * Configures the framework and the initial menu state once at start. g_AGAW_Loader=1 makes
	 * p_OnUpdate run p_LoadScreen until loading finishes. g_AGAW_MenuPos[5] starts at jscrw-32,
	 * and p_MainMenu lowers it by 32 per frame to slide the menu in, which takes 19 frames on a
	 * 640-wide screen.
	 */
	@Override
	public final int p_OnCreate()
	{
		bb_agaw.g_SetGameNumber(545);
		bb_agaw.g_SetKeyword("KEYWORD_PLACEHOLDER");
		bb_agaw.g_AllowName(1);
		bb_agaw.g_OpenGameCenter(0,"com.example.OhWhatADungeon");
		// Three score boards. p_SendScores and p_ManageOnline loop over this count, and
		// p_Menu_Basic later overwrites it with its entry count.
		bb_agaw.g_AGAW_Levels=3;
		bb_agaw.g_ShowQuitButton(0);
		bb_agaw.g_SetOUYA(0);
		bb_agaw.g_AllowMouseAnalogue(1);
		bb_agaw.g_MixControls(1);
		bb_agaw.g_SetOUYA(1);
		bb_app.g_SetUpdateRate(60);
		bb_agaw.g_SetCLSCol(0,0,0,1.0f);
		bb_agaw.g_ResetDraw();
		bb_agaw.g_AGAW_Loader=1;
		bb_agaw.g_AGAW_GameMode=0;
		bb_agaw.g_Load();
		bb_agaw.g_LockKeys();
		// MenuPos[0] picks the menu page (1 is the main page, 2 the difficulty list), and
		// MenuPos[2] is the highlighted difficulty, here index 1, Normal.
		bb_agaw.g_AGAW_MenuPos[0]=1;
		bb_agaw.g_AGAW_MenuPos[2]=1;
		bb_agaw.g_AGAW_MenuPos[5]=bb_agaw.g_jscrw-32;
		bb_agaw.g_AGAW_OptCred=0;
		bb_agaw.g_FlushGame(1,1,1);
		bb_agaw.g_DefaultCredits();
		bb_agaw.g_AddCredit("","","","","",-37171);
		int t_n=0;
		while(t_n<=9){
			bb_agaw.g_Joy_Disable[t_n]=0;
			t_n=t_n+1;
		}
		// Tries to upload the saved scores at start. The call returns early unless names are
		// allowed, sending is enabled and a name has been entered.
		p_SendScores(0);
		bb_agaw.g_AGAW_ForceSend=0;
		return 0;
	}
	/**
	 * Re-enables score sending whenever the app resumes, so an upload still marked pending does
	 * not gate later sends.
	 */
	@Override
	public final int p_OnResume()
	{
		bb_agaw.g_AGAW_CanSend=1;
		bb_agaw.g_OpenGameCenter(-1,"");
		return 0;
	}
	@Override
	public final int p_OnRender()
	{
		bb_agaw.g_RenderWorld(0);
		return 0;
	}
	/**
	 * Runs every frame while g_AGAW_Loader is positive. Each call performs the load step for the
	 * current counter value, advances the counter and draws the loading screen. Values without a
	 * case (3, 4, 6 to 29 and 60) load nothing and leave frames for the logo animation.
	 */
	public final int p_LoadScreen()
	{
		// Each loader step loads one resource, spreading loading over several frames
		switch(bb_agaw.g_AGAW_Loader){
			case 1:
				bb_agaw.g_SetSet(100,1);
				bb_agaw.g_LoadFont(99,"bandwidth");
				bb_agaw.g_LoadSFX(96,-1);
				break;
			case 2:
				bb_agaw.g_LoadImg(95,"AGAWLogo",32,32,1024);
				bb_agaw.g_LoadSFX(96,-1);
				break;
			case 5:
				bb_agaw.g_PlaySFX(96,-1.0f,1.0f,0.0f);
				break;
			case 30:
				bb_agaw.g_LoadImg(96,"AGAWLogo",1024,1024,1);
				bb_agaw.g_LoadSFX(98,-1);
				break;
			case 31:
				bb_agaw.g_LoadImg(70,"part-shapefull",32,32,16);
				bb_agaw.g_LoadSFX(99,-1);
				break;
			case 32:
				bb_agaw.g_LoadImg(71,"parts_shape",32,32,16);
				bb_agaw.g_LoadSFX(95,-1);
				break;
			case 33:
				bb_agaw.g_LoadImg(72,"parts_smoke",32,32,16);
				break;
			case 34:
				bb_agaw.g_LoadImg(73,"parts_cluster",32,32,16);
				break;
			case 35:
				bb_agaw.g_LoadImg(74,"parts_stars",32,32,16);
				break;
			case 36:
				bb_agaw.g_LoadImg(67,"BadgesA",64,64,64);
				break;
			case 37:
				bb_agaw.g_LoadImg(90,"icons",128,128,16);
				break;
			case 38:
				bb_agaw.g_LoadImg(91,"circle",256,256,4);
				break;
			case 39:
				bb_agaw.g_LoadImg(69,"logo",1024,512,1);
				break;
			case 40:
				bb_agaw.g_LoadImg(68,"menu",1024,1024,4);
				break;
			case 41:
				bb_agaw.g_LoadImg(81,"options",68,68,49);
				break;
			case 42:
				bb_agaw.g_LoadImg(82,"scoreboard",256,256,1);
				break;
			case 43:
				bb_agaw.g_LoadImg(1,"gfx",20,20,36);
				break;
			case 44:
				bb_agaw.g_LoadImg(2,"tiles",20,20,36);
				break;
			case 45:
				bb_agaw.g_LoadImg(3,"nme",36,36,49);
				break;
			case 46:
				bb_agaw.g_LoadSFX(1,-1);
				break;
			case 47:
				bb_agaw.g_LoadSFX(2,-1);
				break;
			case 48:
				bb_agaw.g_LoadSFX(3,-1);
				break;
			case 49:
				bb_agaw.g_LoadSFX(4,-1);
				break;
			case 50:
				bb_agaw.g_LoadSFX(11,-1);
				break;
			case 51:
				bb_agaw.g_LoadSFX(12,-1);
				break;
			case 52:
				bb_agaw.g_LoadSFX(13,-1);
				break;
			case 53:
				bb_agaw.g_LoadSFX(14,-1);
				break;
			case 54:
				bb_agaw.g_LoadSFX(15,-1);
				break;
			case 55:
				bb_agaw.g_LoadSFX(16,-1);
				break;
			case 56:
				bb_agaw.g_LoadSFX(5,-1);
				break;
			case 57:
				bb_agaw.g_LoadSFX(6,-1);
				break;
			case 58:
				bb_agaw.g_LoadSFX(7,-1);
				break;
			case 59:
				bb_agaw.g_LoadSFX(8,-1);
				break;
			default:
				// Loading ends only above 60. At 60 the counter still increments to 61, so this
				// branch sets it to 0 on the next frame and p_OnUpdate switches to the menus.
				if(bb_agaw.g_AGAW_Loader>60){
					bb_agaw.g_AGAW_Loader=0;
				}
		}
		// MenuPos[10] is held at -64 during loading so the title pieces in p_MainMenu start well
		// off screen.
		if(bb_agaw.g_AGAW_Loader>0){
			bb_agaw.g_AGAW_Loader=bb_agaw.g_AGAW_Loader+1;
			bb_agaw.g_AGAW_MenuPos[10]=-64;
		}
		bb_agaw.g_ResetDraw();
		bb_agaw.g_SetCol(180.0f,160.0f,120.0f,-100.0f);
		bb_agaw.g_Rect(-128.0f,-128.0f,bb_agaw.g_jscrw+256,bb_agaw.g_jscrh+256,0.0f,0.0f);
		bb_agaw.g_ResetDraw();
		// 239.85 is 15 tile steps of 15.99, so the tile in column 15 and row 15 is drawn at the
		// screen centre.
		float t_cx=bb_agaw.g_jscrw/2-239.85f;
		float t_cy=bb_agaw.g_jscrh/2-239.85f;
		if(bb_agaw.g_AGAW_Loader>2){
			bb_agaw.g_SetSize(0.5f,-37171.0f);
			for(int t_x=0;t_x<=31;t_x=t_x+1){
				for(int t_y=0;t_y<=31;t_y=t_y+1){
					// Each logo tile hangs 5*u*u pixels above its slot, and u falls by one per
					// loader step, so lower tiles and tiles further left land first. For tile 0,0
					// at counter 10, u=20 gives 2000 px; the tile lands at counter 30. Tile 0,31
					// lands near counter 22.
					float t_u=30-(t_y-t_x*0.3f)/4.0f-bb_agaw.g_AGAW_Loader;
					if(t_u<0.0f){
						t_u=0.0f;
					}
					t_u=t_u*5.0f*t_u;
					// Frame y*32+x picks the matching piece of image 95, loaded with 1024 frames
					// at step 2.
					bb_agaw.g_DrawImg(95,t_x*15.99f+t_cx,t_y*15.99f+t_cy-t_u,t_y*32+t_x);
				}
			}
		}
		bb_agaw.g_ResetDraw();
		// The dot count cycles 1 to 4 from g_AGAW_Loader%4+1 (counter 6 gives 3), and the same
		// count is used on both sides of the word.
		String t_ftxt=bb_agaw.g_rstr("",bb_agaw.g_AGAW_Loader%4+1,".")+"Loading"+bb_agaw.g_rstr("",bb_agaw.g_AGAW_Loader%4+1,".");
		bb_agaw.g_Text(bb_agaw.g_jscrw/2,bb_agaw.g_jscrh-64,t_ftxt,1.0f,1.0f,0.0f,0.0f);
		return 0;
	}
	/**
	 * Draws one menu entry, prefixed by "> " when t_is is 1, and returns g_MouseIn for its hit
	 * box. The box runs from t_dx to the value g_Text returned, which is treated as the right
	 * edge, and is t_gap-8 tall centred on t_dy. With a gap of 48 that is 40 px starting at
	 * t_dy-20.
	 */
	public final int p_TBut(float t_dx,float t_dy,String t_txt,int t_is,int t_gap)
	{
		int t_w=0;
		if(t_is==0){
			t_w=bb_agaw.g_Text(t_dx,t_dy,t_txt,0.0f,1.0f,0.0f,0.0f);
		}
		if(t_is==1){
			t_w=bb_agaw.g_Text(t_dx,t_dy,"> "+t_txt,0.0f,1.0f,0.0f,0.0f);
		}
		return bb_agaw.g_MouseIn(t_dx,t_dy-(t_gap-8)/2,t_w-t_dx,t_gap-8);
	}
	/**
	 * Shows a vertical list and returns the chosen entry as a 1-based index, or -1 when nothing
	 * was confirmed this frame. Clicking an unhighlighted entry moves the highlight in MenuPos[2];
	 * clicking the highlighted entry, or pressing key 10 while it is highlighted, confirms it. The
	 * back button or keys 11, 12 and 20 return to the main page by setting MenuPos[0] to 1.
	 */
	public final int p_Menu_Basic(String[] t_MenuSelections)
	{
		// Also sets g_AGAW_Levels to the entry count, which the score upload and online parsing
		// loops use.
		bb_agaw.g_AGAW_Levels=bb_std_lang.length(t_MenuSelections);
		int t_Selected=-1;
		// Grows the slide offset by 32 on each frame this list is shown. p_MainMenu clamps it to
		// jscrw and lowers it again on the main page.
		bb_agaw.g_AGAW_MenuPos[5]=bb_agaw.g_AGAW_MenuPos[5]+32;
		bb_agaw.g_ResetDraw();
		bb_agaw.g_AGAW_MenuPos[12]=bb_std_lang.length(t_MenuSelections);
		int t_gap=48;
		if(bb_agaw.g_AGAW_Orientation==1){
			t_gap=64;
		}
		// Entries are stacked up from the bottom edge. Three entries with gap 48 on a 480-high
		// screen sit at 336, 384 and 432.
		int t_y=bb_agaw.g_jscrh-bb_std_lang.length(t_MenuSelections)*t_gap;
		for(int t_n=0;t_n<=bb_std_lang.length(t_MenuSelections)-1;t_n=t_n+1){
			int t_b=p_TBut(0.25f*bb_agaw.g_jscrw,t_y,t_MenuSelections[t_n],(bb_agaw.g_AGAW_MenuPos[2]==t_n ? 1 : 0),t_gap);
			// Every action here also needs g_kdis[0] to be 0. This method resets it to 0 at its
			// end only once the mouse and all polled keys are up.
			if(bb_agaw.g_AGAW_MenuPos[2]==t_n && bb_agaw.g_PlayKey(10,-2)!=0.0f && bb_agaw.g_kdis[0]==0){
				t_b=1;
			}
			t_y+=t_gap;
			if(t_b==1 && bb_agaw.g_AGAW_MenuPos[2]!=t_n && bb_agaw.g_kdis[0]==0){
				bb_agaw.g_AGAW_MenuPos[2]=t_n;
				bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
				bb_agaw.g_LockKeys();
			}
			if(t_b==1 && bb_agaw.g_AGAW_MenuPos[2]==t_n && bb_agaw.g_kdis[0]==0){
				t_Selected=t_n+1;
				bb_agaw.g_PlaySFX(99,-1.0f,1.0f,0.0f);
				bb_agaw.g_LockKeys();
			}
		}
		if(bb_agaw.g_PlayKey(0,-2)!=0.0f && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_AGAW_MenuPos[2]=bb_agaw.g_AGAW_MenuPos[2]-1;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		if(bb_agaw.g_PlayKey(8,-2)!=0.0f && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_AGAW_MenuPos[2]=bb_agaw.g_AGAW_MenuPos[2]+1;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		// Wrap-around: stepping up from the first entry lands on the last, and stepping down from
		// the last lands on the first.
		if(bb_agaw.g_AGAW_MenuPos[2]<0){
			bb_agaw.g_AGAW_MenuPos[2]=bb_std_lang.length(t_MenuSelections)-1;
		}
		if(bb_agaw.g_AGAW_MenuPos[2]>bb_std_lang.length(t_MenuSelections)-1){
			bb_agaw.g_AGAW_MenuPos[2]=0;
		}
		bb_agaw.g_ResetDraw();
		bb_agaw.g_Alpha(0.75f);
		if(bb_agaw.g_Button(90,64.0f,64.0f,11)!=0 && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_LockKeys();
			bb_agaw.g_AGAW_MenuPos[0]=1;
			bb_agaw.g_PlaySFX(99,-1.0f,1.0f,0.0f);
		}
		if((bb_agaw.g_PlayKey(11,-2)!=0.0f || bb_agaw.g_PlayKey(12,-2)!=0.0f || bb_agaw.g_PlayKey(20,-2)!=0.0f) && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_LockKeys();
			bb_agaw.g_AGAW_MenuPos[0]=1;
			bb_agaw.g_PlaySFX(99,-1.0f,1.0f,0.0f);
		}
		if(bb_agaw.g_mdAll==0 && bb_agaw.g_PlayKey(0,-2)==0.0f && bb_agaw.g_PlayKey(8,-2)==0.0f && bb_agaw.g_PlayKey(10,-2)==0.0f && bb_agaw.g_PlayKey(11,-2)==0.0f && bb_agaw.g_PlayKey(12,-2)==0.0f && bb_agaw.g_PlayKey(20,-2)==0.0f){
			bb_agaw.g_kdis[0]=0;
		}
		return t_Selected;
	}
	/**
	 * Main page used when names are off. It shows Start, Options and Credits, adds Quit when
	 * g_HasQuit is 1, and adds a badges button when g_AGAW_HasBadges is 1. MenuPos[1] holds the
	 * highlight, with -1 meaning the badges button and 0 to t_t the text rows. A click first moves
	 * the highlight; a second click or key 10 then triggers that item.
	 */
	public final int p_Menu_A()
	{
		int t_b1=0;
		int t_b2=0;
		int t_b3=0;
		int t_b4=0;
		bb_agaw.g_ResetDraw();
		int t_t=2;
		int t_gap=48;
		if(bb_agaw.g_AGAW_Orientation==1){
			t_gap=64;
		}
		// Rows are bottom-aligned, so the first row moves up one gap when Quit is shown.
		int t_y=bb_agaw.g_jscrh-t_gap*4;
		if(bb_agaw.g_HasQuit==0){
			t_y=bb_agaw.g_jscrh-t_gap*3;
		}
		bb_agaw.g_SetSize(0.5f,-37171.0f);
		// The badges button is drawn larger while it holds the highlight.
		if(bb_agaw.g_AGAW_MenuPos[1]==-1){
			bb_agaw.g_SetSize(0.75f,-37171.0f);
		}
		int t_bgc=0;
		if(bb_agaw.g_AGAW_HasBadges==1){
			t_bgc=bb_agaw.g_Button(90,32.0f,bb_agaw.g_jscrh/2,15);
		}
		bb_agaw.g_SetSize(1.0f,-37171.0f);
		t_b1=p_TBut(0.25f*bb_agaw.g_jscrw,t_y,"Start Game",(bb_agaw.g_AGAW_MenuPos[1]==0 ? 1 : 0),t_gap);
		t_y+=t_gap;
		t_b2=p_TBut(0.25f*bb_agaw.g_jscrw,t_y,"Options",(bb_agaw.g_AGAW_MenuPos[1]==1 ? 1 : 0),t_gap);
		t_y+=t_gap;
		t_b3=p_TBut(0.25f*bb_agaw.g_jscrw,t_y,"Credits",(bb_agaw.g_AGAW_MenuPos[1]==2 ? 1 : 0),t_gap);
		t_y+=t_gap;
		if(bb_agaw.g_HasQuit==1){
			t_t=3;
			t_b4=p_TBut(0.25f*bb_agaw.g_jscrw,t_y,"Quit",(bb_agaw.g_AGAW_MenuPos[1]==3 ? 1 : 0),t_gap);
			t_y+=t_gap;
		}
		if(t_bgc!=0 && bb_agaw.g_AGAW_MenuPos[1]!=-1 && bb_agaw.g_kdis[0]==0){
			t_bgc=0;
			bb_agaw.g_AGAW_MenuPos[1]=-1;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		if(t_b1!=0 && bb_agaw.g_AGAW_MenuPos[1]!=0 && bb_agaw.g_kdis[0]==0){
			t_b1=0;
			bb_agaw.g_AGAW_MenuPos[1]=0;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		if(t_b2!=0 && bb_agaw.g_AGAW_MenuPos[1]!=1 && bb_agaw.g_kdis[0]==0){
			t_b2=0;
			bb_agaw.g_AGAW_MenuPos[1]=1;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		if(t_b3!=0 && bb_agaw.g_AGAW_MenuPos[1]!=2 && bb_agaw.g_kdis[0]==0){
			t_b3=0;
			bb_agaw.g_AGAW_MenuPos[1]=2;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		if(t_b4!=0 && bb_agaw.g_AGAW_MenuPos[1]!=3 && bb_agaw.g_kdis[0]==0){
			t_b4=0;
			bb_agaw.g_AGAW_MenuPos[1]=3;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		// Key 3 jumps from the text rows to the badges button, and key 5 jumps back to Start.
		if(bb_agaw.g_PlayKey(3,-2)!=0.0f && bb_agaw.g_AGAW_MenuPos[1]>-1 && bb_agaw.g_kdis[0]==0 && bb_agaw.g_AGAW_HasBadges==1){
			bb_agaw.g_AGAW_MenuPos[1]=-1;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		if(bb_agaw.g_PlayKey(5,-2)!=0.0f && bb_agaw.g_AGAW_MenuPos[1]==-1 && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_AGAW_MenuPos[1]=0;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		if(bb_agaw.g_PlayKey(0,-2)!=0.0f && bb_agaw.g_AGAW_MenuPos[1]>0 && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_AGAW_MenuPos[1]=bb_agaw.g_AGAW_MenuPos[1]-1;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		// Unlike p_Menu_Basic there is no wrap: moving stops at row 0 going up and at t_t going
		// down.
		if(bb_agaw.g_PlayKey(8,-2)!=0.0f && bb_agaw.g_AGAW_MenuPos[1]<t_t && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_AGAW_MenuPos[1]=bb_agaw.g_AGAW_MenuPos[1]+1;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		// Key 10 turns the highlighted item into a press, which the same checks as a click handle
		// below.
		if(bb_agaw.g_PlayKey(10,-2)!=0.0f && bb_agaw.g_AGAW_MenuPos[1]==-1){
			t_bgc=1;
		}
		if(bb_agaw.g_PlayKey(10,-2)!=0.0f && bb_agaw.g_AGAW_MenuPos[1]==0){
			t_b1=1;
		}
		if(bb_agaw.g_PlayKey(10,-2)!=0.0f && bb_agaw.g_AGAW_MenuPos[1]==1){
			t_b2=1;
		}
		if(bb_agaw.g_PlayKey(10,-2)!=0.0f && bb_agaw.g_AGAW_MenuPos[1]==2){
			t_b3=1;
		}
		if(bb_agaw.g_PlayKey(10,-2)!=0.0f && bb_agaw.g_AGAW_MenuPos[1]==3){
			t_b4=1;
		}
		// Reopens the input gate once the mouse and keys 0, 8, 10 and 11 are all up. This runs
		// before the action checks below, so a key held since the last action keeps them blocked.
		if(bb_agaw.g_mdAll==0 && bb_agaw.g_PlayKey(0,-2)==0.0f && bb_agaw.g_PlayKey(8,-2)==0.0f && bb_agaw.g_PlayKey(10,-2)==0.0f && bb_agaw.g_PlayKey(11,-2)==0.0f){
			bb_agaw.g_kdis[0]=0;
		}
		if(t_bgc!=0 && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(99,-1.0f,1.0f,0.0f);
			bb_agaw.g_AGAW_OptCred=5;
			bb_agaw.g_AGAW_MenuPos[47]=128;
		}
		// Start Game sets MenuPos[0] to 2, which makes p_MainMenu show the difficulty list.
		if(t_b1!=0 && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(99,-1.0f,1.0f,0.0f);
			bb_agaw.g_AGAW_MenuPos[0]=2;
			bb_agaw.g_AGAW_MenuPos[3]=1;
		}
		if(t_b2!=0 && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(99,-1.0f,1.0f,0.0f);
			bb_agaw.g_AGAW_OptCred=1;
			bb_agaw.g_AGAW_MenuPos[47]=128;
		}
		if(t_b3!=0 && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(99,-1.0f,1.0f,0.0f);
			bb_agaw.g_AGAW_OptCred=2;
		}
		if(t_b4!=0 && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(99,-1.0f,1.0f,0.0f);
			// Quit is carried out by raising an error with an empty message through
			// bb_std_lang.error.
			bb_std_lang.error("");
		}
		return 0;
	}
	/**
	 * Same flow as p_Menu_A, but with an extra Name row showing g_MyName between Start and Options
	 * and no badges button. The gap is 40 px unless g_AGAW_Orientation is 1. Name sets
	 * g_AGAW_OptCred to 3, which p_OnUpdate routes to g_EnterName.
	 */
	public final int p_Menu_A_Plus()
	{
		int t_b1=0;
		int t_b2=0;
		int t_b3=0;
		int t_b4=0;
		int t_b5=0;
		bb_agaw.g_ResetDraw();
		bb_agaw.g_SetSize(0.75f,-37171.0f);
		int t_t=3;
		int t_gap=40;
		if(bb_agaw.g_AGAW_Orientation==1){
			t_gap=64;
		}
		// Five rows with Quit or four without, still aligned to the bottom edge.
		int t_y=bb_agaw.g_jscrh-t_gap*5;
		if(bb_agaw.g_HasQuit==0){
			t_y=bb_agaw.g_jscrh-t_gap*4;
		}
		t_b1=p_TBut(0.25f*bb_agaw.g_jscrw,t_y,"Start Game",(bb_agaw.g_AGAW_MenuPos[1]==0 ? 1 : 0),t_gap);
		t_y+=t_gap;
		t_b2=p_TBut(0.25f*bb_agaw.g_jscrw,t_y,"Name - "+bb_agaw.g_MyName(),(bb_agaw.g_AGAW_MenuPos[1]==1 ? 1 : 0),t_gap);
		t_y+=t_gap;
		t_b3=p_TBut(0.25f*bb_agaw.g_jscrw,t_y,"Options",(bb_agaw.g_AGAW_MenuPos[1]==2 ? 1 : 0),t_gap);
		t_y+=t_gap;
		t_b4=p_TBut(0.25f*bb_agaw.g_jscrw,t_y,"Credits",(bb_agaw.g_AGAW_MenuPos[1]==3 ? 1 : 0),t_gap);
		t_y+=t_gap;
		if(bb_agaw.g_HasQuit==1){
			t_t=4;
			t_b5=p_TBut(0.25f*bb_agaw.g_jscrw,t_y,"Quit",(bb_agaw.g_AGAW_MenuPos[1]==4 ? 1 : 0),t_gap);
			t_y+=t_gap;
		}
		if(t_b1!=0 && bb_agaw.g_AGAW_MenuPos[1]!=0 && bb_agaw.g_kdis[0]==0){
			t_b1=0;
			bb_agaw.g_AGAW_MenuPos[1]=0;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		if(t_b2!=0 && bb_agaw.g_AGAW_MenuPos[1]!=1 && bb_agaw.g_kdis[0]==0){
			t_b2=0;
			bb_agaw.g_AGAW_MenuPos[1]=1;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		if(t_b3!=0 && bb_agaw.g_AGAW_MenuPos[1]!=2 && bb_agaw.g_kdis[0]==0){
			t_b3=0;
			bb_agaw.g_AGAW_MenuPos[1]=2;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		if(t_b4!=0 && bb_agaw.g_AGAW_MenuPos[1]!=3 && bb_agaw.g_kdis[0]==0){
			t_b4=0;
			bb_agaw.g_AGAW_MenuPos[1]=3;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		if(t_b5!=0 && bb_agaw.g_AGAW_MenuPos[1]!=4 && bb_agaw.g_kdis[0]==0){
			t_b5=0;
			bb_agaw.g_AGAW_MenuPos[1]=4;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		if(bb_agaw.g_PlayKey(0,-2)!=0.0f && bb_agaw.g_AGAW_MenuPos[1]>0 && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_AGAW_MenuPos[1]=bb_agaw.g_AGAW_MenuPos[1]-1;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		if(bb_agaw.g_PlayKey(8,-2)!=0.0f && bb_agaw.g_AGAW_MenuPos[1]<t_t && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_AGAW_MenuPos[1]=bb_agaw.g_AGAW_MenuPos[1]+1;
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(98,-1.0f,1.0f,0.0f);
		}
		if(bb_agaw.g_PlayKey(10,-2)!=0.0f && bb_agaw.g_AGAW_MenuPos[1]==0){
			t_b1=1;
		}
		if(bb_agaw.g_PlayKey(10,-2)!=0.0f && bb_agaw.g_AGAW_MenuPos[1]==1){
			t_b2=1;
		}
		if(bb_agaw.g_PlayKey(10,-2)!=0.0f && bb_agaw.g_AGAW_MenuPos[1]==2){
			t_b3=1;
		}
		if(bb_agaw.g_PlayKey(10,-2)!=0.0f && bb_agaw.g_AGAW_MenuPos[1]==3){
			t_b4=1;
		}
		if(bb_agaw.g_PlayKey(10,-2)!=0.0f && bb_agaw.g_AGAW_MenuPos[1]==4){
			t_b5=1;
		}
		if(bb_agaw.g_mdAll==0 && bb_agaw.g_PlayKey(0,-2)==0.0f && bb_agaw.g_PlayKey(8,-2)==0.0f && bb_agaw.g_PlayKey(10,-2)==0.0f && bb_agaw.g_PlayKey(11,-2)==0.0f){
			bb_agaw.g_kdis[0]=0;
		}
		if(t_b1!=0 && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(99,-1.0f,1.0f,0.0f);
			bb_agaw.g_AGAW_MenuPos[0]=2;
			bb_agaw.g_AGAW_MenuPos[3]=1;
		}
		if(t_b2!=0 && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(99,-1.0f,1.0f,0.0f);
			bb_agaw.g_AGAW_OptCred=3;
			bb_agaw.g_AGAW_MenuPos[47]=0;
		}
		if(t_b3!=0 && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(99,-1.0f,1.0f,0.0f);
			bb_agaw.g_AGAW_OptCred=1;
			bb_agaw.g_AGAW_MenuPos[47]=128;
		}
		if(t_b4!=0 && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(99,-1.0f,1.0f,0.0f);
			bb_agaw.g_AGAW_OptCred=2;
		}
		if(t_b5!=0 && bb_agaw.g_kdis[0]==0){
			bb_agaw.g_LockKeys();
			bb_agaw.g_PlaySFX(99,-1.0f,1.0f,0.0f);
			bb_std_lang.error("");
		}
		return 0;
	}
	/**
	 * Draws the animated title screen each frame and shows the main page or the difficulty list
	 * depending on MenuPos[0]. MenuPos[10] grows by 4 per frame up to 140, and three pieces of
	 * image 68 slide in as it passes 100, 120 and 140. Starting from the -64 held during loading,
	 * that takes 51 frames.
	 */
	public final int p_MainMenu()
	{
		int t_BarWide=0;
		bb_agaw.g_SetCLSCol(0,0,0,1.0f);
		if(bb_agaw.g_mdAll==0){
			bb_agaw.g_kdis[9]=0;
		}
		// Read before the increment, so the pieces lag the counter by one frame.
		t_BarWide=bb_agaw.g_AGAW_MenuPos[10];
		if(bb_agaw.g_AGAW_MenuPos[10]<140){
			bb_agaw.g_AGAW_MenuPos[10]=bb_agaw.g_AGAW_MenuPos[10]+4;
		}
		if(bb_agaw.g_AGAW_MenuPos[10]>140){
			bb_agaw.g_AGAW_MenuPos[10]=140;
		}
		bb_agaw.g_ResetDraw();
		bb_agaw.g_SetSize(0.85f,-37171.0f);
		// The offset is how far the counter is still below a piece's threshold, at 8 px per unit.
		// With the counter at 100 the top piece is 40 units short and sits 320 px above the
		// centre.
		int t_far=-(t_BarWide-140);
		if(t_far<0){
			t_far=0;
		}
		bb_agaw.g_DrawImg(68,bb_agaw.g_jscrw/2,bb_agaw.g_jscrh/2-t_far*8,0);
		t_far=-(t_BarWide-120);
		if(t_far<0){
			t_far=0;
		}
		bb_agaw.g_DrawImg(68,bb_agaw.g_jscrw/2-t_far*8,bb_agaw.g_jscrh/2,2);
		t_far=-(t_BarWide-100);
		if(t_far<0){
			t_far=0;
		}
		bb_agaw.g_DrawImg(68,bb_agaw.g_jscrw/2,bb_agaw.g_jscrh/2+t_far*8,1);
		bb_agaw.g_ResetDraw();
		int t_t=-1;
		// p_Menu_Basic returns -1 or a 1-based choice, so t_t>-1 means Easy, Normal or Hard was
		// confirmed as 1, 2 or 3, which is passed to g_Goto with 11.
		if(bb_agaw.g_AGAW_MenuPos[0]==2){
			t_t=p_Menu_Basic(new String[]{"Easy","Normal","Hard"});
		}
		if(t_t>-1){
			bb_agaw.g_Goto(11,t_t);
			bb_agaw.g_GuessControlMethod();
		}
		bb_agaw.g_ResetDraw();
		bb_agaw.g_SetRot(45.0f);
		bb_agaw.g_SetCol(100.0f,100.0f,0.0f,0.75f);
		// The two triangles and the scoreboard shift by twice the slide offset in MenuPos[5].
		int t_x=-bb_agaw.g_AGAW_MenuPos[5]*2;
		bb_agaw.g_Triangle(t_x-124,-128.0f,bb_agaw.g_jscrw+132+t_x,bb_agaw.g_jscrh+128,t_x-124,bb_agaw.g_jscrh+128);
		bb_agaw.g_SetCol(100.0f,50.0f,0.0f,-100.0f);
		bb_agaw.g_Triangle(-128-t_x,-128.0f,bb_agaw.g_jscrw+132-t_x,-128.0f,bb_agaw.g_jscrw+132-t_x,bb_agaw.g_jscrh+128);
		bb_agaw.g_ResetDraw();
		if(bb_agaw.g_AGAW_MenuPos[0]==1){
			if(bb_agaw.g_AGAW_AllowName==0){
				p_Menu_A();
			}
			if(bb_agaw.g_AGAW_AllowName==1){
				p_Menu_A_Plus();
			}
			// Slides back by 32 per frame on the main page, undoing the +32 from p_Menu_Basic. The
			// clamps below keep the offset between 0 and jscrw.
			bb_agaw.g_AGAW_MenuPos[5]=bb_agaw.g_AGAW_MenuPos[5]-32;
		}
		if(bb_agaw.g_AGAW_MenuPos[5]<0){
			bb_agaw.g_AGAW_MenuPos[5]=0;
		}
		if(bb_agaw.g_AGAW_MenuPos[5]>bb_agaw.g_jscrw){
			bb_agaw.g_AGAW_MenuPos[5]=bb_agaw.g_jscrw;
		}
		bb_agaw.g_ResetDraw();
		if(bb_agaw.g_AGAW_Orientation==0){
			bb_agaw.g_SetSize(0.4f,-37171.0f);
			// Uses the t_far left by the last piece, so the logo arrives together with that piece,
			// when the counter reaches 100.
			bb_agaw.g_DrawImg(69,bb_agaw.g_jscrw/2,128-t_far*8,0);
		}
		if(bb_agaw.g_AGAW_Orientation==1){
			bb_agaw.g_SetSize(0.35f,-37171.0f);
			bb_agaw.g_DrawImg(69,bb_agaw.g_jscrw/2,160-t_far*8,0);
		}
		bb_agaw.g_SetSize(1.0f,-37171.0f);
		bb_agaw.g_DrawImg(90,bb_agaw.g_jscrw-64,48.0f,10);
		bb_agaw.g_Draw_Scoreboard(64+t_x+bb_agaw.g_jscrw*2.0f,bb_agaw.g_jscrh-190,0,0);
		return 0;
	}
	/**
	 * Runs after a game: returns to mode 0, ranks the score plr[50] into the board of the current
	 * game type, and saves. Each board has 20 slots starting at g_AGAW_GameType*20. Slots 0 to 4
	 * hold the best scores, 10 to 14 the plr[52] value stored with each, and 5 to 9 the last five
	 * scores, newest first.
	 */
	public final int p_GotoMenu()
	{
		int t_board=0;
		int t_placed=0;
		bb_agaw.g_Goto(0,-1);
		bb_agaw.g_StopTune();
		bb_agaw.g_LockKeys();
		bb_agaw.g_AGAW_LastRank=-1;
		bb_agaw.g_AGAW_LastPlay=bb_agaw.g_AGAW_GameType;
		t_board=bb_agaw.g_AGAW_GameType*20;
		t_placed=-1;
		// Finds the first rank whose stored score is strictly lower, so on a tie the older score
		// stays above. With [500,300,200,100,50] and a new 250, the rank is 2.
		for(int t_t=0;t_t<=4;t_t=t_t+1){
			if(t_placed==-1 && bb_agaw.g_AGAW_Score[t_board+t_t]<bb_agaw.g_plr[50]){
				t_placed=t_t;
			}
		}
		bb_agaw.g_AGAW_LastRank=t_placed;
		if(t_placed>-1){
			// Shifts the lower ranks down one and drops rank 4, giving [500,300,250,200,100] in
			// that example.
			for(int t_t=4;t_t>=t_placed+1;t_t=t_t-1){
				bb_agaw.g_AGAW_Score[t_board+t_t]=bb_agaw.g_AGAW_Score[t_t-1+t_board];
				bb_agaw.g_AGAW_Score[t_board+t_t+10]=bb_agaw.g_AGAW_Score[t_t-1+t_board+10];
			}
			bb_agaw.g_AGAW_Score[t_board+t_placed]=(int)(bb_agaw.g_plr[50]);
			bb_agaw.g_AGAW_Score[t_board+t_placed+10]=(int)(bb_agaw.g_plr[52]);
		}
		for(int t_t=4;t_t>=1;t_t=t_t-1){
			bb_agaw.g_AGAW_Score[t_board+5+t_t]=bb_agaw.g_AGAW_Score[t_board+4+t_t];
		}
		bb_agaw.g_AGAW_Score[t_board+5]=(int)(bb_agaw.g_plr[50]);
		bb_agaw.g_AGAW_Set[5]=bb_agaw.g_AGAW_Set[5]+1;
		// Uploads on game counts 1, 6, 11 and so on, or whenever a new best score is set.
		if(bb_agaw.g_AGAW_Set[5] % 5==1 || t_placed==0){
			p_SendScores(0);
			bb_agaw.g_GC_PostScore(bb_agaw.g_AGAW_GameType,bb_agaw.g_AGAW_Score[t_board]);
		}
		bb_agaw.g_Save();
		return 0;
	}
	/**
	 * Places enemy slot t_m on a random cell with no wall and no enemy, inside a room, and more
	 * than 32 cells from the player. A player at 256,256 accepts 280,280, which is at distance 33.
	 * The slot is cleared first, so when the tries reach 500 it stays empty and p_Game calls this
	 * again on a later frame.
	 */
	public final int p_Spawn(int t_m)
	{
		int t_tries=0;
		int t_x=0;
		int t_y=0;
		boolean t_fin=false;
		int t_dist=0;
		int t_i=t_m*10;
		bb_agaw.g_obj[t_i]=0.0f;
		do{
			t_x=bb_agaw.g_Rand(2.0f,510.0f);
			t_y=bb_agaw.g_Rand(2.0f,510.0f);
			t_dist=(int)Math.sqrt((t_x-bb_agaw.g_plr[1])*(t_x-bb_agaw.g_plr[1])+(t_y-bb_agaw.g_plr[2])*(t_y-bb_agaw.g_plr[2]));
			t_fin=false;
			if(bb_agaw.g_grid[(t_y*520+t_x)*10]==0.0f && bb_agaw.g_grid[(t_y*520+t_x)*10+2]==0.0f && bb_agaw.g_grid[(t_y*520+t_x)*10+8]>0.0f && t_dist>32){
				t_fin=true;
			}
			t_tries+=1;
			if(t_tries>500){
				t_fin=true;
			}
		}while(!t_fin);
		if(t_tries<500){
			// The type is drawn from 1 to 9, or from 1 to 5 in game type 1. It is also copied into
			// slot 6, the hit counter that p_Game lowers on every bullet hit.
			int t_ty=bb_agaw.g_Rand(1.0f,9.0f);
			if(bb_agaw.g_AGAW_GameType==1){
				t_ty=bb_agaw.g_Rand(1.0f,5.0f);
			}
			bb_agaw.g_obj[t_i]=t_ty;
			bb_agaw.g_obj[t_i+1]=t_x;
			bb_agaw.g_obj[t_i+2]=t_y;
			bb_agaw.g_obj[t_i+3]=0.0f;
			bb_agaw.g_obj[t_i+4]=0.0f;
			bb_agaw.g_obj[t_i+5]=0.0f;
			bb_agaw.g_obj[t_i+6]=t_ty;
			bb_agaw.g_obj[t_i+7]=0.0f;
			bb_agaw.g_obj[t_i+8]=0.0f;
			bb_agaw.g_obj[t_i+9]=0.0f;
			// Marks the cell occupied so later spawns in the same pass avoid it.
			bb_agaw.g_grid[(t_y*520+t_x)*10+2]=1.0f;
		}
		return 0;
	}
	/**
	 * Puts a crate on a random open cell that has no crate and is more than 12 cells from the
	 * player, allowing up to 1000 tries. Grid slot 5 then holds the crate kind: 1 to 3, or, about
	 * half the time, 4 or 5 instead.
	 */
	public final int p_SpawnCrate()
	{
		int t_tries=0;
		boolean t_fin=false;
		int t_dist=0;
		int t_x=0;
		int t_y=0;
		do{
			t_x=bb_agaw.g_Rand(2.0f,510.0f);
			t_y=bb_agaw.g_Rand(2.0f,510.0f);
			t_dist=(int)Math.sqrt((t_x-bb_agaw.g_plr[1])*(t_x-bb_agaw.g_plr[1])+(t_y-bb_agaw.g_plr[2])*(t_y-bb_agaw.g_plr[2]));
			t_fin=false;
			if(bb_agaw.g_grid[(t_y*520+t_x)*10]==0.0f && bb_agaw.g_grid[(t_y*520+t_x)*10+2]==0.0f && bb_agaw.g_grid[(t_y*520+t_x)*10+5]==0.0f && bb_agaw.g_grid[(t_y*520+t_x)*10+8]>0.0f && t_dist>12){
				t_fin=true;
			}
			t_tries+=1;
			if(t_tries>1000){
				t_fin=true;
			}
		}while(!t_fin);
		if(t_tries<1000){
			bb_agaw.g_grid[(t_y*520+t_x)*10+5]=bb_agaw.g_Rand(1.0f,3.0f);
			if(bb_random.g_Rnd2(0.0f,10.0f)<5.0f){
				bb_agaw.g_grid[(t_y*520+t_x)*10+5]=bb_agaw.g_Rand(4.0f,5.0f);
			}
		}
		return 0;
	}
	// Level generation, last stage: punch doors between neighbouring rooms, then spawn enemies and crates
	public final int p_GetLevE()
	{
		int t_x=0;
		int t_y=0;
		// Clears the room-pair table at g_obj[a*100+b] for ids 1 to 64. It shares g_obj with the
		// enemy slots, which the spawn loop below writes over, so the table must be finished with
		// before spawning starts.
		for(int t_r1=1;t_r1<=64;t_r1=t_r1+1){
			for(int t_r2=1;t_r2<=64;t_r2=t_r2+1){
				bb_agaw.g_obj[t_r1*100+t_r2]=0.0f;
			}
		}
		// Makes 5001 attempts, each on a random wall cell. The inner loop retries until slot 0 is
		// exactly 1, which includes the outer border.
		for(int t_m=0;t_m<=5000;t_m=t_m+1){
			do{
				t_x=bb_agaw.g_Rand(2.0f,510.0f);
				t_y=bb_agaw.g_Rand(2.0f,510.0f);
			}while(bb_agaw.g_grid[(t_y*520+t_x)*10]!=1.0f);
			int t_a=(int)bb_agaw.g_grid[(t_y*520+t_x-1)*10+8];
			int t_b=(int)bb_agaw.g_grid[(t_y*520+t_x+1)*10+8];
			int t_c=(int)bb_agaw.g_grid[(t_y*520-520+t_x)*10+8];
			int t_d=(int)bb_agaw.g_grid[(t_y*520+520+t_x)*10+8];
			int t_e=0;
			// A wall with different real room ids on its left and right, or above and below,
			// becomes a door unless that pair is already marked in either order. So each unordered
			// pair of room ids gets at most one door.
			if(t_a!=t_b && t_a>0 && t_b>0 && t_a<99 && t_b<99 && bb_agaw.g_obj[t_a*100+t_b]==0.0f && bb_agaw.g_obj[t_b*100+t_a]==0.0f){
				bb_agaw.g_obj[t_a*100+t_b]=1.0f;
				t_e=1;
			}
			if(t_c!=t_d && t_c>0 && t_d>0 && t_c<99 && t_d<99 && bb_agaw.g_obj[t_c*100+t_d]==0.0f && bb_agaw.g_obj[t_d*100+t_c]==0.0f){
				bb_agaw.g_obj[t_c*100+t_d]=1.0f;
				t_e=1;
			}
			if(t_e==1){
				bb_agaw.g_grid[(t_y*520+t_x)*10]=0.0f;
				bb_agaw.g_grid[(t_y*520+t_x)*10+9]=1.0f;
				// Doors get floor type 1 and id 99. The <99 tests above keep door cells from
				// counting as a room.
				bb_agaw.g_grid[(t_y*520+t_x)*10+8]=99.0f;
			}
		}
		// Spawns every enemy slot from 0 to m_MaxSpawn, plus a crate alongside each of the first
		// 100 slots, so there are at most 100 crates.
		for(int t_m2=0;t_m2<=m_MaxSpawn;t_m2=t_m2+1){
			p_Spawn(t_m2);
			if(t_m2<100){
				p_SpawnCrate();
			}
		}
		m_Maker=5;
		return 0;
	}
	// Spreads room ids across equal floor types in four sweep directions and counts the spawnable cells
	public final int p_GetLevD()
	{
		// The first pass copies the id from the left or upper neighbour when the floor types
		// match. The next three passes sweep in the other orders so ids can travel in every
		// direction and each same-type area settles on one id.
		for(int t_x=1;t_x<=510;t_x=t_x+1){
			for(int t_y=1;t_y<=510;t_y=t_y+1){
				if(bb_agaw.g_grid[(t_y*520+t_x)*10+9]==bb_agaw.g_grid[(t_y*520+t_x-1)*10+9] && bb_agaw.g_grid[(t_y*520+t_x)*10+8]!=bb_agaw.g_grid[(t_y*520+t_x-1)*10+8]){
					bb_agaw.g_grid[(t_y*520+t_x)*10+8]=bb_agaw.g_grid[(t_y*520+t_x-1)*10+8];
				}
				if(bb_agaw.g_grid[(t_y*520+t_x)*10+9]==bb_agaw.g_grid[(t_y*520-520+t_x)*10+9] && bb_agaw.g_grid[(t_y*520+t_x)*10+8]!=bb_agaw.g_grid[(t_y*520-520+t_x)*10+8]){
					bb_agaw.g_grid[(t_y*520+t_x)*10+8]=bb_agaw.g_grid[(t_y*520-520+t_x)*10+8];
				}
			}
		}
		for(int t_x2=510;t_x2>=1;t_x2=t_x2-1){
			for(int t_y2=510;t_y2>=1;t_y2=t_y2-1){
				if(bb_agaw.g_grid[(t_y2*520+t_x2)*10+9]==bb_agaw.g_grid[(t_y2*520+t_x2+1)*10+9] && bb_agaw.g_grid[(t_y2*520+t_x2)*10+8]!=bb_agaw.g_grid[(t_y2*520+t_x2+1)*10+8]){
					bb_agaw.g_grid[(t_y2*520+t_x2)*10+8]=bb_agaw.g_grid[(t_y2*520+t_x2+1)*10+8];
				}
				if(bb_agaw.g_grid[(t_y2*520+t_x2)*10+9]==bb_agaw.g_grid[(t_y2*520+520+t_x2)*10+9] && bb_agaw.g_grid[(t_y2*520+t_x2)*10+8]!=bb_agaw.g_grid[(t_y2*520+520+t_x2)*10+8]){
					bb_agaw.g_grid[(t_y2*520+t_x2)*10+8]=bb_agaw.g_grid[(t_y2*520+520+t_x2)*10+8];
				}
			}
		}
		for(int t_x3=510;t_x3>=1;t_x3=t_x3-1){
			for(int t_y3=1;t_y3<=510;t_y3=t_y3+1){
				if(bb_agaw.g_grid[(t_y3*520+t_x3)*10+9]==bb_agaw.g_grid[(t_y3*520+t_x3+1)*10+9] && bb_agaw.g_grid[(t_y3*520+t_x3)*10+8]!=bb_agaw.g_grid[(t_y3*520+t_x3+1)*10+8]){
					bb_agaw.g_grid[(t_y3*520+t_x3)*10+8]=bb_agaw.g_grid[(t_y3*520+t_x3+1)*10+8];
				}
				if(bb_agaw.g_grid[(t_y3*520+t_x3)*10+9]==bb_agaw.g_grid[(t_y3*520-520+t_x3)*10+9] && bb_agaw.g_grid[(t_y3*520+t_x3)*10+8]!=bb_agaw.g_grid[(t_y3*520-520+t_x3)*10+8]){
					bb_agaw.g_grid[(t_y3*520+t_x3)*10+8]=bb_agaw.g_grid[(t_y3*520-520+t_x3)*10+8];
				}
			}
		}
		for(int t_x4=1;t_x4<=510;t_x4=t_x4+1){
			for(int t_y4=510;t_y4>=1;t_y4=t_y4-1){
				if(bb_agaw.g_grid[(t_y4*520+t_x4)*10+9]==bb_agaw.g_grid[(t_y4*520+t_x4-1)*10+9] && bb_agaw.g_grid[(t_y4*520+t_x4)*10+8]!=bb_agaw.g_grid[(t_y4*520+t_x4-1)*10+8]){
					bb_agaw.g_grid[(t_y4*520+t_x4)*10+8]=bb_agaw.g_grid[(t_y4*520+t_x4-1)*10+8];
				}
				if(bb_agaw.g_grid[(t_y4*520+t_x4)*10+9]==bb_agaw.g_grid[(t_y4*520+520+t_x4)*10+9] && bb_agaw.g_grid[(t_y4*520+t_x4)*10+8]!=bb_agaw.g_grid[(t_y4*520+520+t_x4)*10+8]){
					bb_agaw.g_grid[(t_y4*520+t_x4)*10+8]=bb_agaw.g_grid[(t_y4*520+520+t_x4)*10+8];
				}
			}
		}
		// A fifth sweep repeats the first pass while counting open floor cells, those with slot 0
		// clear and a room id above 0.
		m_MaxSpawn=0;
		for(int t_x5=1;t_x5<=510;t_x5=t_x5+1){
			for(int t_y5=1;t_y5<=510;t_y5=t_y5+1){
				if(bb_agaw.g_grid[(t_y5*520+t_x5)*10+9]==bb_agaw.g_grid[(t_y5*520+t_x5-1)*10+9] && bb_agaw.g_grid[(t_y5*520+t_x5)*10+8]!=bb_agaw.g_grid[(t_y5*520+t_x5-1)*10+8]){
					bb_agaw.g_grid[(t_y5*520+t_x5)*10+8]=bb_agaw.g_grid[(t_y5*520+t_x5-1)*10+8];
				}
				if(bb_agaw.g_grid[(t_y5*520+t_x5)*10+9]==bb_agaw.g_grid[(t_y5*520-520+t_x5)*10+9] && bb_agaw.g_grid[(t_y5*520+t_x5)*10+8]!=bb_agaw.g_grid[(t_y5*520-520+t_x5)*10+8]){
					bb_agaw.g_grid[(t_y5*520+t_x5)*10+8]=bb_agaw.g_grid[(t_y5*520-520+t_x5)*10+8];
				}
				if(bb_agaw.g_grid[(t_y5*520+t_x5)*10]==0.0f && bb_agaw.g_grid[(t_y5*520+t_x5)*10+8]>0.0f){
					m_MaxSpawn+=1;
				}
			}
		}
		// One enemy slot per five open cells, capped: 3000 cells give 600, while 12000 give 2400,
		// which is capped to 1000.
		m_MaxSpawn/=5;
		if(m_MaxSpawn>1000){
			m_MaxSpawn=1000;
		}
		bb_std_lang.print("Max Spawn ="+String.valueOf(m_MaxSpawn));
		m_Maker=4;
		return 0;
	}
	// Builds walls wherever a cell borders a higher floor type
	public final int p_GetLevC()
	{
		int t_x=0;
		int t_y=0;
		int t_dx=0;
		int t_dy=0;
		boolean t_w=false;
		// A cell becomes wall when any cell in its 3 by 3 block has a higher floor type. So the
		// empty cells bordering a room, and the lower side of every boundary between types, are
		// walled off.
		for(t_x=1;t_x<=510;t_x=t_x+1){
			for(t_y=1;t_y<=510;t_y=t_y+1){
				t_w=false;
				for(t_dx=t_x-1;t_dx<=t_x+1;t_dx=t_dx+1){
					for(t_dy=t_y-1;t_dy<=t_y+1;t_dy=t_dy+1){
						if(bb_agaw.g_grid[(t_y*520+t_x)*10+9]<bb_agaw.g_grid[(t_dy*520+t_dx)*10+9]){
							t_w=true;
						}
					}
				}
				if(t_w){
					bb_agaw.g_grid[(t_y*520+t_x)*10]=1.0f;
				}
			}
		}
		// Type and id are cleared only after the wall pass, so that pass compares the original
		// floor types throughout.
		for(t_x=1;t_x<=510;t_x=t_x+1){
			for(t_y=1;t_y<=510;t_y=t_y+1){
				if(bb_agaw.g_grid[(t_y*520+t_x)*10]==1.0f){
					bb_agaw.g_grid[(t_y*520+t_x)*10+9]=0.0f;
					bb_agaw.g_grid[(t_y*520+t_x)*10+8]=0.0f;
				}
			}
		}
		m_Maker=3;
		return 0;
	}
	// Places 64 overlapping rooms, each one touching an earlier room
	public final int p_GetLevB()
	{
		int t_room=0;
		int t_tries=0;
		int t_RoomMaker=0;
		boolean t_fin=false;
		int t_x=0;
		int t_y=0;
		boolean t_ready=false;
		int t_w=0;
		int t_h=0;
		int t_dx=0;
		int t_dy=0;
		boolean t_connect=false;
		// Each room gets a floor type t_RoomMaker from 1 to 4 and half-sizes w and h from 4 to 7
		// around its centre.
		for(t_room=1;t_room<=64;t_room=t_room+1){
			t_tries=0;
			t_RoomMaker=bb_agaw.g_Rand(1.0f,4.0f);
			do{
				t_tries=t_tries+1;
				t_fin=true;
				do{
					t_ready=true;
					// Centres are snapped down to multiples of 5 by integer division, so 237
					// becomes 235. The first room is fixed at 255,255, next to the player start.
					t_x=bb_agaw.g_Rand(50.0f,450.0f)/5*5;
					t_y=bb_agaw.g_Rand(50.0f,450.0f)/5*5;
					if(t_room==1){
						t_x=255;
						t_y=255;
					}
					t_w=bb_agaw.g_Rand(4.0f,7.0f);
					t_h=bb_agaw.g_Rand(4.0f,7.0f);
					// The 5 by 5 block around a candidate centre must have no floor yet, so
					// centres never land inside an earlier room.
					for(t_dx=t_x-2;t_dx<=t_x+2;t_dx=t_dx+1){
						for(t_dy=t_y-2;t_dy<=t_y+2;t_dy=t_dy+1){
							if(bb_agaw.g_grid[(t_dy*520+t_dx)*10+9]>0.0f){
								t_ready=false;
							}
						}
					}
				}while(!t_ready);
				// Each later room must overlap existing floor somewhere in its rectangle, which
				// keeps all rooms joined into one area; otherwise a new position is drawn.
				if(t_room>1){
					t_connect=false;
					for(t_dx=t_x-t_w;t_dx<=t_x+t_w;t_dx=t_dx+1){
						for(t_dy=t_y-t_h;t_dy<=t_y+t_h;t_dy=t_dy+1){
							if(bb_agaw.g_grid[(t_dy*520+t_dx)*10+9]>0.0f){
								t_connect=true;
							}
						}
					}
					if(!t_connect){
						t_fin=false;
					}
				}
			}while(!t_fin);
			for(t_dx=t_x-t_w;t_dx<=t_x+t_w;t_dx=t_dx+1){
				for(t_dy=t_y-t_h;t_dy<=t_y+t_h;t_dy=t_dy+1){
					// Only raises the floor type. Where rooms overlap, the higher type and its
					// room id win, and a lower type never erases a higher one.
					if(bb_agaw.g_grid[(t_dy*520+t_dx)*10+9]<t_RoomMaker){
						bb_agaw.g_grid[(t_dy*520+t_dx)*10+9]=t_RoomMaker;
						bb_agaw.g_grid[(t_dy*520+t_dx)*10+8]=t_room;
					}
				}
			}
		}
		m_Maker=2;
		// The player (plr[1], plr[2]) and the camera and its target (plr[11] to plr[14]) start at
		// 256,256, inside room 1.
		bb_agaw.g_plr[1]=256.0f;
		bb_agaw.g_plr[2]=256.0f;
		bb_agaw.g_plr[11]=256.0f;
		bb_agaw.g_plr[12]=256.0f;
		bb_agaw.g_plr[13]=256.0f;
		bb_agaw.g_plr[14]=256.0f;
		return 0;
	}
	// Flood-fills a distance map around the player into grid slot 7, used by the enemies to chase
	public final int p_FindPath(int t_fx,int t_fy)
	{
		int t_dl=t_fx-12;
		int t_dr=t_fx+12;
		int t_du=t_fy-12;
		int t_dd=t_fy+12;
		// The player's cell gets 1, and ring n gives value n to any open cell with a 4-neighbour
		// already at n-1. So values count steps from the player, up to 12.
		bb_agaw.g_grid[(t_fy*520+t_fx)*10+7]=1.0f;
		// Each ring scans the whole square within n cells, clamped to 1 to 510, not only its
		// border. p_Game zeroes slot 7 over the visible window just before this runs.
		for(int t_fn=2;t_fn<=12;t_fn=t_fn+1){
			int t_fl=t_fx-t_fn;
			int t_fr=t_fx+t_fn;
			int t_fu=t_fy-t_fn;
			int t_fd=t_fy+t_fn;
			if(t_fl<1){
				t_fl=1;
			}
			if(t_fr>510){
				t_fr=510;
			}
			if(t_fu<1){
				t_fu=1;
			}
			if(t_fd>510){
				t_fd=510;
			}
			for(int t_px=t_fl;t_px<=t_fr;t_px=t_px+1){
				for(int t_py=t_fu;t_py<=t_fd;t_py=t_py+1){
					// Open means not yet valued this frame, inside a room and not walled. The
					// 7-in-8 random test leaves gaps, so the map differs from frame to frame.
					if(bb_agaw.g_grid[(t_py*520+t_px)*10+7]==0.0f && bb_agaw.g_grid[(t_py*520+t_px)*10+8]>0.0f && bb_agaw.g_grid[(t_py*520+t_px)*10]==0.0f && bb_random.g_Rnd2(0.0f,8.0f)<7.0f){
						if(bb_agaw.g_grid[(t_py*520+t_px-1)*10+7]==t_fn-1){
							bb_agaw.g_grid[(t_py*520+t_px)*10+7]=t_fn;
						}
						if(bb_agaw.g_grid[(t_py*520+t_px+1)*10+7]==t_fn-1){
							bb_agaw.g_grid[(t_py*520+t_px)*10+7]=t_fn;
						}
						if(bb_agaw.g_grid[(t_py*520-520+t_px)*10+7]==t_fn-1){
							bb_agaw.g_grid[(t_py*520+t_px)*10+7]=t_fn;
						}
						if(bb_agaw.g_grid[(t_py*520+520+t_px)*10+7]==t_fn-1){
							bb_agaw.g_grid[(t_py*520+t_px)*10+7]=t_fn;
						}
					}
				}
			}
		}
		return 0;
	}
	/**
	 * Sets m_cu, m_cd, m_cl and m_cr for cell t_fx,t_fy and loads the distance values into m_ii
	 * and its neighbours. t_p is 1 for the player and 0 for enemies, and only with 0 do cells
	 * occupied by enemies (slot 2) block a step.
	 */
	public final int p_GetMatrix(int t_fx,int t_fy,int t_p)
	{
		m_cu=1;
		m_cd=1;
		m_cl=1;
		m_cr=1;
		if(t_fx<1){
			m_cl=0;
		}
		if(t_fx>510){
			m_cr=0;
		}
		if(t_fy<1){
			m_cu=0;
		}
		if(t_fy>510){
			m_cd=0;
		}
		// Neighbour reads run only for coordinates 2 to 509, so x±1 and y±1 stay inside the grid.
		if(t_fx>1 && t_fx<510 && t_fy>1 && t_fy<510){
			m_ii=(int)bb_agaw.g_grid[(t_fy*520+t_fx)*10+7];
			m_il=(int)bb_agaw.g_grid[(t_fy*520+t_fx-1)*10+7];
			m_ir=(int)bb_agaw.g_grid[(t_fy*520+t_fx+1)*10+7];
			m_iu=(int)bb_agaw.g_grid[(t_fy*520-520+t_fx)*10+7];
			m_id=(int)bb_agaw.g_grid[(t_fy*520+520+t_fx)*10+7];
			if(bb_agaw.g_grid[(t_fy*520+t_fx-1)*10+8]==0.0f){
				m_cl=0;
			}
			if(bb_agaw.g_grid[(t_fy*520+t_fx+1)*10+8]==0.0f){
				m_cr=0;
			}
			if(bb_agaw.g_grid[(t_fy*520-520+t_fx)*10+8]==0.0f){
				m_cu=0;
			}
			if(bb_agaw.g_grid[(t_fy*520+520+t_fx)*10+8]==0.0f){
				m_cd=0;
			}
			if(t_p==0){
				if(bb_agaw.g_grid[(t_fy*520+t_fx-1)*10+2]>0.0f){
					m_cl=0;
				}
				if(bb_agaw.g_grid[(t_fy*520+t_fx+1)*10+2]>0.0f){
					m_cr=0;
				}
				if(bb_agaw.g_grid[(t_fy*520-520+t_fx)*10+2]>0.0f){
					m_cu=0;
				}
				if(bb_agaw.g_grid[(t_fy*520+520+t_fx)*10+2]>0.0f){
					m_cd=0;
				}
			}
			if(bb_agaw.g_grid[(t_fy*520+t_fx-1)*10]>0.0f){
				m_cl=0;
			}
			if(bb_agaw.g_grid[(t_fy*520+t_fx+1)*10]>0.0f){
				m_cr=0;
			}
			if(bb_agaw.g_grid[(t_fy*520-520+t_fx)*10]>0.0f){
				m_cu=0;
			}
			if(bb_agaw.g_grid[(t_fy*520+520+t_fx)*10]>0.0f){
				m_cd=0;
			}
		}
		return 0;
	}
	/**
	 * Player bullets, ten floats each: kind (0 free, 1 normal, 2 powered), screen x and y,
	 * velocity x and y, and facing. p_Game uses slots 0 to 10.
	 */
	float[] m_bul=new float[512];
	/**
	 * Runs one in-game frame. In order it handles any pending generation stage, camera easing,
	 * visible cells and crate pickups, enemy occupancy marks, player movement, the distance map,
	 * input, bullets, enemies and the HUD. The stages are tested from 4 down to 1 and each raises
	 * m_Maker by one, so at most one stage runs per frame.
	 */
	public final int p_Game()
	{
		bb_agaw.g_SetCLSCol(0,0,0,1.0f);
		if(m_Maker==4){
			p_GetLevE();
		}
		if(m_Maker==3){
			p_GetLevD();
		}
		if(m_Maker==2){
			p_GetLevC();
		}
		if(m_Maker==1){
			p_GetLevB();
		}
		// Each cell is 32 px and images are scaled by 32/16. t_gw and t_gh are half the visible
		// cell count plus a margin; a 640-wide screen gives (20+4)/2=12.
		float t_fz=32.0f;
		float t_fzs=t_fz/16.0f;
		int t_gw=(int)((bb_agaw.g_jscrw/t_fz+4.0f)/2.0f);
		int t_gh=(int)((bb_agaw.g_jscrh/t_fz+4.0f)/2.0f);
		float t_spd=1.0f;
		// The camera (plr[11], plr[12]) moves one cell per frame toward its target (plr[13],
		// plr[14]) and snaps to it when closer than one cell.
		if(bb_math.g_Abs2(bb_agaw.g_plr[11]-bb_agaw.g_plr[13])<t_spd){
			bb_agaw.g_plr[11]=bb_agaw.g_plr[13];
		}
		if(bb_math.g_Abs2(bb_agaw.g_plr[12]-bb_agaw.g_plr[14])<t_spd){
			bb_agaw.g_plr[12]=bb_agaw.g_plr[14];
		}
		if(bb_agaw.g_plr[11]<bb_agaw.g_plr[13]){
			bb_agaw.g_plr[11]=bb_agaw.g_plr[11]+t_spd;
		}
		if(bb_agaw.g_plr[12]<bb_agaw.g_plr[14]){
			bb_agaw.g_plr[12]=bb_agaw.g_plr[12]+t_spd;
		}
		if(bb_agaw.g_plr[11]>bb_agaw.g_plr[13]){
			bb_agaw.g_plr[11]=bb_agaw.g_plr[11]-t_spd;
		}
		if(bb_agaw.g_plr[12]>bb_agaw.g_plr[14]){
			bb_agaw.g_plr[12]=bb_agaw.g_plr[12]-t_spd;
		}
		bb_agaw.g_ResetDraw();
		bb_agaw.g_SetSize(t_fzs,-37171.0f);
		for(int t_x=(int)(bb_agaw.g_plr[11]-t_gw);t_x<=bb_agaw.g_plr[11]+t_gw;t_x=t_x+1){
			for(int t_y=(int)(bb_agaw.g_plr[12]-t_gh);t_y<=bb_agaw.g_plr[12]+t_gh;t_y=t_y+1){
				// The window can reach past the map when the camera is near an edge, so only cells
				// 0 to 511 are touched.
				if(t_x>-1 && t_y>-1 && t_x<512 && t_y<512){
					int t_i=(t_y*520+t_x)*10;
					float t_dx=(int)(bb_agaw.g_jscrw/2+(t_x-bb_agaw.g_plr[11])*t_fz);
					float t_dy=(int)(bb_agaw.g_jscrh/2+(t_y-bb_agaw.g_plr[12])*t_fz);
					if(bb_agaw.g_grid[t_i+9]>0.0f){
						// The floor frame is 6 times the tile set plr[62] plus the floor type mod
						// 6; set 2 with type 3 gives 15.
						bb_agaw.g_DrawImg(2,t_dx,t_dy,(int)(6.0f*bb_agaw.g_plr[62]+bb_agaw.g_grid[t_i+9] % 6.0f));
					}
					if(bb_agaw.g_grid[t_i+5]>0.0f){
						bb_agaw.g_DrawImg(2,t_dx,t_dy,24);
						// Picks up the crate when the player's screen position is within 24 px
						// across and within 32 px of a point 16 px below the tile.
						if(bb_math.g_Abs2(bb_agaw.g_plr[8]-t_dx)<24.0f && bb_math.g_Abs2(bb_agaw.g_plr[9]-(t_dy+16.0f))<32.0f){
							bb_agaw.g_Gimme(5,-3717.0f,-3717.0f,1);
							if(bb_agaw.g_grid[t_i+5]<4.0f){
								bb_agaw.g_Gimme(45,-3717.0f,-3717.0f,1);
							}
							if(bb_agaw.g_grid[t_i+5]==4.0f){
								bb_agaw.g_plr[51]=bb_agaw.g_plr[51]+2.0f;
							}
							if(bb_agaw.g_grid[t_i+5]==5.0f){
								bb_agaw.g_plr[55]=bb_agaw.g_plr[55]+50.0f;
							}
							bb_agaw.g_PlaySFX(1,-1.0f,1.0f,0.0f);
							bb_agaw.g_PlaySFX((int)(10.0f+bb_agaw.g_grid[t_i+5]),1.0f,1.0f,0.0f);
							// Slot 6 keeps the opened frame to show (25 plus the kind), and slot 5
							// becomes a negative countdown.
							bb_agaw.g_grid[t_i+6]=25.0f+bb_agaw.g_grid[t_i+5];
							bb_agaw.g_grid[t_i+5]=-1.0f;
						}
					}
					// The countdown advances only while the cell is on screen. After 60 frames it
					// clears the crate and spawns a new one elsewhere; meanwhile the content icon
					// rises half a pixel per frame.
					if(bb_agaw.g_grid[t_i+5]<0.0f){
						bb_agaw.g_grid[t_i+5]=bb_agaw.g_grid[t_i+5]-1.0f;
						if(bb_agaw.g_grid[t_i+5]<-60.0f){
							bb_agaw.g_grid[t_i+5]=0.0f;
							bb_agaw.g_grid[t_i+6]=0.0f;
							p_SpawnCrate();
						}
						bb_agaw.g_DrawImg(2,t_dx,t_dy,25);
						bb_agaw.g_DrawImg(2,t_dx,t_dy+bb_agaw.g_grid[t_i+5]/2.0f,(int)bb_agaw.g_grid[t_i+6]);
					}
					if(bb_agaw.g_grid[t_i]==1.0f){
						bb_agaw.g_DrawImg(2,t_dx,t_dy,(int)(bb_agaw.g_plr[61]));
					}
					// Occupancy and distance values are cleared only inside the visible window,
					// and both are rebuilt just below.
					bb_agaw.g_grid[t_i+2]=0.0f;
					bb_agaw.g_grid[t_i+7]=0.0f;
				}
			}
		}
		// Marks the cell each enemy is on or moving into. An enemy at x=10 with offset -0.5
		// truncates to 9, while one with +0.5 stays at 10.
		for(int t_n=0;t_n<=m_MaxSpawn;t_n=t_n+1){
			int t_i2=t_n*10;
			int t_x2=(int)(bb_agaw.g_obj[t_i2+1]+bb_agaw.g_obj[t_i2+3]);
			int t_y2=(int)(bb_agaw.g_obj[t_i2+2]+bb_agaw.g_obj[t_i2+4]);
			bb_agaw.g_grid[(t_y2*520+t_x2)*10+2]=1.0f;
		}
		bb_agaw.g_ResetDraw();
		bb_agaw.g_SetSize(t_fzs,-37171.0f);
		t_spd=0.1f;
		float t_dx2=bb_agaw.g_jscrw/2+(bb_agaw.g_plr[1]+bb_agaw.g_plr[3]-bb_agaw.g_plr[11])*t_fz;
		float t_dy2=bb_agaw.g_jscrh/2+(bb_agaw.g_plr[2]+bb_agaw.g_plr[4]-bb_agaw.g_plr[12])*t_fz;
		int t_border=128;
		// When the player is within 128 px of a screen edge and stepping toward it, the camera
		// target jumps gw-2 cells that way, which is 10 cells when gw is 12.
		if(t_dx2<t_border && bb_agaw.g_plr[3]<0.0f){
			bb_agaw.g_plr[13]=(int)(bb_agaw.g_plr[11]-(t_gw-2));
		}
		if(t_dy2<t_border && bb_agaw.g_plr[4]<0.0f){
			bb_agaw.g_plr[14]=(int)(bb_agaw.g_plr[12]-(t_gh-2));
		}
		if(t_dx2>bb_agaw.g_jscrw-t_border && bb_agaw.g_plr[3]>0.0f){
			bb_agaw.g_plr[13]=(int)(bb_agaw.g_plr[11]+(t_gw-2));
		}
		if(t_dy2>bb_agaw.g_jscrh-t_border && bb_agaw.g_plr[4]>0.0f){
			bb_agaw.g_plr[14]=(int)(bb_agaw.g_plr[12]+(t_gh-2));
		}
		// The sprite frame is 6 per facing step plus the walk frame plr[21], and facing 0 uses 12.
		// Facing 3 on walk frame 2 gives 14.
		int t_frame=(int)((bb_agaw.g_plr[5]-1.0f)*6.0f);
		if(bb_agaw.g_plr[5]==0.0f){
			t_frame=12;
		}
		t_frame=(int)(t_frame+bb_agaw.g_plr[21]);
		if(bb_agaw.g_AGAW_EndofGame==0){
			bb_agaw.g_DrawImg(1,t_dx2,t_dy2,t_frame);
			bb_agaw.g_plr[8]=t_dx2;
			bb_agaw.g_plr[9]=t_dy2;
			// A step starts at offset ±0.2, grows by 0.1 per frame, and commits the cell move at
			// ±1, so a step takes about eight frames before the offset returns to 0.
			if(bb_agaw.g_plr[3]<0.0f){
				bb_agaw.g_plr[3]=bb_agaw.g_plr[3]-t_spd;
			}
			if(bb_agaw.g_plr[3]<=-1.0f){
				bb_agaw.g_plr[3]=0.0f;
				bb_agaw.g_plr[1]=bb_agaw.g_plr[1]-1.0f;
			}
			if(bb_agaw.g_plr[4]<0.0f){
				bb_agaw.g_plr[4]=bb_agaw.g_plr[4]-t_spd;
			}
			if(bb_agaw.g_plr[4]<=-1.0f){
				bb_agaw.g_plr[4]=0.0f;
				bb_agaw.g_plr[2]=bb_agaw.g_plr[2]-1.0f;
			}
			if(bb_agaw.g_plr[3]>0.0f){
				bb_agaw.g_plr[3]=bb_agaw.g_plr[3]+t_spd;
			}
			if(bb_agaw.g_plr[3]>=1.0f){
				bb_agaw.g_plr[3]=0.0f;
				bb_agaw.g_plr[1]=bb_agaw.g_plr[1]+1.0f;
			}
			if(bb_agaw.g_plr[4]>0.0f){
				bb_agaw.g_plr[4]=bb_agaw.g_plr[4]+t_spd;
			}
			if(bb_agaw.g_plr[4]>=1.0f){
				bb_agaw.g_plr[4]=0.0f;
				bb_agaw.g_plr[2]=bb_agaw.g_plr[2]+1.0f;
			}
		}
		// After the game ends the offset stays at 0.5. That keeps the input block below, which
		// needs both offsets at 0, from starting any step.
		if(bb_agaw.g_AGAW_EndofGame!=0){
			bb_agaw.g_plr[3]=0.5f;
		}
		// Builds the chase map from the player's cell, then sets the player's move flags. t_p is
		// 1, so enemies never block the player.
		p_FindPath((int)(bb_agaw.g_plr[1]),(int)(bb_agaw.g_plr[2]));
		bb_agaw.g_plr[88]=0.0f;
		p_GetMatrix((int)(bb_agaw.g_plr[1]),(int)(bb_agaw.g_plr[2]),1);
		// Facing is saved before input, so holding key 11 without key 10 restores it below and
		// keeps the facing while moving.
		bb_agaw.g_plr[15]=bb_agaw.g_plr[5];
		// The walk frame alternates between 1 and 2 every nine frames and resets to 0 when the
		// stick is centred.
		bb_agaw.g_plr[22]=bb_agaw.g_plr[22]-1.0f;
		if(bb_agaw.g_plr[22]<0.0f){
			bb_agaw.g_plr[21]=bb_agaw.g_plr[21]+1.0f;
			bb_agaw.g_plr[22]=8.0f;
		}
		if(bb_agaw.g_plr[21]>2.0f){
			bb_agaw.g_plr[21]=1.0f;
		}
		if(bb_math.g_Abs2(bb_agaw.g_ControlX(-1,0))<0.25f && bb_math.g_Abs2(bb_agaw.g_ControlY(-1,0))<0.25f){
			bb_agaw.g_plr[21]=0.0f;
		}
		// Only a stationary player can start a step. Facing is 1 up, 2 right, 3 down and 4 left.
		// After a horizontal step the vertical axis is tried first, otherwise the horizontal one,
		// so a diagonal stick alternates axes.
		if(bb_agaw.g_plr[3]==0.0f && bb_agaw.g_plr[4]==0.0f && bb_agaw.g_plr[5]!=2.0f && bb_agaw.g_plr[5]!=4.0f){
			if(bb_agaw.g_ControlX(-1,0)<-0.3f && bb_agaw.g_plr[3]==0.0f && bb_agaw.g_plr[4]==0.0f && m_cl==1){
				bb_agaw.g_plr[3]=bb_agaw.g_plr[3]-0.2f;
				bb_agaw.g_plr[5]=4.0f;
			}
			if(bb_agaw.g_ControlX(-1,0)>0.3f && bb_agaw.g_plr[3]==0.0f && bb_agaw.g_plr[4]==0.0f && m_cr==1){
				bb_agaw.g_plr[3]=bb_agaw.g_plr[3]+0.2f;
				bb_agaw.g_plr[5]=2.0f;
			}
			if(bb_agaw.g_ControlY(-1,0)<-0.3f && bb_agaw.g_plr[3]==0.0f && bb_agaw.g_plr[4]==0.0f && m_cu==1){
				bb_agaw.g_plr[4]=bb_agaw.g_plr[4]-0.2f;
				bb_agaw.g_plr[5]=1.0f;
			}
			if(bb_agaw.g_ControlY(-1,0)>0.3f && bb_agaw.g_plr[3]==0.0f && bb_agaw.g_plr[4]==0.0f && m_cd==1){
				bb_agaw.g_plr[4]=bb_agaw.g_plr[4]+0.2f;
				bb_agaw.g_plr[5]=3.0f;
			}
		}
		if(bb_agaw.g_plr[3]==0.0f && bb_agaw.g_plr[4]==0.0f && (bb_agaw.g_plr[5]==2.0f || bb_agaw.g_plr[5]==4.0f)){
			if(bb_agaw.g_ControlY(-1,0)<-0.3f && bb_agaw.g_plr[3]==0.0f && bb_agaw.g_plr[4]==0.0f && m_cu==1){
				bb_agaw.g_plr[4]=bb_agaw.g_plr[4]-0.2f;
				bb_agaw.g_plr[5]=1.0f;
			}
			if(bb_agaw.g_ControlY(-1,0)>0.3f && bb_agaw.g_plr[3]==0.0f && bb_agaw.g_plr[4]==0.0f && m_cd==1){
				bb_agaw.g_plr[4]=bb_agaw.g_plr[4]+0.2f;
				bb_agaw.g_plr[5]=3.0f;
			}
			if(bb_agaw.g_ControlX(-1,0)<-0.3f && bb_agaw.g_plr[3]==0.0f && bb_agaw.g_plr[4]==0.0f && m_cl==1){
				bb_agaw.g_plr[3]=bb_agaw.g_plr[3]-0.2f;
				bb_agaw.g_plr[5]=4.0f;
			}
			if(bb_agaw.g_ControlX(-1,0)>0.3f && bb_agaw.g_plr[3]==0.0f && bb_agaw.g_plr[4]==0.0f && m_cr==1){
				bb_agaw.g_plr[3]=bb_agaw.g_plr[3]+0.2f;
				bb_agaw.g_plr[5]=2.0f;
			}
		}
		if(bb_agaw.g_PlayKey(11,-2)!=0.0f && bb_agaw.g_PlayKey(10,-2)==0.0f){
			bb_agaw.g_plr[5]=bb_agaw.g_plr[15];
		}
		// Pressing keys 10 and 11 together cancels a step whose offset is still below 0.4, keeping
		// the player in its cell.
		if(bb_agaw.g_PlayKey(10,-2)!=0.0f && bb_agaw.g_PlayKey(11,-2)!=0.0f && bb_math.g_Abs2(bb_agaw.g_plr[3])<0.4f && bb_math.g_Abs2(bb_agaw.g_plr[4])<0.4f){
			bb_agaw.g_plr[3]=0.0f;
			bb_agaw.g_plr[4]=0.0f;
		}
		int t_f=-1;
		bb_agaw.g_ResetDraw();
		bb_agaw.g_SetSize(2.0f,-37171.0f);
		// Moves live bullets by their velocity and picks t_f as the last free slot. A bullet dies
		// beyond one screen size from the player or on a wall cell.
		for(int t_n2=0;t_n2<=10;t_n2=t_n2+1){
			int t_i2=t_n2*10;
			if(m_bul[t_i2]==0.0f){
				t_f=t_n2*10;
			}
			if(m_bul[t_i2]>0.0f){
				m_bul[t_i2+1]=m_bul[t_i2+1]+m_bul[t_i2+3];
				m_bul[t_i2+2]=m_bul[t_i2+2]+m_bul[t_i2+4];
				if(m_bul[t_i2+1]<bb_agaw.g_plr[8]-bb_agaw.g_jscrw || m_bul[t_i2+2]<bb_agaw.g_plr[9]-bb_agaw.g_jscrh || m_bul[t_i2+1]>bb_agaw.g_plr[8]+bb_agaw.g_jscrw || m_bul[t_i2+2]>bb_agaw.g_plr[9]+bb_agaw.g_jscrh){
					m_bul[t_i2]=0.0f;
				}
				// Facing 1 is drawn unrotated, 3 and 0 at 180 degrees, 2 at -90 and 4 at 90.
				if(m_bul[t_i2+5]==0.0f || m_bul[t_i2+5]==3.0f){
					bb_agaw.g_SetRot(180.0f);
				}
				if(m_bul[t_i2+5]==1.0f){
					bb_agaw.g_SetRot(0.0f);
				}
				if(m_bul[t_i2+5]==4.0f){
					bb_agaw.g_SetRot(90.0f);
				}
				if(m_bul[t_i2+5]==2.0f){
					bb_agaw.g_SetRot(-90.0f);
				}
				bb_agaw.g_DrawImg(1,m_bul[t_i2+1],m_bul[t_i2+2],(int)(2.0f+m_bul[t_i2]));
				// Converts the bullet's screen position back to a cell through the camera, the
				// inverse of the tile placement above.
				int t_cx=(int)((m_bul[t_i2+1]-bb_agaw.g_jscrw/2)/t_fz+bb_agaw.g_plr[11]);
				int t_cy=(int)((m_bul[t_i2+2]-bb_agaw.g_jscrh/2)/t_fz+bb_agaw.g_plr[12]);
				if(t_cx>0 && t_cy>0 && t_cx<511 && t_cy<511 && bb_agaw.g_grid[(t_cy*520+t_cx)*10]>0.0f){
					m_bul[t_i2]=0.0f;
				}
			}
		}
		// The fire cooldown counts down to -2. Releasing both fire keys sets it to -1 so the next
		// press fires at once. Holding a key fires every fifth frame, because each shot sets the
		// cooldown to 4.
		if(bb_agaw.g_plr[16]>-2.0f){
			bb_agaw.g_plr[16]=bb_agaw.g_plr[16]-1.0f;
		}
		if(bb_agaw.g_PlayKey(10,-2)==0.0f && bb_agaw.g_PlayKey(11,-2)==0.0f){
			bb_agaw.g_plr[16]=-1.0f;
		}
		if((bb_agaw.g_PlayKey(10,-2)!=0.0f || bb_agaw.g_PlayKey(11,-2)!=0.0f) && t_f>-1 && bb_agaw.g_plr[16]<0.0f && bb_agaw.g_AGAW_EndofGame==0){
			// Each shot spends one plr[55]. If any remain after that, the shot is powered (kind
			// 2). plr[55] is clamped to 0 to 100 later in the frame.
			bb_agaw.g_plr[55]=bb_agaw.g_plr[55]-1.0f;
			m_bul[t_f]=1.0f;
			if(bb_agaw.g_plr[55]>0.0f){
				m_bul[t_f]=2.0f;
			}
			m_bul[t_f+1]=bb_agaw.g_plr[8];
			m_bul[t_f+2]=bb_agaw.g_plr[9];
			// Facing f gives velocity (sin, -cos) of (f-1)*90 degrees times 22 px: 1 gives (0,-22)
			// up, 2 gives (22,0) right, 3 moves down and 4 moves left.
			m_bul[t_f+3]=(float)(Math.sin((bb_agaw.g_plr[5]-1.0f)*90.0f*bb_std_lang.D2R))*22.0f;
			m_bul[t_f+4]=-((float)(Math.cos((bb_agaw.g_plr[5]-1.0f)*90.0f*bb_std_lang.D2R))*22.0f);
			m_bul[t_f+5]=bb_agaw.g_plr[5];
			bb_agaw.g_plr[16]=4.0f;
		}
		bb_agaw.g_ResetDraw();
		bb_agaw.g_SetSize(1.0f,-37171.0f);
		// Enemies act only within the visible half-size plus t_far cells, and they step at t_spd
		// per frame. Game type 1 uses 5 cells and 0.06, type 2 uses 20 and 0.075, type 3 uses 48
		// and 0.09, and other values keep 12 and 0.1.
		int t_far=12;
		if(bb_agaw.g_AGAW_GameType==1){
			t_far=5;
			t_spd*=0.6f;
		}
		if(bb_agaw.g_AGAW_GameType==2){
			t_far=20;
			t_spd*=0.75f;
		}
		if(bb_agaw.g_AGAW_GameType==3){
			t_far=48;
			t_spd*=0.9f;
		}
		for(int t_n3=0;t_n3<=m_MaxSpawn;t_n3=t_n3+1){
			int t_i3=t_n3*10;
			// Empty slots are refilled straight away, so the enemy count is topped up every frame.
			if(bb_agaw.g_obj[t_i3]==0.0f){
				p_Spawn(t_n3);
			}
			if(bb_agaw.g_obj[t_i3]>0.0f){
				int t_x5=(int)(bb_agaw.g_obj[t_i3+1]);
				bb_agaw.g_obj[t_i3+1]=t_x5;
				int t_y7=(int)(bb_agaw.g_obj[t_i3+2]);
				bb_agaw.g_obj[t_i3+2]=t_y7;
				if(t_x5>bb_agaw.g_plr[11]-(t_gw+t_far) && t_x5<bb_agaw.g_plr[11]+(t_gw+t_far) && t_y7>bb_agaw.g_plr[12]-(t_gh+t_far) && t_y7<bb_agaw.g_plr[12]+(t_gh+t_far)){
					int t_d=0;
					// About once per 80 frames, each jitter value in slots 8 and 9 is redrawn from
					// -5 to 5. The direct chase aims at the player's position compared against the
					// enemy cell shifted by this jitter.
					if(bb_random.g_Rnd2(0.0f,80.0f)<1.0f){
						bb_agaw.g_obj[t_i3+8]=bb_agaw.g_Rand(-5.0f,5.0f);
					}
					if(bb_random.g_Rnd2(0.0f,80.0f)<1.0f){
						bb_agaw.g_obj[t_i3+9]=bb_agaw.g_Rand(-5.0f,5.0f);
					}
					t_dx2=bb_agaw.g_jscrw/2+(bb_agaw.g_obj[t_i3+1]+bb_agaw.g_obj[t_i3+3]-bb_agaw.g_plr[11])*t_fz;
					t_dy2=bb_agaw.g_jscrh/2+(bb_agaw.g_obj[t_i3+2]+bb_agaw.g_obj[t_i3+4]-bb_agaw.g_plr[12])*t_fz;
					bb_agaw.g_obj[t_i3+7]=bb_agaw.g_obj[t_i3+7]-1.0f;
					// Slot 5 toggles between 0 and 1 on about one frame in five and picks between
					// two frames per type, so type 3 with toggle 1 uses frame 5.
					if(bb_random.g_Rnd2(0.0f,10.0f)<2.0f){
						bb_agaw.g_obj[t_i3+5]=1.0f-bb_agaw.g_obj[t_i3+5];
					}
					int t_s=(int)(bb_agaw.g_obj[t_i3+5]+(bb_agaw.g_obj[t_i3]-1.0f)*2.0f);
					bb_agaw.g_DrawImg(3,t_dx2,t_dy2,t_s);
					for(int t_m=0;t_m<=10;t_m=t_m+1){
						// A bullet within 24 px removes one point from slot 6, or five in all for
						// a powered bullet. The enemy dies once slot 6 is below 0, so a type 1
						// enemy takes two normal hits.
						if(m_bul[t_m*10]>0.0f && bb_math.g_Abs2(t_dx2-m_bul[t_m*10+1])<24.0f && bb_math.g_Abs2(t_dy2-m_bul[t_m*10+2])<24.0f){
							bb_agaw.g_obj[t_i3+6]=bb_agaw.g_obj[t_i3+6]-1.0f;
							bb_agaw.g_PlaySFX(3,-1.0f,1.0f,0.0f);
							if(m_bul[t_m*10]==2.0f){
								bb_agaw.g_obj[t_i3+6]=bb_agaw.g_obj[t_i3+6]-4.0f;
								bb_agaw.g_Gimme(2,-3717.0f,-3717.0f,1);
							}
							bb_agaw.g_Gimme(1,-3717.0f,-3717.0f,1);
							m_bul[t_m*10]=0.0f;
						}
					}
					// Touching the player within 18 px removes this enemy, throws 25 particles and
					// costs one plr[51].
					if(bb_math.g_Abs2(t_dx2-bb_agaw.g_plr[8])<18.0f && bb_math.g_Abs2(t_dy2-bb_agaw.g_plr[9])<18.0f && bb_agaw.g_AGAW_EndofGame==0){
						bb_agaw.g_obj[t_i3]=0.0f;
						for(int t_e=0;t_e<=24;t_e=t_e+1){
							bb_agaw.g_ThrowParticle(bb_agaw.g_plr[8],bb_agaw.g_plr[9],4,bb_agaw.g_Rand(1.0f,3.0f),bb_random.g_Rnd2(0.0f,360.0f),bb_random.g_Rnd2(2.0f,4.0f));
						}
						bb_agaw.g_plr[51]=bb_agaw.g_plr[51]-1.0f;
						bb_agaw.g_PlaySFX(bb_agaw.g_Rand(5.0f,8.0f),-1.0f,1.0f,0.0f);
					}
					// An enemy never keeps offsets on both axes at once, so its movement stays on
					// one axis.
					if(bb_agaw.g_obj[t_i3+3]!=0.0f && bb_agaw.g_obj[t_i3+4]!=0.0f){
						bb_agaw.g_obj[t_i3+3]=0.0f;
						bb_agaw.g_obj[t_i3+4]=0.0f;
					}
					// Uses the same step scheme as the player: offsets grow by t_spd per frame and
					// commit a whole-cell move at ±1, about ten frames per cell at 0.1.
					if(bb_agaw.g_obj[t_i3+3]<0.0f){
						bb_agaw.g_obj[t_i3+3]=bb_agaw.g_obj[t_i3+3]-t_spd;
						if(bb_agaw.g_obj[t_i3+3]<=-1.0f){
							bb_agaw.g_obj[t_i3+3]=0.0f;
							bb_agaw.g_obj[t_i3+1]=(float)(Math.floor(bb_agaw.g_obj[t_i3+1]-1.0f));
						}
					}
					if(bb_agaw.g_obj[t_i3+3]>0.0f){
						bb_agaw.g_obj[t_i3+3]=bb_agaw.g_obj[t_i3+3]+t_spd;
						if(bb_agaw.g_obj[t_i3+3]>=1.0f){
							bb_agaw.g_obj[t_i3+3]=0.0f;
							bb_agaw.g_obj[t_i3+1]=(float)(Math.floor(bb_agaw.g_obj[t_i3+1]+1.0f));
						}
					}
					if(bb_agaw.g_obj[t_i3+4]<0.0f){
						bb_agaw.g_obj[t_i3+4]=bb_agaw.g_obj[t_i3+4]-t_spd;
						if(bb_agaw.g_obj[t_i3+4]<=-1.0f){
							bb_agaw.g_obj[t_i3+4]=0.0f;
							bb_agaw.g_obj[t_i3+2]=(float)(Math.floor(bb_agaw.g_obj[t_i3+2]-1.0f));
						}
					}
					if(bb_agaw.g_obj[t_i3+4]>0.0f){
						bb_agaw.g_obj[t_i3+4]=bb_agaw.g_obj[t_i3+4]+t_spd;
						if(bb_agaw.g_obj[t_i3+4]>=1.0f){
							bb_agaw.g_obj[t_i3+4]=0.0f;
							bb_agaw.g_obj[t_i3+2]=(float)(Math.floor(bb_agaw.g_obj[t_i3+2]+1.0f));
						}
					}
					// A new step is chosen only when the move timer has run out and the enemy sits
					// on a whole cell. The timer is then reset to 8 to 14 frames.
					if(bb_agaw.g_obj[t_i3+7]<1.0f && bb_agaw.g_obj[t_i3+3]==0.0f && bb_agaw.g_obj[t_i3+4]==0.0f){
						p_GetMatrix((int)(bb_agaw.g_obj[t_i3+1]),(int)(bb_agaw.g_obj[t_i3+2]),0);
						bb_agaw.g_obj[t_i3+7]=bb_agaw.g_Rand(8.0f,14.0f);
						int t_q=1;
						t_x5=(int)(t_x5+bb_agaw.g_obj[t_i3+8]);
						t_y7=(int)(t_y7+bb_agaw.g_obj[t_i3+9]);
						// t_q is fixed at 1, so the direct chase runs only when the enemy's
						// distance value is below 2, meaning it sits on a cell the map did not
						// reach or on the player's cell.
						if(t_q==0 || m_ii<2){
							if(bb_agaw.g_plr[1]<t_x5 && m_cl==1 && t_d==0){
								t_d=1;
								bb_agaw.g_obj[t_i3+3]=bb_agaw.g_obj[t_i3+3]-t_spd;
							}
							if(bb_agaw.g_plr[1]>t_x5 && m_cr==1 && t_d==0){
								t_d=1;
								bb_agaw.g_obj[t_i3+3]=bb_agaw.g_obj[t_i3+3]+t_spd;
							}
							if(bb_agaw.g_plr[2]<t_y7 && m_cu==1 && t_d==0){
								t_d=1;
								bb_agaw.g_obj[t_i3+4]=bb_agaw.g_obj[t_i3+4]-t_spd;
							}
							if(bb_agaw.g_plr[2]>t_y7 && m_cd==1 && t_d==0){
								t_d=1;
								bb_agaw.g_obj[t_i3+4]=bb_agaw.g_obj[t_i3+4]+t_spd;
							}
						}
						// Otherwise the enemy steps to a neighbour with a smaller nonzero
						// distance, trying up, down, left and right in that order, which follows
						// the map back toward the player.
						if(t_q>0){
							if(m_iu<m_ii && m_iu>0 && m_cu==1 && t_d==0){
								t_d=1;
								bb_agaw.g_obj[t_i3+4]=bb_agaw.g_obj[t_i3+4]-t_spd;
							}
							if(m_id<m_ii && m_id>0 && m_cd==1 && t_d==0){
								t_d=1;
								bb_agaw.g_obj[t_i3+4]=bb_agaw.g_obj[t_i3+4]+t_spd;
							}
							if(m_il<m_ii && m_il>0 && m_cl==1 && t_d==0){
								t_d=1;
								bb_agaw.g_obj[t_i3+3]=bb_agaw.g_obj[t_i3+3]-t_spd;
							}
							if(m_ir<m_ii && m_ir>0 && m_cr==1 && t_d==0){
								bb_agaw.g_obj[t_i3+3]=bb_agaw.g_obj[t_i3+3]+t_spd;
							}
						}
					}
					if(bb_agaw.g_obj[t_i3+6]<0.0f && bb_agaw.g_obj[t_i3]>0.0f){
						bb_agaw.g_obj[t_i3]=0.0f;
						bb_agaw.g_Gimme(5,t_dx2,t_dy2,1);
						bb_agaw.g_PlaySFX(4,-1.0f,1.0f,0.0f);
					}
				}
			}
		}
		// plr[51] is capped at 10, and the game ends once it drops below 0. plr[55] is kept
		// between 0 and 100.
		if(bb_agaw.g_plr[51]>10.0f){
			bb_agaw.g_plr[51]=10.0f;
		}
		if(bb_agaw.g_plr[55]>100.0f){
			bb_agaw.g_plr[55]=100.0f;
		}
		if(bb_agaw.g_plr[55]<0.0f){
			bb_agaw.g_plr[55]=0.0f;
		}
		if(bb_agaw.g_plr[51]<0.0f && bb_agaw.g_AGAW_EndofGame==0){
			bb_agaw.g_EndGame(0);
			bb_agaw.g_PlaySFX(16,1.0f,1.0f,0.0f);
			bb_agaw.g_StopTune();
		}
		bb_agaw.g_ResetDraw();
		if(bb_agaw.g_AGAW_ScreenshotMode==0){
			t_dx2=16.0f;
			t_dy2=bb_agaw.g_jscrh/2+100;
			// The left bar is 20 px per point of plr[51], so 10 points fill 200 px. The right bar
			// is 2 px per point of plr[55], full at 100.
			int t_y2=(int)(20.0f*bb_agaw.g_plr[51]);
			bb_agaw.g_SetCol(255.0f,255.0f,255.0f,1.0f);
			bb_agaw.g_Rect(t_dx2-6.0f,t_dy2-204.0f,12.0f,204.0f,0.0f,0.0f);
			bb_agaw.g_SetCol(0.0f,0.0f,0.0f,-100.0f);
			bb_agaw.g_Rect(t_dx2-4.0f,t_dy2-202.0f,8.0f,200.0f,0.0f,0.0f);
			bb_agaw.g_SetCol(255.0f,100.0f,100.0f,-100.0f);
			if(t_y2>0){
				bb_agaw.g_Rect(t_dx2-4.0f,t_dy2-(t_y2+2),8.0f,t_y2,0.0f,0.0f);
			}
			bb_agaw.g_SetSize(2.0f,-37171.0f);
			bb_agaw.g_SetCol(255.0f,255.0f,255.0f,-100.0f);
			bb_agaw.g_DrawImg(2,t_dx2,t_dy2+16.0f,29);
			bb_agaw.g_SetSize(1.0f,-37171.0f);
			t_dx2=bb_agaw.g_jscrw-16;
			t_dy2=bb_agaw.g_jscrh/2+100;
			int t_y3=(int)(2.0f*bb_agaw.g_plr[55]);
			bb_agaw.g_SetCol(255.0f,255.0f,255.0f,1.0f);
			bb_agaw.g_Rect(t_dx2-6.0f,t_dy2-204.0f,12.0f,204.0f,0.0f,0.0f);
			bb_agaw.g_SetCol(0.0f,0.0f,0.0f,-100.0f);
			bb_agaw.g_Rect(t_dx2-4.0f,t_dy2-202.0f,8.0f,200.0f,0.0f,0.0f);
			bb_agaw.g_SetCol(100.0f,180.0f,255.0f,-100.0f);
			if(t_y3>0){
				bb_agaw.g_Rect(t_dx2-4.0f,t_dy2-(t_y3+2),8.0f,t_y3,0.0f,0.0f);
			}
			bb_agaw.g_SetSize(2.0f,-37171.0f);
			bb_agaw.g_SetCol(255.0f,255.0f,255.0f,-100.0f);
			bb_agaw.g_DrawImg(2,t_dx2,t_dy2+16.0f,30);
			bb_agaw.g_SetSize(1.0f,-37171.0f);
		}
		bb_agaw.g_ShowScores(0,1,0,0,0,0);
		return 0;
	}
	/**
	 * Resets the level. The player faces down (3), the wall frame plr[61] and tile set plr[62] are
	 * drawn, and every cell from 0 to 511 is cleared, with the outer ring marked as wall in slot
	 * 0. Setting m_Maker to 1 hands generation to p_Game, which runs p_GetLevB on its next call.
	 */
	public final int p_GetLev()
	{
		int t_i=0;
		bb_agaw.g_plr[5]=3.0f;
		bb_agaw.g_SeedRnd(-37171650);
		bb_agaw.g_plr[61]=bb_agaw.g_Rand(0.0f,5.0f);
		bb_agaw.g_plr[62]=bb_agaw.g_Rand(1.0f,3.0f);
		for(int t_x=0;t_x<=511;t_x=t_x+1){
			for(int t_y=0;t_y<=511;t_y=t_y+1){
				t_i=(t_y*520+t_x)*10;
				int t_n=0;
				while(t_n<=9){
					bb_agaw.g_grid[t_i+t_n]=0.0f;
					t_n+=1;
				}
				t_n=0;
				if(t_x==0 || t_x==511 || t_y==0 || t_y==511){
					t_n=1;
				}
				bb_agaw.g_grid[t_i]=t_n;
			}
		}
		m_Maker=1;
		return 0;
	}
	/**
	 * Resets state through g_FlushGame and p_GetLev, sets the score plr[50] to 0 and plr[51] to
	 * 10, starts the music, and calls g_Goto with 10, the mode in which p_OnUpdate runs p_Game.
	 */
	public final int p_GotoGame()
	{
		bb_agaw.g_FlushGame(1,1,1);
		p_GetLev();
		bb_agaw.g_plr[50]=0.0f;
		bb_agaw.g_plr[51]=10.0f;
		bb_agaw.g_PlayTune("knot",1);
		bb_agaw.g_Goto(10,-1);
		return 0;
	}
	/**
	 * Per-frame entry point. While g_AGAW_Loader is positive only the loading screen runs. After
	 * that, g_AGAW_OptCred 0 dispatches on g_AGAW_GameMode (0 menu, 1 post-game scoring, 10 play,
	 * 11 start game), and OptCred values 1, 2 and 3 open options, credits and name entry.
	 */
	@Override
	public final int p_OnUpdate()
	{
		bb_agaw.g_Sprtup=0;
		bb_agaw.g_ResetDraw();
		bb_agaw.g_UpdateWorld();
		if(bb_agaw.g_AGAW_Loader>0){
			p_LoadScreen();
		}
		if(bb_agaw.g_AGAW_Loader==0){
			if(bb_agaw.g_AGAW_GameMode!=0){
				// Outside the title screen the intro counter is parked at -64, so the title pieces
				// slide in again on return.
				bb_agaw.g_AGAW_MenuPos[10]=-64;
			}
			if(bb_agaw.g_AGAW_OptCred==0){
				int t_mode=bb_agaw.g_AGAW_GameMode;
				if(t_mode==0){
					p_MainMenu();
				}else if(t_mode==1){
					p_GotoMenu();
				}else if(t_mode==10){
					// Game end overrides pause, so p_Game keeps running behind the game-over
					// display.
					if(bb_agaw.g_AGAW_EndofGame>0){
						bb_agaw.g_AGAW_Paused=0;
					}
					if(bb_agaw.g_AGAW_Paused==0){
						p_Game();
					}
					bb_agaw.g_InGame();
				}else if(t_mode==11){
					p_GotoGame();
				}
				if(bb_agaw.g_AGAW_EndofGame>0){
					bb_agaw.g_GameOver();
				}
			}
			if(bb_agaw.g_AGAW_OptCred==1){
				bb_agaw.g_Options(0);
			}
			if(bb_agaw.g_AGAW_OptCred==2){
				bb_agaw.g_Credits(0);
			}
			if(bb_agaw.g_AGAW_OptCred==3){
				bb_agaw.g_EnterName(0);
			}
		}
		bb_agaw.g_Buffer();
		// A forced send reopens the send gate first, so the upload goes out even while an earlier
		// one is still marked pending.
		if(bb_agaw.g_AGAW_ForceSend==1){
			bb_agaw.g_AGAW_CanSend=1;
			p_SendScores(0);
			bb_agaw.g_AGAW_ForceSend=0;
		}
		// Delivers pending async events, including HTTP completions for p_OnHttpRequestComplete.
		bb_asyncevent.g_UpdateAsyncEvents();
		return 0;
	}
	/**
	 * Parses an OnlineScores reply into g_AGAW_OnScore and g_AGAW_OnName. Fields are split on {,
	 * each board spans 22 fields and each rank 4, with the name at i+1 and the score at i+2 for
	 * i=b*22+n*4+1. For board 0, rank 2, that gives i=9, so fields 10 and 11 fill index 22.
	 */
	public final int p_ManageOnline(String t_ftxt)
	{
		int t_b=0;
		int t_n=0;
		int t_i=0;
		int t_u=0;
		// Any reply re-enables sending. g_AGAW_OnlineBoard stays at 1 only when the first field
		// matches.
		bb_agaw.g_AGAW_CanSend=1;
		bb_agaw.g_AGAW_OnlineBoard=1;
		String[] t_bit=bb_std_lang.split(t_ftxt,"{");
		if(t_bit[0].compareTo("OnlineScores")!=0){
			bb_agaw.g_AGAW_OnlineBoard=0;
		}else{
			for(t_b=0;t_b<=bb_agaw.g_AGAW_Levels-1;t_b=t_b+1){
				for(t_n=0;t_n<=4;t_n=t_n+1){
					t_i=t_b*22+t_n*4+1;
					t_u=(t_b+1)*20+t_n;
					// An empty score field stores 0; otherwise the trimmed text is parsed as an
					// int.
					if(t_bit[t_i+2].compareTo("")!=0){
						bb_agaw.g_AGAW_OnScore[t_u]=Integer.parseInt(t_bit[t_i+2].trim());
					}
					if(t_bit[t_i+2].compareTo("")==0){
						bb_agaw.g_AGAW_OnScore[t_u]=0;
					}
					bb_agaw.g_AGAW_OnName[t_u]=t_bit[t_i+1];
				}
			}
		}
		return 0;
	}
	/**
	 * Called for every finished request. Only the tracked m_get_req sets the web queue state to 2
	 * and stores its text, but any reply re-enables sending and is checked for online scores.
	 */
	@Override
	public final void p_OnHttpRequestComplete(c_HttpRequest t_req){
		if(t_req==m_get_req){
			bb_agaw.g_AGAW_WebQueue=2;
			bb_agaw.g_AGAW_WebReceived=t_req.p_ResponseText();
		}
		bb_agaw.g_AGAW_CanSend=1;
		String t_out=t_req.p_ResponseText();
		// The 12-character prefix test matches the first field that p_ManageOnline checks for.
		if(bb_agaw.g_Left(t_out,12).compareTo("OnlineScores")==0){
			p_ManageOnline(t_out);
		}
	}
}
