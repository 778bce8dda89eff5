/*
 * Holds a chat history; getChats creates and keeps an empty ArrayList when none is set, so it
 * never returns null, even after setChats(null).
 */
package com.fenrazo.thu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录
 */
public class Chats {

	private List<Chat> chats;

	public List<Chat> getChats() {
		if (chats == null) {
			chats = new ArrayList<Chat>();
		}
		return chats;
	}

	public void setChats(List<Chat> chats) {
		this.chats = chats;
	}

	@Override
	public String toString() {
		return "Chats [chats=" + chats + "]";
	}

}
