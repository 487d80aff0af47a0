package cn.ralnotra.boss.activity.video;

/**
 * Playback commands a video page takes: play, pause, seek to a time in ms, and the playback rate.
 */
public interface VideoControlCallback {
    void play();

    void pause();

    void seekTo(long time);

    void setRate(float rate);
}
