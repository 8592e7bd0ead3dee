/*
 * Thread running a 50 ms loop that calls the listener's update with the time since the last tick
 * and then render. startLoop must start it, since run exits at once unless running is already
 * true. endRunning or stopAndJoin ends the loop after the current pass.
 */
package com.renvozo.facefactory.gif;

import com.renvozo.util.log.Logger;

import java.util.concurrent.locks.ReentrantLock;

public class GifUpdateThread extends Thread {
	private static final String	TAG	= GifUpdateThread.class.getSimpleName();
	private volatile boolean running = false;
	private boolean stopRequested = false;
	/**
	 * Holds a currentTimeMillis value, not nanoseconds: the time of the last tick.
	 */
	private long startTimeNanos = 0;
	private GameLoopListener listener;
	private ReentrantLock updateLock = new ReentrantLock();

    public GifUpdateThread(){
    	super(GifUpdateThread.class.getSimpleName());
    }
    
    private long elapsedMillis() {
        return (System.currentTimeMillis() - startTimeNanos);
    }

    public void startLoop(){
        beginRunning();
        start();
    }

    public void advanceBy(long dt) {
        // Moving the start forward by dt makes the next tick report only the time since this one:
        // with start 1000, a tick at 1050 passes 50 and sets start to 1050.
        startTimeNanos += dt;

        if (listener != null)
            listener.update(dt);
    }

    public void setListener(GameLoopListener listener) {
        this.listener = listener;
    }

    public synchronized void beginRunning() {
        if (!running) {
            startTimeNanos = System.currentTimeMillis();
            running = true;
        }
    }

    public synchronized void endRunning() {
        if (running) {
            running = false;
        }
    }

    public void stopAndJoin() {
        running = false;
        stopRequested = true;
        try {
            join();
        } catch (InterruptedException e) {
            Logger.exception("Could not join UpdateThread.", e);
            Logger.warn("Trying to manually interrupt UpdateThread.");
            interrupt();
        }
    }

    void tick() {
        if (running) {
            advanceBy(elapsedMillis());
        }
    }

	@Override
	public void run() {
		Logger.debug(TAG, "Starting game loop");
		while(running) {
			try {
				updateLock.lockInterruptibly();
				long time = System.currentTimeMillis();
				tick();
				listener.render();
				int time_left = (int) ((50 - (System.currentTimeMillis() - time)));

				if (time_left > 0) {
					try {
						Thread.sleep(time_left);
					} catch (InterruptedException e) {
						// we've been woken up, probably because the update thread is stopping.
					}
				}
				int skip = 0;
				// After an overrun, up to 3 catch-up ticks run: at time_left -70, two ticks bring
				// it to 30.
				while (time_left < 0 && skip < 3) {
					tick();
					time_left += 50;
					skip++;
				}
			} catch (InterruptedException e) {
				Logger.info(e.getMessage());
			} finally {
				if (updateLock.isHeldByCurrentThread())
					updateLock.unlock();
			}
		}
	}

}
