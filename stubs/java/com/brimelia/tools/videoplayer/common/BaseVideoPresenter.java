/*
 * Stand-in for com.brimelia.tools.videoplayer.common.BaseVideoPresenter (not served here): what
 * the app's video fragments ask of their presenter.
 */
package com.brimelia.tools.videoplayer.common;

public interface BaseVideoPresenter {

    void pause();

    void resume();

    void destroy();

    void doPlay();

    void doPause();

    void doRelease();

    boolean isPlaying();

    void load(String url);
}
