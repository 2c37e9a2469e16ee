package com.alvaria.simplylauncher.monitor;

public interface ScreenStateListener {
    /** The screen went off. */
    void onPrimaryAction();

    /** The screen came on. */
    void onSecondaryAction();
}
