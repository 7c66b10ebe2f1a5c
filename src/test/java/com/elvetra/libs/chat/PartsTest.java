/*
 * Unit tests of small pieces, run under Robolectric: hex text of bytes, billing exception
 * messages, how a parsed server frame's type picks its message class, the JSON written for a built
 * frame, and whole-year age counting from a dd/MM/yyyy date.
 */
package com.elvetra.libs.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvetra.libs.chat.message.Converstation;
import com.elvetra.libs.chat.message.MessageServer;
import com.elvetra.libs.chat.message.Other;
import com.elvetra.libs.chat.message.ServerConversation;
import com.elvetra.libs.chat.message.ServerReconnect;
import com.elvetra.libs.chat.message.ServerStart;
import com.elvetra.libs.chat.message.ServerWaiting;
import com.elvetra.libs.common.e0;
import com.prisavia.Base64DecoderException;
import com.prisavia.IabException;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartsTest
{
	@Test
	public void bytesToHexGivesTwoUpperCaseDigitsEach()
	{
		// Each byte gives two upper-case digits of its unsigned value: 0 gives 00, 0x7F gives 7F
		// and -1 gives FF, so three bytes make six characters.
		assertEquals("007FFF", RoomChatActivity.bytesToHex(new byte[] { 0, 0x7F, -1 }));
		assertEquals("", RoomChatActivity.bytesToHex(new byte[0]));
	}

	@Test
	public void billingErrorsCarryTheirMessage()
	{
		IabException error = new IabException(6, "Purchase failed");
		assertEquals("Purchase failed", error.getMessage());
		assertEquals("Purchase failed", error.a().a());
		assertEquals("bad base64", new Base64DecoderException("bad base64").getMessage());
	}

	static Object frame(int type, String message)
	{
		// Wraps the message JSON in a {type, message} frame, so each case below supplies only the
		// inner object, and returns what getFromJson parsed it into.
		return MessageServer.getFromJson("{\"type\":" + type + ",\"message\":" + message + "}").getMessage();
	}

	@Test
	public void framesGetTheClassOfTheirType()
	{
		assertEquals("s1", ((ServerWaiting) frame(130, "{\"session_id\":\"s1\"}")).session_id);
		assertEquals("Ann", ((ServerStart) frame(140, "{\"op_profile\":{\"profile_name\":\"Ann\"}}")).op_profile.profile_name);
		assertEquals("s2", ((ServerReconnect) frame(145, "{\"new_session\":\"s2\"}")).new_session);
		assertEquals("hi", ((ServerConversation) frame(150, "{\"message_content\":\"hi\"}")).message_content);
		// Type 160 is expected to come back as the generic Other.
		assertTrue(frame(160, "{}") instanceof Other);
		// The string is compared whole, so type must come before message, and the fields must
		// appear in the order session_id, message_content, date.
		assertEquals("{\"type\":120,\"message\":{\"session_id\":\"s\",\"message_content\":\"x\",\"date\":5}}",
				new MessageServer(MessageServer.TYPE_CLIENT_MESSAGE, new Converstation("s", "x", 5)).toJsonString());
	}

	@Test
	public void ageCountsWholeYears()
	{
		// A birthday exactly 20 years back from today must count as 20.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.YEAR, -20);
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		assertEquals(20, e0.f(format.format(day.getTime())));
		// One day later, this year's birthday is still ahead, so 19 is expected; an empty string
		// gives 0.
		day.add(Calendar.DATE, 1);
		assertEquals(19, e0.f(format.format(day.getTime())));
		assertEquals(0, e0.f(""));
	}
}
