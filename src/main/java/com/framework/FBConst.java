/*
 * Constant codes and strings for Facebook features, declared in an interface so any class that
 * implements it can use them unqualified. The FB_ codes run without gaps from 0x00 to 0x0c, while
 * the PLATMSG_FB_ codes start at 100, so no value in one group equals a value in the other.
 */
package com.framework;

public interface FBConst {
	public final static int 					FB_CHKLOGINSTATE	= 0x00;
	public final static int 					FB_CLICKLOGIN		= 0x01;
	public final static int 					FB_SETSCORE			= 0x02;
	public final static int 					FB_CHKFRIENDLIST	= 0x03;
	public final static int 					FB_CHKSCORELIST		= 0x04;
	public final static int 					FB_CHKGIFTLIST		= 0x05;
	public final static int 					FB_DELGIFT			= 0x06;
	public final static int 					FB_SENDGIFT			= 0x07;
	public final static int 					FB_SENDINVITE		= 0x08;
	public final static int 					FB_SENDMSG			= 0x09;
	public final static int 					FB_SENDINMSG		= 0x0a;
	public final static int 					FB_SENDPHOTO		= 0x0b;
	public final static int 					FB_SENDFEED			= 0x0c;

	/**
	 * These codes keep their own range from 100 to 105, so a new code added here should stay clear
	 * of 0x00 to 0x0c.
	 */
	public final static int 					PLATMSG_FB_LOGIN	= 100;
	public final static int 					PLATMSG_FB_FRIEND	= 101;
	public final static int 					PLATMSG_FB_SCORE	= 102;
	public final static int 					PLATMSG_FB_GIFT		= 103;
	public final static int 					PLATMSG_FB_INVATE	= 104;
	public final static int 					PLATMSG_FB_GIFTDEL	= 105;

	public final static int 					PIC_SIZE			= 64;
	public final static String 					FBActivity_TAG		= "FBActivity";
	public final static String 					FBAPP_ID			= "YOUR_FACEBOOK_APP_ID";
	/**
	 * Fixed text for gifts and invites, each given as a title followed by a message.
	 */
	public final static String 					GIFT_TITLE			= "Gift";
	public final static String 					GIFT_MSG			= "Gift Message";
	public final static String 					INVITE_TITLE		= "Invite";
	public final static String 					INVITE_MSG			= "Invite Message";
}
