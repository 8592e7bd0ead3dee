package com.renvozo.util.net;

/**
 * Receives transfer progress; the value's meaning depends on the reporter (see
 * ProgressOutputStream).
 */
public interface ProgressListener {
    void onProgress(long progress);
}
