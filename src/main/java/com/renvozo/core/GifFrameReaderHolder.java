/*
 * Holds the one GifFrameReader instance, created when this class is first initialized.
 */
package com.renvozo.core;

class GifFrameReaderHolder {
	
	static final GifFrameReader instance = new GifFrameReader();
	
}
