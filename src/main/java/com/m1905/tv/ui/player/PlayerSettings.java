package com.m1905.tv.ui.player;

import android.content.Context;

import app.player.PlayerConfig;

/**
 * The player choice of the settings screen, kept where the program keeps it (app.player.PlayerConfig,
 * the engine PlayActivity uses): the system player, or else the program's own engine (ExoPlayer).
 */
public class PlayerSettings {

    public static void setUseSystemPlayer(Context context, boolean useSystemPlayer) {
        PlayerConfig.Companion.saveMediaType(useSystemPlayer
                ? PlayerConfig.Companion.getTYPE_SYSTEM() : PlayerConfig.Companion.getTYPE_EXO());
    }

    public static boolean isUseSystemPlayer(Context context) {
        return PlayerConfig.Companion.getTYPE_SYSTEM().equals(PlayerConfig.mediaType);
    }
}
