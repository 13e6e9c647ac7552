/*
 * A plain holder for the result code and output data of a hole-punching information request.
 */
package com.oblatix.videotalk.p2ptalk;

public class P2PPunchInfoResp
{
	public int ret;		    /* 获取打洞信息返回值，0-成功，其他-失败 */
	public byte[] data;		/* 业务私有数据执行后的输出数据缓冲区，字节流格式，由上层自己定义。可以为NULL */
	public int len;			/* 数据输出缓冲区长度，不能为负数 */
}
