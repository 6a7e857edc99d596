/*
 * Checks the online score path end to end, with the game's HTTP requests sent through a proxy set
 * on this JVM. That proxy is a ScoreServer run as a separate process, a port with nothing
 * listening, or a socket that never answers. Each test starts the game, sets the static fields it
 * needs, triggers a send, then waits with awaitReply before reading the online board fields.
 */
package com.RenveRex.OhWhatADungeon;

import static com.RenveRex.OhWhatADungeon.GameTest.*;
import static com.RenveRex.OhWhatADungeon.Play.*;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers="w1280dp-h720dp-land-mdpi")
public class OnlineTest{
	// Sends through a proxy on this machine's port: the game's host name stays as it is
	static int proxyTo(int port){
		// These are JVM-wide system properties, so the proxy stays in force for every later
		// request until another test sets it again.
		System.setProperty("http.proxyHost","127.0.0.1");
		System.setProperty("http.proxyPort",String.valueOf(port));
		return port;
	}
	static int freePort() throws Exception{
		// Port 0 lets the system pick a free port, but the socket closes on return, so nothing
		// listens there until a server binds it.
		try(ServerSocket s=new ServerSocket(0)){
			return s.getLocalPort();
		}
	}
	// Runs frames until the reply to the send in flight has been handed to the game
	static void awaitReply() throws Exception{
		// Each round sleeps 10 ms of real time so the request can progress, then runs one frame so
		// the reply reaches the game. The 500 rounds bound the wait at about five seconds of
		// sleeping.
		for(int n=0;n<500 && bb_agaw.g_AGAW_CanSend==0;n++){
			Thread.sleep(10);
			frames(1);
		}
		assertEquals(1,bb_agaw.g_AGAW_CanSend);
	}

	@Test
	public void aFinishedGameUnderANameFillsTheOnlineBoardThroughTheServer() throws Exception{
		int port=proxyTo(freePort());
		Process server=new ProcessBuilder("java","stubs/ScoreServer.java",String.valueOf(port),"KEYWORD_PLACEHOLDER").start();
		try{
			// Blocks until the server prints its first line, which it does only once it is
			// listening, so the game's send cannot arrive before it.
			new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			c_MyGame game=startGame();
			bb_agaw.g__name="ZED 1";
			// The first entry goes in under a fixed user id, so the later game's entry, under a
			// different id, joins it on the board instead of replacing it.
			bb_agaw.g__userID="another user";
			bb_agaw.g_AGAW_Score[40]=50;
			game.p_SendScores(0);
			awaitReply();
			bb_agaw.g__name="A&B/C%D";
			bb_agaw.g__userID="";
			Arrays.fill(bb_agaw.g_AGAW_Score,0);
			bb_agaw.g_AGAW_Set[5]=0;
			PLR[50]=30;
			PLR[51]=-1;
			run("200");
			awaitReply();
			assertEquals(1,bb_agaw.g_AGAW_OnlineBoard);
			assertEquals("ZED 1",bb_agaw.g_AGAW_OnName[40]);
			assertEquals(50,bb_agaw.g_AGAW_OnScore[40]);
			assertEquals("A&B/C%D",bb_agaw.g_AGAW_OnName[41]);
			assertEquals(30,bb_agaw.g_AGAW_OnScore[41]);
			assertEquals(30,(int)GameServices.best.get(2));
		}finally{
			server.destroy();
		}
	}

	@Test
	public void aBoardWithNoOnlineEntriesShowsNoNames() throws Exception{
		launch();
		// no game played since the launch: the scoreboard shows board 0
		bb_agaw.g_AGAW_LastPlay=0;
		// The same block is repeated three times after OnlineScores{. Each block holds one entry
		// (ABC with score 5), four empty entries, then board 1 with count 1. No block names board
		// 0, the board the menu shows.
		a.m_game.p_ManageOnline("OnlineScores{"+"1{ABC{5{0{{{{{{{{{{{{{{{{{1{1{".repeat(3));
		run("62 ENTER 10");
		assertTrue(texts().contains("Online"));
		for(String text:texts()){
			assertFalse(text,text.contains("null"));
		}
	}

	@Test
	public void aFailedSendLeavesTheBoardOffAndSendingPossible() throws Exception{
		proxyTo(freePort());
		launch();
		bb_agaw.g_AGAW_OnlineBoard=0;
		bb_agaw.g__name="ABC";
		a.m_game.p_SendScores(0);
		awaitReply();
		assertEquals("",bb_agaw.g_AGAW_WebReceived);
		assertEquals(0,bb_agaw.g_AGAW_OnlineBoard);
	}

	@Test
	public void nothingIsSentWithoutANameNorWhileASendIsInFlight() throws Exception{
		// a proxy that takes the connection and never answers keeps the send in flight
		try(ServerSocket silent=new ServerSocket(0)){
			proxyTo(silent.getLocalPort());
			c_MyGame game=startGame();
			PLR[51]=-1;
			run("200");
			assertEquals(0,bb_agaw.g_AGAW_GameMode);
			assertNull(game.m_get_req);
			bb_agaw.g__name="ABC";
			game.p_SendScores(0);
			c_HttpRequest sent=game.m_get_req;
			assertNotNull(sent);
			run("5");
			game.p_SendScores(0);
			assertSame(sent,game.m_get_req);
			// Pausing and resuming the activity makes a new send possible, although the old
			// request never got a reply.
			c.pause().resume();
			game.p_SendScores(0);
			assertNotSame(sent,game.m_get_req);
		}
	}
}
