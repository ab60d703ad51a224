/*
 * Callback for handler answers: a completed call with its outcome and data, or a call that did not
 * reach the server.
 */
package com.elrerel.listeners;

public interface HandlerListener
{
	void onActionCompleted(String type, String failureReason, boolean success, Object object);

	void noInternetConnection(String type);
}
