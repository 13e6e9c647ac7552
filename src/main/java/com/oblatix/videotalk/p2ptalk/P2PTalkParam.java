/*
 * A plain settings holder for a P2P talk session; its string fields start as empty strings rather
 * than null.
 */
package com.oblatix.videotalk.p2ptalk;

public class P2PTalkParam {
	
	public int clientId;
	public String password = "";
	public int roomId;
	public String secretKey = "";
	public String customerId = "";
	public String debugFilePath = "";
	public String extensions = "";
}
