/*
 * Wraps each protocol body with its numeric type. toJsonString writes both fields, and getFromJson
 * reads them back, choosing the body class from the type.
 */
package com.elvetra.libs.chat.message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A frame of the chat protocol: {"type":N,"message":{...}}.
 */
public class MessageServer
{
	public static final int TYPE_CLIENT_MESSAGE = 120;
	public static final int TYPE_CLIENT_REPORT = 121;

	static final Gson GSON = new Gson();

	public int type;
	/**
	 * Package-private, yet Gson still writes it, because Gson serializes non-static fields
	 * whatever their access.
	 */
	Object message;

	public MessageServer(int type, Object message)
	{
		this.type = type;
		this.message = message;
	}

	public Object getMessage()
	{
		return message;
	}

	public String toJsonString()
	{
		return GSON.toJson(this);
	}

	/** The message gets the class of its type. */
	public static MessageServer getFromJson(String json)
	{
		JsonObject frame = JsonParser.parseString(json).getAsJsonObject();
		int type = frame.get("type").getAsInt();
		// Any other type, such as 120, parses to an empty Other, and its fields are dropped.
		Class<?> cls = type == 130 ? ServerWaiting.class
				: type == 140 ? ServerStart.class
				: type == 145 ? ServerReconnect.class
				: type == 150 ? ServerConversation.class : Other.class;
		return new MessageServer(type, GSON.fromJson(frame.get("message"), cls));
	}
}
