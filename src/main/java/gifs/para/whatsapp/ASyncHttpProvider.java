/*
 * Lazily creates one AsyncHttpClient on the first call and returns that same instance afterwards,
 * set up with 30 s socket and connect timeouts, a 100 s response timeout, 50 connections and no
 * retries.
 */
package gifs.para.whatsapp;

import com.loopj.android.http.AsyncHttpClient;

public class ASyncHttpProvider {
	
	private static AsyncHttpClient aSyncHttpProvider = null;
	
	public static AsyncHttpClient getASyncHttpProvider(){
		
		if(aSyncHttpProvider == null){
			
			aSyncHttpProvider = new AsyncHttpClient();
			aSyncHttpProvider.setTimeout(30000);
			aSyncHttpProvider.setConnectTimeout(30000);
			aSyncHttpProvider.setResponseTimeout(100000);
			aSyncHttpProvider.setMaxConnections(50);
			aSyncHttpProvider.setMaxRetriesAndTimeout(0, 30000);
		}
		
		return aSyncHttpProvider;
	}

}
