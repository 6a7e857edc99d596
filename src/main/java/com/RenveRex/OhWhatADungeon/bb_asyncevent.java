/*
 * Passes finished HTTP requests from worker threads to the thread that polls.
 */
package com.RenveRex.OhWhatADungeon;

class bb_asyncevent{
	static java.util.concurrent.ConcurrentLinkedQueue<c_HttpRequest> g__finished=new java.util.concurrent.ConcurrentLinkedQueue<c_HttpRequest>();
	// On the game thread: the listener of each request that has finished since the last call
	public static int g_UpdateAsyncEvents(){
		c_HttpRequest t_req;
		// Drains the queue until it is empty, so a request that finishes during the loop is
		// delivered now.
		while((t_req=g__finished.poll())!=null){
			t_req.m_onComplete.p_OnHttpRequestComplete(t_req);
		}
		return 0;
	}
}
