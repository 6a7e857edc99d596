/*
 * One HTTP request and its listener. p_Send fetches the URL on a new thread and stores the body as
 * UTF-8 text, then queues the request in bb_asyncevent. The game thread later hands it to the
 * listener, which reads p_ResponseText.
 */
package com.RenveRex.OhWhatADungeon;

class c_HttpRequest{
	String m_method="";
	String m_url="";
	c_IOnHttpRequestComplete m_onComplete=null;
	String m_response="";
	public final c_HttpRequest m_HttpRequest_new2(String t_method,String t_url,c_IOnHttpRequestComplete t_onComplete){
		m_method=t_method;
		m_url=t_url;
		m_onComplete=t_onComplete;
		return this;
	}
	// Runs the request on a background thread; bb_asyncevent hands the finished request to its listener
	public final int p_Send(){
		new Thread(){
			public void run(){
				try{
					java.net.HttpURLConnection t_con=(java.net.HttpURLConnection)new java.net.URL(m_url).openConnection();
					t_con.setRequestMethod(m_method);
					t_con.setConnectTimeout(10000);
					t_con.setReadTimeout(10000);
					m_response=new String(t_con.getInputStream().readAllBytes(),"UTF-8");
				}catch(Exception t_e){
					m_response="";
				}
				// Passing the request through the concurrent queue makes m_response visible to the
				// game thread that polls it.
				bb_asyncevent.g__finished.add(c_HttpRequest.this);
			}
		}.start();
		return 0;
	}
	public final String p_ResponseText(){
		return m_response;
	}
}
