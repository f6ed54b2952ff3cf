/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (see YouTubePlayer):
 * a support-library fragment that initialises at once with a player that shows the id of the
 * cued video as text, and tells its fullscreen listener when fullscreen changes.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private TextView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoView = new TextView(inflater.getContext());
        return videoView;
    }

    /**
     * Succeeds inside this call for any key, handing over a new Player each time; the real
     * fragment initialises asynchronously and can report failure.
     */
    public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Player(), false);
    }

    private class Player implements YouTubePlayer {
        private OnFullscreenListener fullscreenListener;

        @Override
        public void cueVideo(String videoId) {
            videoView.setText(videoId);
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (fullscreenListener != null)
                fullscreenListener.onFullscreen(fullscreen);
        }
    }
}
