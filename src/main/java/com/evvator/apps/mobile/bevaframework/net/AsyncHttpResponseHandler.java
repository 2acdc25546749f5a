/*
 * Callback for AsyncHttpClient; onSuccess receives the body and does nothing unless a subclass
 * overrides it.
 */
package com.evvator.apps.mobile.bevaframework.net;

public class AsyncHttpResponseHandler {

	public void onSuccess(String content) {
	}
}
