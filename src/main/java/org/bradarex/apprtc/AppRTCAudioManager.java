package org.bradarex.apprtc;

import android.content.Context;
import android.media.AudioManager;

import cn.sytarex.orbit.AudioFocusListener;

/**
 * Puts the device audio into voice-call mode for the rooms and follows the audio focus: start
 * saves the current mode, speaker and microphone state, asks for focus and switches to
 * communication mode on the speaker; stop gives the focus back and restores what was saved.
 * Focus changes reach the AudioFocusListener: a gain as onAudioFocusGain, any loss as
 * onAudioFocusLoss.
 */
public class AppRTCAudioManager {
    private final AudioManager audioManager;
    private AudioFocusListener audioFocusListener;
    private boolean running = false;
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedIsSpeakerPhoneOn = false;
    private boolean savedIsMicrophoneMute = false;

    private final AudioManager.OnAudioFocusChangeListener focusChangeListener = focusChange -> {
        AudioFocusListener listener = audioFocusListener;
        if (listener == null) {
            return;
        }
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            listener.onAudioFocusGain();
        } else if (focusChange < 0) {
            listener.onAudioFocusLoss();
        }
    };

    private AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    public void setAudioFocusListener(AudioFocusListener listener) {
        this.audioFocusListener = listener;
    }

    /**
     * A second start before stop does nothing. The listener, when not null, replaces the one set
     * before.
     */
    public void start(AudioFocusListener listener) {
        if (listener != null) {
            audioFocusListener = listener;
        }
        if (running) {
            return;
        }
        running = true;
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();
        audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMicrophoneMute(false);
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMicrophoneMute(savedIsMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        audioManager.abandonAudioFocus(focusChangeListener);
    }
}
