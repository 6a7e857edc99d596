/*
 * The callback g_UpdateAsyncEvents calls on the polling thread for each finished request.
 */
package com.RenveRex.OhWhatADungeon;

interface c_IOnHttpRequestComplete{
	void p_OnHttpRequestComplete(c_HttpRequest t_req);
}
