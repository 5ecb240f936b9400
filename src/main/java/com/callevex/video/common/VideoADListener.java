package com.callevex.video.common;

/**
 * The game's listener for a reward video.
 */
public interface VideoADListener {
    void onReady();

    void onReward();
}
