/*
 * Callback pair notified when audio focus is gained or lost.
 */
package cn.sytarex.orbit;

public interface AudioFocusListener {
    void onAudioFocusGain();
    void onAudioFocusLoss();
}
