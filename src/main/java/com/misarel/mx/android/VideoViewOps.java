package com.misarel.mx.android;

import android.widget.VideoView;

public final class VideoViewOps {
    private VideoViewOps() { }

    public static void togglePlayback(VideoView subject) {
        // When not playing, this calls start(), not resume().
        if (subject.isPlaying()) { subject.pause(); }
        else { subject.start(); }
    }
}
