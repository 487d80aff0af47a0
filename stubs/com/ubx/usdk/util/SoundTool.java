// Stand-in for the Urovo SDK's beep player: plays a short beep tone through Android's ToneGenerator;
// release() frees it, and the next getInstance builds a new player.
package com.ubx.usdk.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class SoundTool {
    private static SoundTool instance;

    private final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);

    public static synchronized SoundTool getInstance(Context context) {
        if (instance == null) {
            instance = new SoundTool();
        }
        return instance;
    }

    /** Plays the beep the given number of times. */
    public void playBeep(int times) {
        for (int i = 0; i < times; i++) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
        }
    }

    public void release() {
        synchronized (SoundTool.class) {
            toneGenerator.release();
            if (instance == this) {
                instance = null;
            }
        }
    }
}
