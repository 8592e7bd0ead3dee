package com.elvevik.gou.view;

/**
 * Tag of a cell image: the URL asked for and whether it has arrived.
 */
class ImageTag {
	String url;
	boolean loaded;
}
