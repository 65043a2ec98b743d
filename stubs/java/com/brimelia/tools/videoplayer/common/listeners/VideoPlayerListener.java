/*
 * Stand-in for com.brimelia.tools.videoplayer.common.listeners.VideoPlayerListener (not served
 * here): the app only passes the type around, so it declares no callback.
 */
package com.brimelia.tools.videoplayer.common.listeners;

public interface VideoPlayerListener {
}
