/*
 * Creates a new ExoPlayer each time the view is built, wraps it in a PlayerView and starts
 * playback at once when the hosting activity's intent holds a non-empty url. The player field
 * links the view lifecycle to the command methods: onDestroyView releases and clears it, so play,
 * pause, seekTo and setRate do nothing before onCreateView or after destruction.
 */
package com.brentvatne.react;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

/**
 * The video player of a video page: plays the "url" of the page's INTENT_VIDEO_PARAMS and takes the
 * page's play, pause, seek (ms) and rate commands.
 */
public class ExoplayerFragment extends Fragment {
    private ExoPlayer player;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        player = new ExoPlayer.Builder(requireContext()).build();
        PlayerView view = new PlayerView(requireContext());
        view.setPlayer(player);
        Bundle params = requireActivity().getIntent().getBundleExtra("INTENT_VIDEO_PARAMS");
        // A missing bundle or key gives null here, and a null or empty url leaves the player built
        // but idle with no media item.
        String url = params == null ? null : params.getString("url");
        if (!TextUtils.isEmpty(url)) {
            player.setMediaItem(MediaItem.fromUri(url));
            player.prepare();
            player.play();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release frees the player's resources; clearing the field afterwards is what makes the
        // command methods skip it.
        player.release();
        player = null;
    }

    public void play() {
        if (player != null) {
            player.play();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void seekTo(long time) {
        if (player != null) {
            player.seekTo(time);
        }
    }

    /** Sets the playback rate (1 = normal speed). */
    public void setRate(float rate) {
        if (player != null) {
            player.setPlaybackSpeed(rate);
        }
    }
}
