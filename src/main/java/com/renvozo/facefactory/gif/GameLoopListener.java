/*
 * Callback pair a loop drives: update with the elapsed milliseconds, then render.
 */
package com.renvozo.facefactory.gif;

public interface GameLoopListener{
	public void update(long ms);
	public void render();
}
