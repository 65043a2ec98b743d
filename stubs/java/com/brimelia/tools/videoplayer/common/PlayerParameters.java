/*
 * Stand-in for com.brimelia.tools.videoplayer.common.PlayerParameters (not served here): player
 * options; the app only passes the type around, so it holds none.
 */
package com.brimelia.tools.videoplayer.common;

public class PlayerParameters {
}
