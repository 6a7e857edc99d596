package com.RenveRex.OhWhatADungeon;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the game-services (leaderboard) client, compiled into the app: it signs in under an
// id, keeps the best score per leaderboard and prints each post.
class GameServices{
	static String signedIn="";
	static final Map<Integer,Integer> best=new HashMap<Integer,Integer>();

	static void signIn(String id){
		signedIn=id;
		System.out.println("GameServices: signed in as "+id);
	}

	static void postScore(int board,int score){
		best.merge(board,score,Math::max);
		System.out.println("GameServices: "+signedIn+" posts "+score+" to leaderboard "+board+", best "+best.get(board));
	}
}
