package com.renvozo.library.net.core;

/**
 * 保存一次请求返回的字节数据
 */
public class BufferData
{
	private byte[] byteBuffer;

	public byte[] getByteBuffer()
	{
		return byteBuffer;
	}

	public void setByteBuffer(byte[] byteBuffer)
	{
		this.byteBuffer = byteBuffer;
	}
}
