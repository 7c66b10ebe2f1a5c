package com.codebutler.android_websockets;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Stand-in for the WebSocket client library that the app was built with, which is not served:
 * the calls that the app makes, handed on to Java-WebSocket. The listener is called on the
 * socket's own thread.
 */
public class g extends WebSocketClient
{
	private final f listener;
	private Exception error;

	/**
	 * The headers list is ignored in this stub, whereas the library's client sends these extra
	 * headers with its handshake.
	 */
	public g(URI uri, f listener, List<?> headers)
	{
		super(uri);
		this.listener = listener;
	}

	/** Connects, or connects again after a close. */
	public void o()
	{
		if (getReadyState() == ReadyState.NOT_YET_CONNECTED)
		{
			connect();
		}
		else
		{
			reconnect();
		}
	}

	/** Sends text; nothing while not connected. */
	public void y(String text)
	{
		if (isOpen())
		{
			send(text);
		}
	}

	public void z(byte[] data)
	{
		if (isOpen())
		{
			send(data);
		}
	}

	public boolean u()
	{
		return isOpen();
	}

	public void q()
	{
		close();
	}

	@Override
	public void onOpen(ServerHandshake handshake)
	{
		listener.onConnect();
	}

	@Override
	public void onMessage(String message)
	{
		listener.onMessage(message);
	}

	@Override
	public void onMessage(ByteBuffer bytes)
	{
		byte[] data = new byte[bytes.remaining()];
		bytes.get(data);
		listener.onMessage(data);
	}

	@Override
	public void onError(Exception ex)
	{
		error = ex;
	}

	/** A socket lost without a close handshake, or never connected, is an error; else a disconnect. */
	@Override
	public void onClose(int code, String reason, boolean remote)
	{
		if (code == CloseFrame.ABNORMAL_CLOSE || code == CloseFrame.NEVER_CONNECTED)
		{
			listener.onError(error != null ? error : new IOException(reason));
		}
		else
		{
			listener.onDisconnect(code, reason);
		}
		error = null;
	}
}
