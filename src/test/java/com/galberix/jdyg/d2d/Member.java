package com.galberix.jdyg.d2d;

import com.galberix.jdyg.chat.Peer;

import org.json.JSONObject;

import jdyg.stub.Store;

/** Another member of a D2D room: the chat tests' second socket client, saying room messages. */
class Member extends Peer {

	Member(Store.User user) throws Exception {
		super(user);
	}

	/** Says text in the room mid, as ConsultationAty's JSON (JsonUtils.getSendD2DMsgJson) has it. */
	void say(String mid, String text, String msgid) throws Exception {
		send(new JSONObject().put("id", 0).put("#", "gmsg").put("fr", user.ywid).put("text", text).put("to", mid)
				.put("type", "0").put("msgid", msgid).put("mid", mid).put("d2d", "1").put("fire", "0"));
	}
}
