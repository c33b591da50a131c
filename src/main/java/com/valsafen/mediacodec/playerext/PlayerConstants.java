package com.valsafen.mediacodec.playerext;

/**
 * Shared by the players. They use the numbers directly: states 1 playing, 2 paused, 3 seeking,
 * 4 quit; message 2222 runs one playback pass and 3333 re-applies the player state.
 */
public interface PlayerConstants {
}
