/*
 * Bundles a title, message, kind and extra string; OGLActivity sends one as Message.obj to its
 * handler.
 */
package com.framework;

class MessageData{
	String title;
	String message;
	String extra;
	int kind;
	public MessageData(String title, String message, int kind){
		this.title = title;
		this.message = message;
		this.kind = kind;
	}
	public MessageData(String message, String title, String extra){
		this.message = message;
		this.title = title;
		this.extra = extra;
	}
}
