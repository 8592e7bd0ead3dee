/*
 * Creates a sound pool with room for four streams, an empty map and the audio service handle, all
 * in the constructor; release frees the pool.
 */
package com.renvozo.facefactory.camera.capture;

import android.media.AudioManager;
import android.media.SoundPool;

import com.renvozo.facefactory.app.FaceFactoryApplication;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
    private SoundPool soundPool = null;
    private Map sounds = null;
    private AudioManager audioManager = null;

    public SoundPlayer() {
        this.soundPool = new SoundPool(4, 3, 0);
        this.sounds = new HashMap();
        this.audioManager = (AudioManager) FaceFactoryApplication.getInstance().getSystemService("audio");
    }

    /**
     * The field keeps its reference after release, so the null check does not guard against a
     * second call.
     */
    public void release() {
        if (this.soundPool != null) {
            this.soundPool.release();
        }
    }
}
