/*
 * The outer class holds nothing but the nested parameter type. That type is an immutable record
 * whose constructor takes its twenty-one values in field order and stores each one unchanged.
 * Every field is final and public, so a different setting needs a new instance. The constructor
 * checks nothing, so sizes, rates and codec names pass through exactly as given.
 */
package org.bradarex.apprtc;

/**
 * Holds the settings the peer connections are made with; MultiPeerConnectionClient makes them.
 */
public class PeerConnectionClient {

    /**
     * Video size, rate and codec, audio codec and start bitrate, and the switches for the WebRTC
     * engine's own audio processing and tracing.
     */
    public static class PeerConnectionParameters {
        /**
         * When videoCallEnabled is false, the video settings are still kept; the holder does not
         * clear them.
         */
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final boolean tracing;
        /**
         * videoWidth, videoHeight and videoFps are plain ints with no check, so a 0 or a negative
         * value reaches whatever reads them.
         */
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoMaxBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final boolean videoFlexfecEnabled;
        public final int audioStartBitrate;
        public final String audioCodec;
        /**
         * noAudioProcessing is one overall switch that sits beside the finer disable flags. The
         * holder keeps both kinds and does not reconcile them.
         */
        public final boolean noAudioProcessing;
        public final boolean aecDump;
        public final boolean useOpenSLES;
        /**
         * The three built-in flags are independent. Each names one device effect to leave off:
         * echo cancellation, gain control or noise suppression.
         */
        public final boolean disableBuiltInAEC;
        public final boolean disableBuiltInAGC;
        public final boolean disableBuiltInNS;
        public final boolean enableLevelControl;
        public final boolean disableWebRtcAGCAndHPF;
        /**
         * Data channel settings; the Orbit engine opens no data channel, so it passes null.
         */
        public final Object dataChannelParameters;

        /**
         * The parameters run in field order, with many booleans side by side, so a swapped pair
         * still compiles. A call should be checked against this list argument by argument.
         */
        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                                        int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate,
                                        String videoCodec, boolean videoCodecHwAcceleration,
                                        boolean videoFlexfecEnabled, int audioStartBitrate, String audioCodec,
                                        boolean noAudioProcessing, boolean aecDump, boolean useOpenSLES,
                                        boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                                        boolean disableBuiltInNS, boolean enableLevelControl,
                                        boolean disableWebRtcAGCAndHPF, Object dataChannelParameters) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.videoFlexfecEnabled = videoFlexfecEnabled;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.enableLevelControl = enableLevelControl;
            this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
            this.dataChannelParameters = dataChannelParameters;
        }
    }
}
