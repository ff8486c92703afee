/*
 * Mutable holder of media settings that createPeerConnectionParameters turns into
 * PeerConnectionClient parameters; fields are public and also have getters and setters.
 */
package cn.sytarex.orbit.manager;

import org.bradarex.apprtc.PeerConnectionClient;

public class OrbitManagerConfig {
    /**
     * With the defaults, video is 480 wide by 640 high at 15 fps, capped at 512 for the maximum
     * bitrate, using VP8 video and OPUS audio.
     */
    public int videoWidth = 480;
    public int videoHeight = 640;
    public int videFps = 15;
    public int audioStartBitrate = 0;
    public int videoStartBitrate = 300;
    public int videoMaxBitrate = 512;
    public boolean videoEnable = true;
    public String videoCodec = "VP8";
    public String audioCodec = "OPUS";

    public boolean needInitAudioManager = true;

    /**
     * Builds a new parameters object on each call, positionally, from videoEnable, width, height,
     * fps, max bitrate, the video codec, the audio start bitrate and the audio codec; every other
     * flag is passed as false and the last argument as null. OrbitManager.initGlobal calls this
     * only when no peer connection factory is available yet, so field changes made after the
     * factory exists have no effect until it must be created again.
     */
    public PeerConnectionClient.PeerConnectionParameters createPeerConnectionParameters(){
        PeerConnectionClient.PeerConnectionParameters peerConnectionParameters =
                new PeerConnectionClient.PeerConnectionParameters(
                        videoEnable,
                        false,
                        false,
                        videoWidth,
                        videoHeight,
                        videFps,
                        videoMaxBitrate,
                        videoCodec,
                        false,
                        false,
                        audioStartBitrate,
                        audioCodec,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        null);

        return peerConnectionParameters;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Setters store values unchecked; zero or negative sizes, rates and null codecs go straight
     * into the parameters.
     */
    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideFps() {
        return videFps;
    }

    public void setVideFps(int videFps) {
        this.videFps = videFps;
    }

    public int getAudioStartBitrate() {
        return audioStartBitrate;
    }

    public void setAudioStartBitrate(int audioStartBitrate) {
        this.audioStartBitrate = audioStartBitrate;
    }

    public int getVideoMaxBitrate() {
        return videoMaxBitrate;
    }

    public void setVideoMaxBitrate(int videoMaxBitrate) {
        this.videoMaxBitrate = videoMaxBitrate;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public boolean isNeedInitAudioManager() {
        return needInitAudioManager;
    }

    public void setNeedInitAudioManager(boolean needInitAudioManager) {
        this.needInitAudioManager = needInitAudioManager;
    }
}
