package com.m1905.tv.play

/**
 * State of a player engine, kept by the engine as it moves through preparation and playback.
 */
enum class PlayerStatus {
    PLAYER_IDLE,
    PLAYER_PREPARING,
    PLAYER_PREPARED,
    PLAYER_PLAYING,
    PLAYER_PAUSED,
    PLAYER_COMPLETE
}
