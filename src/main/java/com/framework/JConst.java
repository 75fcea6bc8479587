/*
 * Integer codes in three groups, declared in an interface so implementing classes can use them
 * unqualified. The same values repeat across groups, so a code has a meaning only together with
 * the group it is read against.
 */
package com.framework;

public interface JConst {
	public final static int JMSG_SHOWDLG_OK			= 0x00;
	public final static int JMSG_SHOWDLG_YESNO		= 0x01;
	public final static int JMSG_SHOWDLG_YESNOCLR	= 0x02;
	public final static int JMSG_SHOWDLG_EXIT		= 0x03;
	public final static int JMSG_SHOWDLG_ERR		= 0x04;
	public final static int JMSG_SHOWDLG_BUY		= 0x05;
	
	public final static int JMSG_OPENURL			= 0x06;
	public final static int JMSG_URLIMAGE			= 0x07;
	
	public final static int JMSG_BUYITEM			= 0x08;
	public final static int JMSG_GAMEEXIT			= 0x09;
	
	/**
	 * Selections start at 1, so 0 matches no choice.
	 */
	public final static int DIALOGSEL_YES			= 0x01;
	public final static int DIALOGSEL_NO			= 0x02;
	public final static int DIALOGSEL_EXIT			= 0x03;
	
	public final static int HANDLEMSG_SHOW_DIALOG	= 0x01;
	public final static int HANDLEMSG_OPEN_URL		= 0x02;
	public final static int HANDLEMSG_PURCHASE		= 0x03;
	public final static int HANDLEMSG_EXIT			= 0x04;
	public final static int HANDLEMSG_URL_IMAGE		= 0x05;
}
