/* Stand-in for the game-center SDK (sign-in and billing), which can't be had here. */
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation {
    vertical, horizontal
}
