package com.renvozo.util.net;

/**
 * Receives transfer progress; the value's meaning depends on the reporter (see
 * ProgressOutputStream).
 */
public interface DownloadListener2 {
    void onProgress(long progress);
}
