package com.galberix.jdyg.bean;

import java.io.Serializable;

// Chat room target of a Conversation; Serializable because Conversation is.
public class ChatRoom implements Serializable {

	private static final long serialVersionUID = 1L;

	public ChatRoom() {
	}
}
