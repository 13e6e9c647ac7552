/*
 * A JNA by-reference holder for a native byte buffer of the given size, with every byte cleared to
 * zero before use.
 */
package com.oblatix.videotalk.p2ptalk;

import com.sun.jna.ptr.ByReference;

/**
 * 处理const unsigned char*类型参数
 * 
 */
public class ByteArrayByReference extends ByReference {

	public ByteArrayByReference() {
		// The default size is one byte.
		this(1);  
	}

	public ByteArrayByReference(int dataSize) {
		super(dataSize);
		for(int i = 0; i < dataSize; i++)
		{
			getPointer().setByte(i, (byte)0);
		}
	}
}
