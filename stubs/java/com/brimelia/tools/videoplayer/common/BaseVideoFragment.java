/*
 * Stand-in for com.brimelia.tools.videoplayer.common.BaseVideoFragment (not served here): the
 * contract that the app's support/ and normal/ video fragments implement.
 */
package com.brimelia.tools.videoplayer.common;

import com.brimelia.tools.videoplayer.common.listeners.VideoPlayerListener;

public interface BaseVideoFragment {

    void setup(VideoPlayerListener listener, PlayerParameters parameters);

    void play();

    void pause();

    void release();

    boolean isPlaying();

    void refreshWithUrl(String url);

    boolean onBackPressed();
}
