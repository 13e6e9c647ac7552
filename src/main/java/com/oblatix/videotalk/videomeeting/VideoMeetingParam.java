/*
 * A plain settings holder for joining a video meeting, covering servers, ports, client and room
 * ids, and credentials; the customer id, password, debug path and extensions start as empty
 * strings.
 */
package com.oblatix.videotalk.videomeeting;

public class VideoMeetingParam {
	public String customerId = "";
    public String vcServer;
    public int vcPort;
    public String stsServer;
    public int stsPort;
    public int clientId;
    public int clientType;
    public int roomId;
    public String password = "";
    public String debugFilePath = "";
    public String extensions = "";
}
