/*
 * Mutable progress record with start and end positions and a state that defaults to UNSTART;
 * DownloadManager stores it per observer and hands it to callbacks.
 */
package com.renvozo.util.net;

import java.lang.reflect.Field;

public class DownloadProgress {
	public DownloadState state = DownloadState.UNSTART;
	public long start;
	public long end;

	public DownloadProgress(long start, long end, DownloadState state) {
		this.start = start;
		this.end = end;
		this.state = state;
	}

	public DownloadProgress(DownloadState state) {
		this.state = state;
	}

	public void update(long start, long end, DownloadState state) {
		this.start = start;
		this.end = end;
		this.state = state;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
            Field[] f = getClass().getDeclaredFields();
            for (Field tmp : f) {
                // Reflection prints each declared field as name=value followed by two spaces, e.g.
                // state=START  start=0  end=512; the field order is not fixed.
                sb.append(tmp.getName() + "=" + tmp.get(this) + "  ");
            }
            return sb.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
	}
}
