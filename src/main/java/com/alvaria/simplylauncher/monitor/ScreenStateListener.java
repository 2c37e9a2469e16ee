/*
 * Callback pair that ScreenStateMonitor's receiver calls on screen-off and screen-on broadcasts.
 */
package com.alvaria.simplylauncher.monitor;

public interface ScreenStateListener {
    /** The screen went off. */
    void onScreenOff();

    /** The screen came on. */
    void onScreenOn();
}
