package com.codebutler.android_websockets;

/**
 * Stand-in for the WebSocket client library's listener (see g).
 */
public interface f
{
	void onConnect();

	void onMessage(String message);

	void onMessage(byte[] data);

	void onError(Exception error);

	void onDisconnect(int code, String reason);
}
