/*
 * Holds one message: its type, text, time, sender name, sender id, status id and its own id, each
 * with a getter and setter. Text fields start empty and ints start at 0, so only messageTime is
 * null on a new object.
 */
package com.welrifen.paid.pojo;

import java.util.Date;

public class SocialMessage {

	private int id = 0;
	private int messageType = 0;
	private String messageText = "";
	/**
	 * Null until set, so callers reading it must handle null, unlike the string fields.
	 */
	private Date messageTime = null;
	private String messageFrom = "";
	private String messageFromId = "";
	private String messageStatusId = "";
	
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	public int getMessageType() {
		return messageType;
	}
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}
	public String getMessageText() {
		return messageText;
	}
	public void setMessageTime(Date messageTime) {
		this.messageTime = messageTime;
	}
	public Date getMessageTime() {
		return messageTime;
	}
	public void setMessageFrom(String messageFrom) {
		this.messageFrom = messageFrom;
	}
	public String getMessageFrom() {
		return messageFrom;
	}
	public void setMessageFromId(String messageFromId) {
		this.messageFromId = messageFromId;
	}
	public String getMessageFromId() {
		return messageFromId;
	}
	public void setMessageStatusId(String messageStatusId) {
		this.messageStatusId = messageStatusId;
	}
	public String getMessageStatusId() {
		return messageStatusId;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	
}
