/*
 * Runs one process-wide WebRTC setup: a single PeerConnectionFactory with its field trials, audio
 * switches and codec factories, one local audio source and one camera source, and any number of
 * peer connections kept in a map keyed by integer id. Callers first call
 * createPeerConnectionFactory, then may init the audio and video sources and create connections by
 * id; offers, answers, remote descriptions and ICE candidates are then routed to the matching
 * PeerConnectionHolder. Most public methods hand their work to the shared SequenceExecutor, and
 * the inner PCObserver and SDPObserver post native callbacks back through it before reaching
 * MultiPeerConnectionEvents. SDP text is rewritten with regular expressions to move the preferred
 * codec first and to add bitrate parameters.
 */
package cn.sytarex.orbit;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.sytarex.orbit.manager.OrbitManager;
import cn.sytarex.orbit.manager.SequenceExecutor;
import cn.sytarex.sdk.model.AudioServerInfo;
import cn.sytarex.service.SytarexApplication;
import cn.sytarex.support.ReportRobot;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bradarex.apprtc.AppRTCClient;
import org.bradarex.apprtc.PeerConnectionClient;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.voiceengine.WebRtcAudioManager;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;
import org.webrtc.voiceengine.WebRtcAudioUtils;

/**
 * Singleton: the private constructor and the eagerly built static instance mean every caller
 * shares the same factory, sources, executor and connection map.
 */
public class MultiPeerConnectionClient {


    /**
     * Reads the map directly on the calling thread; the map is only built in
     * createPeerConnectionFactory, so this must not be called before that.
     */
    public boolean hasLivingPeerConnection() {
        return mPeerConnections.size() != 0;
    }

    private MultiPeerConnectionClient() {
    }

    private static final MultiPeerConnectionClient instance = new MultiPeerConnectionClient();

    public static MultiPeerConnectionClient getInstance() {
        return instance;
    }

    /**
     * False until the task queued by createPeerConnectionFactory assigns the factory, and false
     * again once releaseFactory has run.
     */
    public boolean isPeerConnectionFactoryAvailable() {
        return factory != null;
    }

    /**
     * The iterator is backed by the live map, so code that removes entries while walking it must
     * copy the ids first, as closeAll does before calling closeInternal.
     */
    public Iterator<Integer> getPeerConnectionIDs() {
        return mPeerConnections.keySet().iterator();
    }

    /**
     * Hands out the same executor this class queues its own tasks on, so outside work can be
     * submitted to that executor alongside the tasks queued here.
     */
    public SequenceExecutor shareSequenceExecutor() {
        return executor;
    }

    private static final String TAG = "PCRTCClient";

    /**
     * Kept from createPeerConnectionFactory and read later by factory setup, constraint building
     * and the SDP rewriting in setRemoteDescription.
     */
    private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
    /**
     * Starts as the parameter value but createMediaConstraintsInternal forces it to false when no
     * capturer exists; only the next createPeerConnectionFactory sets it from the parameters
     * again.
     */
    private boolean videoCallEnabled;
    private Context context;

    /**
     * Holds one holder per live connection; entries are added at the end of
     * createPeerConnectionInternal and removed by closeInternal.
     */
    private HashMap<Integer, PeerConnectionHolder> mPeerConnections;
    /**
     * Passed to the PeerConnectionFactory constructor; releaseFactory sets it to null, which is
     * why its logging is guarded by a null check.
     */
    PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

    private MediaConstraints pcConstraints;

    private boolean preferIsac;
    private String preferredVideoCodec;
    /**
     * Tracks whether stopVideoSource has stopped capture, so stop and start each act only when the
     * state actually changes.
     */
    private boolean videoCapturerStopped;
    /**
     * The track ids are fixed, so every local track created from the shared sources carries the
     * same id.
     */
    public static final String VIDEO_TRACK_TYPE = "video";
    public static final String VIDEO_TRACK_ID = "ARDAMSv0";
    public static final String AUDIO_TRACK_ID = "ARDAMSa0";

    private static final String VIDEO_CODEC_VP8 = "VP8";
    private static final String VIDEO_CODEC_VP9 = "VP9";
    private static final String VIDEO_CODEC_H264 = "H264";
    private static final String VIDEO_CODEC_H264_BASELINE = "H264 Baseline";
    private static final String VIDEO_CODEC_H264_HIGH = "H264 High";
    private static final String AUDIO_CODEC_OPUS = "opus";
    private static final String AUDIO_CODEC_ISAC = "ISAC";
    /**
     * These fmtp keys take kilobits per second, unlike the audio maxaveragebitrate, which is
     * written in bits per second.
     */
    private static final String VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate";
    private static final String VIDEO_CODEC_PARAM_MIN_BITRATE = "x-google-min-bitrate";
    private static final String VIDEO_CODEC_PARAM_MAX_BITRATE = "x-google-max-bitrate";
    /**
     * Used when a caller gives zero width or height; the MAX values below then cap whatever size
     * was chosen.
     */
    private static final int HD_VIDEO_WIDTH = 1280;
    private static final int HD_VIDEO_HEIGHT = 720;
    private static final int MAX_VIDEO_WIDTH = 1280;
    private static final int MAX_VIDEO_HEIGHT = 1280;
    private static final int MAX_VIDEO_FPS = 30;

    private static final String VIDEO_CODEC_MAX_QUANTIZATION = "x-google-max-quantization";

    /**
     * Rebuilt by createMediaConstraintsInternal and passed to every createOffer and createAnswer
     * call.
     */
    private MediaConstraints sdpMediaConstraints;

    /**
     * Field trials and audio constraints.
     */
    private static final String VIDEO_FLEXFEC_FIELDTRIAL = "WebRTC-FlexFEC-03-Advertised/Enabled/WebRTC-FlexFEC-03/Enabled/";
    /**
     * Each trial string ends with a slash, so they can be concatenated directly into one field
     * trial list.
     */
    private static final String VIDEO_VP8_INTEL_HW_ENCODER_FIELDTRIAL = "WebRTC-IntelVP8/Enabled/";
    private static final String DISABLE_WEBRTC_AGC_FIELDTRIAL = "WebRTC-Audio-MinimizeResamplingOnMobile/Enabled/";
    private static final String VIDEO_FRAME_EMIT_FIELDTRIAL = "VideoFrameEmit/Enabled/";
    private static final String VIDEO_H264_HIGH_PROFILE_FIELDTRIAL = "WebRTC-H264HighProfile/Enabled/";

    /**
     * Keys placed in audioConstraints when noAudioProcessing is set, each with the value "false".
     */
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
    private static final String AUDIO_LEVEL_CONTROL_CONSTRAINT = "levelControl";
    private static final String DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT = "DtlsSrtpKeyAgreement";
    /**
     * Converts kbps to bps for maxaveragebitrate, so an audio start bitrate of 32 is written as
     * 32000.
     */
    private static final int BPS_IN_KBPS = 1000;
    private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";
    // video tracker
    private VideoTrack localVideoTrack;
    /**
     * Only ever cleared here, in onRemoveStream, and shared by all connections rather than kept
     * per id.
     */
    private VideoTrack remoteVideoTrack;

    // mute microphone
    private boolean enableAudio;

    /**
     * Points at the newest audio track built from audioSource; each createAudioTrack call replaces
     * it.
     */
    private AudioTrack localAudioTrack;

    /**
     * peerconnectionfactory is create on createPeerConnectionFactory.
     */
    private PeerConnectionFactory factory;
    /**
     * handle local media stream
     */
    private VideoSource videoSource;
    private AudioSource audioSource;
    private MediaConstraints audioConstraints;

    /**
     * The render target from the most recent createPeerConnection call; createVideoTrack attaches
     * it to the track it builds.
     */
    private VideoRenderer.Callbacks localRender;
    /**
     * Initial enabled state given to new local video tracks and the value setVideoEnabled writes.
     */
    private boolean renderVideo;
    private int videoWidth;
    private int videoHeight;
    private int videoFps;
    /**
     * Assigned by createCapturer; its presence decides whether createMediaConstraintsInternal
     * leaves video enabled.
     */
    private CameraVideoCapturer videoCapturer;


    /**
     * Supplies the EGL context for the hardware encoder and decoder factories; releaseFactory
     * releases it and sets it to null.
     */
    private EglBase rootEglBase;

    /**
     * Task queue for all state changes made through the public methods and the observer callbacks.
     */
    final SequenceExecutor executor = new SequenceExecutor();

    {
        // Created with the singleton, again after releaseFactory, and shared by the hardware codec
        // factories.
        rootEglBase = EglBase.create();
    }

    /**
     * Resets per-session fields right away on the calling thread, including a fresh empty
     * connection map, and queues the native factory creation; connections can only be created once
     * that queued task has set factory.
     */
    public void createPeerConnectionFactory(Context context, PeerConnectionClient.PeerConnectionParameters peerConnectionParameters) {
        this.peerConnectionParameters = peerConnectionParameters;
        videoCallEnabled = peerConnectionParameters.videoCallEnabled;

        // Cleared first so isPeerConnectionFactoryAvailable reports false until the queued task
        // assigns the new factory.
        factory = null;
        this.context = context;
        mPeerConnections = new HashMap<>();

        preferIsac = false;
        videoCapturerStopped = false;
        videoCapturer = null;
        // for lazy rendering
        renderVideo = false;
        localVideoTrack = null;
        enableAudio = true;
        localAudioTrack = null;
        executor.execute("createPeerConnectionFactory", ()-> {
            createPeerConnectionFactoryInternal(context);
        });
    }

    /**
     * Returns without queuing anything if createPeerConnectionFactory was never called;
     * turnServers must hold AudioServerInfo elements, since getIceServer casts each one.
     */
    public void createPeerConnection(final int id, final VideoRenderer.Callbacks localRender, final ArrayList<VideoRenderer.Callbacks> remoteRender, final AudioServerInfo standbyRelay, final ArrayList turnServers, final MultiPeerConnectionEvents events) {
        if (peerConnectionParameters == null) {
            OrbitLogger.log(TAG, "Creating peer connection without initializing factory.");
            return;
        }
        executor.execute(getRunnableTag(id, "createPeerConnection[" + id + "]"), new Runnable() {
            @Override
            public void run() {
                // factory is only assigned inside the task queued by createPeerConnectionFactory,
                // so it is checked here, after that task has run.
                if (factory == null) {
                    OrbitLogger.log(TAG, "Creating peer connection without initializing factory.");
                    return;
                }
                // On failure reportError queues a task that flags the holder for this id, and the
                // exception is rethrown so it propagates out of this queued task.
                try {
                    PeerConnectionHolder holder = new PeerConnectionHolder();
                    holder.id = id;
                    holder.turnServers = turnServers;

                    holder.standbyRelay = standbyRelay;
                    holder.events = events;
                    holder.localRender = localRender;
                    // Also stored on the client because createVideoTrack reads the client field,
                    // not the holder.
                    MultiPeerConnectionClient.this.localRender = localRender;
                    holder.remoteRender = remoteRender;
                    // Rebuilt for each connection because videoCallEnabled and the capture size
                    // depend on whether a capturer exists at this moment.
                    createMediaConstraintsInternal();
                    createPeerConnectionInternal(id, holder);
                // for lazy rendering
                    enableAudio = false;
                    // Mutes capture for the whole WebRtcAudioRecord module, not just this
                    // connection; resumeAudioSource unmutes it, while setAudioEnabled only enables
                    // or disables the local track.
                    WebRtcAudioRecord.setMicrophoneMute(!enableAudio);
                } catch (Exception e) {
                    reportError(id,"Failed to create peer connection: " + e.getMessage());
                    throw e;
                }
            }
        });
    }

    /**
     * The listener is passed to the executor together with the task; any exception while closing
     * is logged, not rethrown.
     */
    public void closeAll(SequenceExecutor.RunnableListener listener){
        executor.execute("closeAll",new Runnable() {
            @Override
            public void run() {
                try {
                    // Ids are copied first because closeInternal removes entries from the map,
                    // which would break an iterator still walking it.
                    ArrayList<Integer> ids = new ArrayList<>();
                    Iterator<Integer> it = getPeerConnectionIDs();
                    while (it.hasNext()) {
                        ids.add(it.next());
                    }
                    for (int id : ids) {
                        closeInternal(id);
                    }
                    // Runs again after the loop, though closeInternal already called it for each
                    // id; with an empty map it drops the local track references.
                    releaseResource();
                } catch (Exception e) {
                    OrbitLogger.log(TAG, "run:Exception ",e);
                }
            }
        },listener);
    }

    /**
     * A null list does nothing, and ids with no holder are ignored by closeInternal.
     */
    public void closeIds(List<Integer> ids){
        executor.execute("closeIds", new Runnable() {
            @Override
            public void run() {
                if (null != ids) {
                    for (int id : ids) {
                        closeInternal(id);
                    }
                }
            }
        });
    }

    /**
     * Queues closeInternal for one id; closing an id that is already closed or was never created
     * does nothing.
     */
    public void close(final int id){
        executor.execute(getRunnableTag(id,"close["+id+"]"), new Runnable() {
            @Override
            public void run() {
                closeInternal(id);
            }
        });
    }

    /**
     * create the peerconnectionfactory and the local audio constraints
     *
     * @param context the context of the android is passed by the client
     */

    private void createPeerConnectionFactoryInternal(Context context) {

        // Field trials are built as one string; with FlexFEC and AGC disabled and VP8 chosen the
        // result is "WebRTC-IntelVP8/Enabled/VideoFrameEmit/Enabled/".
        String fieldTrials = "";
        if (peerConnectionParameters.videoFlexfecEnabled) {
            fieldTrials += VIDEO_FLEXFEC_FIELDTRIAL;
            OrbitLogger.log(TAG, "Enable FlexFEC field trial.");
        }

        fieldTrials += VIDEO_VP8_INTEL_HW_ENCODER_FIELDTRIAL;
        if (peerConnectionParameters.disableWebRtcAGCAndHPF) {
            fieldTrials += DISABLE_WEBRTC_AGC_FIELDTRIAL;
            OrbitLogger.log(TAG, "Disable WebRTC AGC field trial.");
        }

        fieldTrials += VIDEO_FRAME_EMIT_FIELDTRIAL;

        // set preferredVideoCodec
        preferredVideoCodec = VIDEO_CODEC_VP8;
        // Unknown codec names and audio-only calls fall back to VP8; both H264 variants map to the
        // rtpmap name "H264", and only "H264 High" also adds the high profile field trial.
        if (videoCallEnabled && peerConnectionParameters.videoCodec != null) {

            switch (peerConnectionParameters.videoCodec) {
                default:
                    preferredVideoCodec = VIDEO_CODEC_VP8;
                    break;
                case VIDEO_CODEC_VP8:
                    preferredVideoCodec = VIDEO_CODEC_VP8;
                    break;
                case VIDEO_CODEC_VP9:
                    preferredVideoCodec = VIDEO_CODEC_VP9;
                    break;
                case VIDEO_CODEC_H264_HIGH:
                    // H264 high profile.
                    fieldTrials += VIDEO_H264_HIGH_PROFILE_FIELDTRIAL;
                    preferredVideoCodec = VIDEO_CODEC_H264;
                    break;
                case VIDEO_CODEC_H264_BASELINE:
                    preferredVideoCodec = VIDEO_CODEC_H264;
                    break;
            }
        }
        OrbitLogger.log(TAG, "Preferred video codec: " + preferredVideoCodec);

        //initlaize the peerconnection environment
        OrbitLogger.log(TAG, "Initialize WebRTC. Field trials: " + fieldTrials
                + " Enable video HW acceleration: " + peerConnectionParameters.videoCodecHwAcceleration);
        PeerConnectionFactory.InitializationOptions initializationOptions = PeerConnectionFactory.InitializationOptions
                .builder(context)
                .setFieldTrials(fieldTrials)
                .setEnableVideoHwAcceleration(peerConnectionParameters.videoCodecHwAcceleration)
                .setEnableInternalTracer(true)
                .createInitializationOptions();
        // Initialization is global to the process and must happen before the factory is
        // constructed below.
        PeerConnectionFactory.initialize(initializationOptions);

        // trace
        if (peerConnectionParameters.tracing) {
            // Trace output goes to a fixed file on external storage only when tracing is
            // requested.
            PeerConnectionFactory.startInternalTracingCapture(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "webrtc-trace.txt");
        }

        // Check preferred audio codec.
        preferIsac = false;
        // Only an exact, case-sensitive "ISAC" turns this on; any other value, including null,
        // keeps Opus as the default choice.
        if (peerConnectionParameters.audioCodec != null && peerConnectionParameters.audioCodec.equals(AUDIO_CODEC_ISAC)) {
            preferIsac = true;
        }
        OrbitLogger.log(TAG, "perferIsac:" + preferIsac);

        // The flag is inverted: useOpenSLES false blacklists the device for OpenSL ES, true allows
        // it when supported.
        if (!peerConnectionParameters.useOpenSLES) {
            OrbitLogger.log(TAG, "Disable OpenSL ES audio even if device supports it");
            WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(true /* enabled */);
        } else {
            OrbitLogger.log(TAG, "Allow OpenSL ES audio if device supports it");
            WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(false);
        }

        // Each disable flag switches to the WebRTC software implementation instead of the device's
        // built-in effect, and each false value switches back.
        if (peerConnectionParameters.disableBuiltInAEC) {
            OrbitLogger.log(TAG, "Disable built-in AEC even if device supports it");
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
        } else {
            OrbitLogger.log(TAG, "Enable built-in AEC if device supports it");
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(false);
        }

        if (peerConnectionParameters.disableBuiltInAGC) {
            OrbitLogger.log(TAG, "Disable built-in AGC even if device supports it");
            WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);
        } else {
            OrbitLogger.log(TAG, "Enable built-in AGC if device supports it");
            WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(false);
        }

        if (peerConnectionParameters.disableBuiltInNS) {
            OrbitLogger.log(TAG, "Disable built-in NS even if device supports it");
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
        } else {
            OrbitLogger.log(TAG, "Enable built-in NS if device supports it");
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(false);
        }

        // Each audio record error is logged at once on the audio thread, then a report with a
        // distinct OrbitError code is queued; the init error queues two reports, in order.
        WebRtcAudioRecord.setErrorCallback(new WebRtcAudioRecord.WebRtcAudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                OrbitLogger.log(TAG,"onWebRtcAudioRecordStartError: " + errorMessage);
                executor.execute("onWebRtcAudioRecordInitError",() -> {
                    MultiPeerConnectionClientReport.Reporter.report(new OrbitError(-1));
                    MultiPeerConnectionClientReport.Reporter.report(new OrbitError(-4));
                });
            }

            @Override
            public void onWebRtcAudioRecordStartError(WebRtcAudioRecord.AudioRecordStartErrorCode audioRecordStartErrorCode, String errorMessage) {
                OrbitLogger.log(TAG,"onWebRtcAudioRecordStartError: " +
                        audioRecordStartErrorCode + ". " +errorMessage);
                executor.execute("onWebRtcAudioRecordStartError",() -> {
                    MultiPeerConnectionClientReport.Reporter.report(new OrbitError(-5));
                });
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                OrbitLogger.log(TAG,"onWebRtcAudioRecordError: " + errorMessage);
                executor.execute("onWebRtcAudioRecordError",() -> {
                    MultiPeerConnectionClientReport.Reporter.report(new OrbitError(-6));
                });
            }
        });

        // Playback errors follow the same pattern as the record errors above, each with its own
        // OrbitError code.
        WebRtcAudioTrack.setErrorCallback(new WebRtcAudioTrack.ErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
                OrbitLogger.log(TAG,"onWebRtcAudioTrackInitError: " + errorMessage);
                executor.execute("onWebRtcAudioTrackInitError",() -> {
                    MultiPeerConnectionClientReport.Reporter.report(new OrbitError(-7));
                });
            }

            @Override
            public void onWebRtcAudioTrackStartError(WebRtcAudioTrack.AudioTrackStartErrorCode audioTrackStartErrorCode, String errorMessage) {
                OrbitLogger.log(TAG, "onWebRtcAudioTrackStartError: " +
                        audioTrackStartErrorCode + ". " +errorMessage);
                executor.execute("onWebRtcAudioTrackStartError",() -> {
                    MultiPeerConnectionClientReport.Reporter.report(new OrbitError(-8));
                });
            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
                OrbitLogger.log(TAG, "onWebRtcAudioTrackError: " + errorMessage);
                executor.execute("onWebRtcAudioTrackError",() -> {
                    MultiPeerConnectionClientReport.Reporter.report(new OrbitError(-9));
                });
            }
        });

        if(null != options) {
            OrbitLogger.log(TAG, "Factory networkIgnoreMask option: " + options.networkIgnoreMask);
        }
        // Read from the raw parameter, so high profile is enabled in the encoder even when video
        // calls are off.
        final boolean enableH264HighProfile =
                VIDEO_CODEC_H264_HIGH.equals(peerConnectionParameters.videoCodec);
        final VideoEncoderFactory encoderFactory;
        final VideoDecoderFactory decoderFactory;

        // Hardware codecs need an EGL context; if releaseFactory set rootEglBase to null, a new
        // one is created here.
        if (peerConnectionParameters.videoCodecHwAcceleration) {
            if (rootEglBase == null) {
                rootEglBase = EglBase.create();
            }
            encoderFactory = new DefaultVideoEncoderFactory(
                    rootEglBase.getEglBaseContext(), true /* enableIntelVp8Encoder */, enableH264HighProfile);
            decoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());
        } else {
            encoderFactory = new SoftwareVideoEncoderFactory();
            decoderFactory = new SoftwareVideoDecoderFactory();
        }

        // Any queued task that runs after this point sees a usable factory.
        factory = new PeerConnectionFactory(options, encoderFactory, decoderFactory);
        OrbitLogger.log(TAG,"PeerConnectionFactory create finish");

        // create AudioConstraints
        audioConstraints = new MediaConstraints();
        // With noAudioProcessing all four processing features are forced off as mandatory
        // constraints.
        if (peerConnectionParameters.noAudioProcessing) {
            audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "false"));
            audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "false"));
            audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair(AUDIO_HIGH_PASS_FILTER_CONSTRAINT, "false"));
            audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "false"));
        }

        // Level control is added independently of noAudioProcessing.
        if (peerConnectionParameters.enableLevelControl) {
            audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair(AUDIO_LEVEL_CONTROL_CONSTRAINT, "true"));
        }
        OrbitLogger.log(TAG,"Local AudioConstraints create finish");
    }

    // create PeerConnection constraints
    private void createMediaConstraintsInternal() {
        // DTLS-SRTP key agreement is set to "false" only for loopback; every other call sets it to
        // "true".
        pcConstraints = new MediaConstraints();

        // Create peer connection constraints.
        if(peerConnectionParameters.loopback){
            pcConstraints.optional.add(
                    new MediaConstraints.KeyValuePair(DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT, "false"));
        } else {
            pcConstraints.optional.add(
                    new MediaConstraints.KeyValuePair(DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT, "true"));

        }
        // A missing capturer disables video until the next createPeerConnectionFactory, so
        // initVideoSource must run before createPeerConnection for video to be included.
        if(videoCapturer == null){
            Log.w(TAG,"videoCaptureer is null so videoCallEnable is false");
            videoCallEnabled = false;
        }
        // video capture size and frame rate
        if (videoCallEnabled) {
            videoWidth = peerConnectionParameters.videoWidth;
            videoHeight = peerConnectionParameters.videoHeight;
            videoFps = peerConnectionParameters.videoFps;

            // Fall back to HD defaults when no size is given
            if (videoWidth == 0 || videoHeight == 0) {
                // For example 0x480 becomes 1280x720, because either dimension being zero replaces
                // both.
                videoWidth = HD_VIDEO_WIDTH;
                videoHeight = HD_VIDEO_HEIGHT;
            }
            if (videoFps == 0) {
                videoFps = 30;
            }
            // Caps apply after the defaults: 1920x1080 at 60 fps becomes 1280x1080 at 30; the 1280
            // height cap allows a portrait 720x1280.
            videoWidth = Math.min(videoWidth, MAX_VIDEO_WIDTH);
            videoHeight = Math.min(videoHeight, MAX_VIDEO_HEIGHT);
            videoFps = Math.min(videoFps, MAX_VIDEO_FPS);
        }
        // Create SDP constraints.
        sdpMediaConstraints = new MediaConstraints();
        // Audio reception is always offered; video reception depends on the branch below.
        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        // receive video only for video calls or loopback
        if (videoCallEnabled || peerConnectionParameters.loopback) {
            sdpMediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        } else {
            sdpMediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        }
    }

    /**
     * Tries every front camera first, then every other camera, stopping at the first capturer that
     * is created; if the device list is empty, videoCapturer keeps the value it had before.
     */
    private void createCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        // First, try to find front facing camera
        Logging.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating front facing camera capturer.");
                videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return;
                }
            }
        }
        // Front facing camera not found, try something else
        Logging.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating other camera capturer.");
                videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return;
                }
            }
        }
    }


    private void createPeerConnectionInternal(int id, PeerConnectionHolder holder) {

        if (factory == null || holder.recordError) {
            OrbitLogger.log(TAG, "Peerconnection factory is not created");
            return;
        }
        // Server Configration
        List<PeerConnection.IceServer> conIceServers = new ArrayList<>();
        // Each AudioServerInfo entry becomes one ICE server.
        conIceServers.addAll(getIceServer(holder.turnServers));

        // Only the iceServers field of this object is read below.
        AppRTCClient.SignalingParameters signalingParameters = new
                AppRTCClient.SignalingParameters(
                conIceServers,
                        true,
                        null,
                        null,
                        null,
                        null,
                        null
        );

        // create rtc configration
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(signalingParameters.iceServers);

        // TCP candidates are off, all media shares one bundled transport, RTCP must be
        // multiplexed, certificates use ECDSA, and candidates keep being gathered after the first
        // round.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
        rtcConfig.candidateNetworkPolicy = PeerConnection.CandidateNetworkPolicy.ALL;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        // create PCObserver

        PCObserver pcObserver = new PCObserver(id);
        // The observer is bound to this id, so every native callback can be routed back to this
        // holder's events.
        final PeerConnection peerConnection = factory.createPeerConnection(
                rtcConfig, pcConstraints, pcObserver
        );

        // store data into holder
        holder.id = id;
        holder.peerConnection = peerConnection;
        // A non-null queue means remote candidates are buffered; drainCandidates replays them and
        // sets it to null, after which they are added directly.
        holder.queuedRemoteCandidates = new LinkedList<>();
        holder.pcObserver = pcObserver;
        holder.observer = new SDPObserver(id);
        // One Timer per connection for stats polling; destroy cancels it.
        holder.status = new Timer();
        holder.isInitiator = false;

        // create LocalMediaStream;
        if (holder.mediaStream == null) {
            // Each connection gets its own stream, but createAudioTrack and createVideoTrack build
            // a new track from the shared sources each time, so the local track fields point at
            // the newest connection's tracks.
            holder.mediaStream = factory.createLocalMediaStream("ARDAMS");
            if (videoCallEnabled) {
                holder.mediaStream.addTrack(createVideoTrack());
            }
            holder.mediaStream.addTrack(createAudioTrack());
            peerConnection.addStream(holder.mediaStream);
            ReportRobot.robot.reportMediaStreamNormal();
        } else {
            ReportRobot.robot.reportMediaStreamDanger();
        }
        // The holder becomes visible to other tasks only after its connection and stream are fully
        // set up; an existing holder under the same id is replaced.
        mPeerConnections.put(id, holder);
        ReportRobot.robot.reportCreatePeerConnection();
    }

    /**
     * Starts with an empty reporter list before reporters are added through addOrbitErrorReport.
     */
    public void initBaseResource(){
        executor.execute("initBaseResource",() -> {
            MultiPeerConnectionClientReport.Reporter.clearReporters();
        });
    }

    /**
     * Clears the reporters in the same way as initBaseResource.
     */
    public void releaseBaseResource(){
        executor.execute("releaseBaseResource",() -> {
            MultiPeerConnectionClientReport.Reporter.clearReporters();
        });
    }

    /**
     * Reporters registered here receive every OrbitError passed to report, including the audio
     * error codes queued by the WebRTC error callbacks.
     */
    public void addOrbitErrorReport(MultiPeerConnectionClientReport.IOrbitErrorReporter reporter){
        executor.execute("addOrbitErrorReport",() -> {
            MultiPeerConnectionClientReport.Reporter.addReporter(reporter);
        });
    }

    public void reportOrbitError(OrbitError error){
        executor.execute("reportOrbitError",() -> {
            MultiPeerConnectionClientReport.Reporter.report(error);
        });
    }

    /**
     * Needs the factory, so it must be called after createPeerConnectionFactory; the track made
     * here becomes localAudioTrack.
     */
    public void initAudioSource() {
        executor.execute("initAudioSource", () -> {
            audioSource = factory.createAudioSource(audioConstraints);
            localAudioTrack = createAudioTrack();
            ReportRobot.robot.reportCreateAudioSource();
        });
    }

    public void initVideoSource(OrbitManager.VideoSourceConfig config) {
        executor.execute("initVideoSource", () -> {
            // createVideoCapture stores the capturer in videoCapturer, which the constraint step
            // below depends on.
            VideoCapturer capturer = createVideoCapture(config);
            if (capturer == null) {
                OrbitLogger.log(TAG, "initVideoSource: no camera capturer available");
                return;
            }
            videoSource = factory.createVideoSource(capturer);
            // Must follow capturer creation, since a null capturer would disable video, and must
            // precede startCapture, which uses the width, height and fps it computes.
            createMediaConstraintsInternal();
            capturer.startCapture(videoWidth, videoHeight, videoFps);
            localVideoTrack = createVideoTrack();
            ReportRobot.robot.reportCreateVideoSource();
        });
    }

    /**
     * Camera2 needs the context saved by createPeerConnectionFactory; Camera1 only needs the
     * captureToTexture flag.
     */
    public VideoCapturer createVideoCapture(OrbitManager.VideoSourceConfig config) {
        if (config.useCamera2) {
            Logging.d(TAG, "Creating capturer using camera2 API.");
            createCapturer(new Camera2Enumerator(context));
        } else {
            Logging.d(TAG, "Creating capturer using camera1 API.");
            createCapturer(new Camera1Enumerator(config.captureToTexture));
        }
        return videoCapturer == null ? null : videoCapturer;
    }

    public void releaseVideoSource() {
        executor.execute("releaseVideoSource", () -> {
            // An interrupted stopCapture is rethrown as a RuntimeException before dispose and the
            // null assignment run.
            if (videoCapturer != null) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                videoCapturer.dispose();
                videoCapturer = null;
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            ReportRobot.robot.reportReleaseVideoSource();
        });

    }

    public void releaseAudioSource() {
        executor.execute("releaseAudioSource", () -> {
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
            }
            ReportRobot.robot.reportReleaseAudioSource();
        });
    }

    public void releaseFactory() {
        executor.execute("releaseFactory", () -> {
            // Does nothing when no factory exists, so repeated calls are harmless; the EGL context
            // and tracer are released with it.
            if (factory != null) {
                factory.dispose();
                factory = null;
                options = null;
                rootEglBase.release();
                rootEglBase = null;
                // trace
                PeerConnectionFactory.stopInternalTracingCapture();
                PeerConnectionFactory.shutdownInternalTracer();
                ReportRobot.robot.reportReleaseFactory();
            }
        });
    }

    /**
     * Runs on the calling thread; once the map is empty it drops the references to the local
     * tracks but leaves the sources for releaseAudioSource and releaseVideoSource.
     */
    public void releaseResource() {
        try{
            if (mPeerConnections.size() == 0) {
                if (localVideoTrack != null) {
                    localVideoTrack = null;
                    ReportRobot.robot.reportVideoTrackerRelease();
                }
                if (localAudioTrack != null) {
                    ReportRobot.robot.reportAudioTrackerRelease();
                    localAudioTrack = null;
                }
            }
        } catch (Throwable e) {
            OrbitLogger.log(TAG,"release resource",e);
        }
    }

    public void closeInternal(int id) {
        // Removing before destroying means a second close for the same id finds nothing and
        // returns early.
        PeerConnectionHolder holder = mPeerConnections.remove(id);
        if (holder == null) {
            return;
        }
        holder.destroy();
        releaseResource();
    }

    /** gather the message from peer connection
     */
    /*package*/final void getStats(int id) {
        // Skips connections that are closed or flagged by reportError before asking the native
        // connection for stats.
        PeerConnectionHolder peerConnectionHolder = getPeerConnectionHolder(id);
        if(mPeerConnections == null || peerConnectionHolder == null) {
            return;
        }
        PeerConnection peerConnection = peerConnectionHolder.peerConnection;
        if(peerConnection == null || peerConnectionHolder.recordError) {
            return;
        }
        peerConnection.getStats(report -> {
        });
    }

    /**
     * Scheduling starts at once and repeats every periodMs; a non-positive period, or scheduling
     * after the Timer was cancelled, throws inside schedule and is logged by the catch.
     */
    public void enableStatsEvents(int id, boolean enable, int periodMs) {
        executor.execute("enableStatesEvents["+id+"]", () -> {
            PeerConnectionHolder peerConnectionHolder = getPeerConnectionHolder(id);
            if(peerConnectionHolder == null) {
                return;
            }
            if (peerConnectionHolder.status != null) {
                if (enable) {
                    try {
                        peerConnectionHolder.status.schedule(
                                new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Each timer tick queues getStats rather than calling it,
                                        // so the stats request runs as an executor task instead of
                                        // on the Timer thread.
                                        executor.execute("getStats", () -> {
                                           getStats(id);
                                        });
                                    }
                                },
                                0, periodMs);
                    } catch (Exception e) {
                        OrbitLogger.log(TAG, "Can not schedule statistics timer", e);
                    }
                } else {
                    // A cancelled Timer cannot be reused, so enabling stats again for this
                    // connection only logs an error.
                    peerConnectionHolder.status.cancel();
                }
            }
        });
    }
    // define toggle microphone
    public void setAudioEnabled(final boolean enable) {
        executor.execute("setAudioEnabled", () -> {
            // Only the newest local audio track is toggled; tracks made earlier for other
            // connections keep their state.
            enableAudio = enable;
            if (localAudioTrack != null) {
                localAudioTrack.setEnabled(enableAudio);
            }
        });
    }
    // define toggle video
    public void setVideoEnabled(final boolean enable) {
        executor.execute("setVideoEnabled", () -> {
            // Stored so tracks built later start in the same state, as well as applied to the
            // current track.
            renderVideo = enable;
            if (localVideoTrack != null) {
                localVideoTrack.setEnabled(renderVideo);
            }
        });
    }

    private PeerConnectionHolder getPeerConnectionHolder(int id){
        return mPeerConnections.get(id);
    }

    // -------------------------------------createOffer-------------------------------------------//
    public void createOffer(int id) {
        // Marking the holder as initiator tells onSetSuccess which description was just applied.
        executor.execute(getRunnableTag(id,"createOffer[" + id + "]"), () -> {
            PeerConnectionHolder peerConnectionHolder = getPeerConnectionHolder(id);
            if (peerConnectionHolder == null || peerConnectionHolder.peerConnection == null || peerConnectionHolder.recordError) {
                return;
            }
                peerConnectionHolder.isInitiator = true;
                peerConnectionHolder.peerConnection.createOffer(peerConnectionHolder.observer, sdpMediaConstraints);
                OrbitLogger.log(TAG, "peerconnection [" + id + "] create offer");
        });
    }


    /*
     Create a local answer for the remote offer
     */
    public void createAnswer(int id) {
        // Clears the initiator flag, so onSetSuccess treats the next local description as an
        // answer.
        executor.execute(getRunnableTag(id,"createAnswer[" + id + "]"), () -> {
            PeerConnectionHolder peerConnectionHolder = getPeerConnectionHolder(id);
            if (peerConnectionHolder == null) {
                return;
            }
            PeerConnection peerConnection = getPeerConnectionHolder(id).peerConnection;
            if (peerConnection == null || peerConnectionHolder.recordError) {
                return;
            }
                peerConnectionHolder.isInitiator = false;
                peerConnection.createAnswer(peerConnectionHolder.observer, sdpMediaConstraints);
                OrbitLogger.log(TAG, "peerconnection [" + id + "] create answer");
        });
    }

    /**
     * Candidates arriving before both descriptions are set are buffered; after drainCandidates
     * they go straight to the connection.
     */
    public void addRemoteIceCandidate(int id, final IceCandidate iceCandidate){
        executor.execute(getRunnableTag(id,"addRemoteIceCandidate["+id+"]"), () -> {
            PeerConnectionHolder peerConnectionHolder = getPeerConnectionHolder(id);
            if(peerConnectionHolder == null) {
                return;
            }
            PeerConnection peerConnection = peerConnectionHolder.peerConnection;
            if (peerConnection == null || peerConnectionHolder.recordError) {
                return;
            }
            if (peerConnectionHolder.queuedRemoteCandidates != null) {
                peerConnectionHolder.queuedRemoteCandidates.add(iceCandidate);
                OrbitLogger.log(TAG, "add iceCandidate into queue");
            } else {
                peerConnection.addIceCandidate(iceCandidate);
                OrbitLogger.log(TAG, "add iceCandidate into peerconnection");
            }
        });
    }

    /**remove the iceCandidates
     * after peerconnection drain the queued iceCandidates
     * peerconnection remove a batch iceCandidate
     */

    public void removeRemoteIceCandidates(int id, final IceCandidate[] candidates) {
        // The queue is drained first, so candidates still buffered are added before the removal is
        // applied.
        executor.execute(getRunnableTag(id,"removeRemoteIceCandidates["+id+"]"), () -> {
            PeerConnectionHolder peerConnectionHolder = getPeerConnectionHolder(id);
            if (peerConnectionHolder == null) {
                return;
            }
            PeerConnection peerConnection = peerConnectionHolder.peerConnection;
            if (peerConnection == null || peerConnectionHolder.recordError) {
                return;
            }
            drainCandidates(id);
            peerConnection.removeIceCandidates(candidates);
        });
    }

    /**
     * apply the remote description after codec preference and bitrate changes
     */

    public void setRemoteDescription(int id, final SessionDescription sdp) {
        // Rewrites the remote SDP before applying it: codec preference first, then video bitrate
        // lines per codec, then the Opus start bitrate.
        executor.execute(getRunnableTag(id,"setRemoteDescription["+id+"]"), () -> {
            PeerConnectionHolder peerConnectionHolder = getPeerConnectionHolder(id);
            if(peerConnectionHolder == null) {
                return;
            }
            PeerConnection peerConnection = peerConnectionHolder.peerConnection;
            if (peerConnection == null || peerConnectionHolder.recordError) {
                return;
            }
            String sdpDescription = sdp.description;
            // preferCodec splits on CRLF, so it runs before setStreamBitrate turns the line
            // endings into LF.
            if (preferIsac) {
                sdpDescription = preferCodec(sdpDescription, AUDIO_CODEC_ISAC, true);
            }
            if (videoCallEnabled) {
                sdpDescription = preferCodec(sdpDescription, preferredVideoCodec, false);
            }

            // Each call returns LF-terminated lines except the b=AS and fmtp lines it inserts,
            // which end in CRLF; a codec missing from the SDP only changes the line endings.
            if(videoCallEnabled) {
                sdpDescription = setStreamBitrate(VIDEO_CODEC_VP8, true,
                        sdpDescription, peerConnectionParameters);
                sdpDescription = setStreamBitrate(VIDEO_CODEC_VP9, true,
                        sdpDescription, peerConnectionParameters);
                sdpDescription = setStreamBitrate(VIDEO_CODEC_H264, true,
                        sdpDescription, peerConnectionParameters);
            }


            // Only positive values are written; 32 kbps becomes maxaveragebitrate=32000.
            // setStartBitrate splits on "\r?\n", so it accepts the mixed endings left by
            // setStreamBitrate.
            if(peerConnectionParameters.audioStartBitrate > 0) {
                sdpDescription = setStartBitrate(AUDIO_CODEC_OPUS,
                        false, sdpDescription, peerConnectionParameters.audioStartBitrate);
            }
            // The original type is kept, so an offer stays an offer and an answer stays an answer.
            SessionDescription sessionDescription = new SessionDescription(sdp.type, sdpDescription);
            peerConnection.setRemoteDescription(peerConnectionHolder.observer,
                    sessionDescription
            );
        });
    }

    /**
     * Does nothing.
     */
    @Deprecated
    public void setBlockOtherRequest(boolean b) {
    }

    /**
     * The stopped flag is set even when stopCapture throws, so a later startVideoSource will try
     * to restart capture.
     */
    public void stopVideoSource() {
        executor.execute("stopVideoSource", () -> {
           if (videoCapturer != null && !videoCapturerStopped) {
               try {
                   videoCapturer.stopCapture();
               } catch (Exception e) {
                   e.printStackTrace();
               }
               videoCapturerStopped = true;
           }
        });
    }

    /**
     * Restarts with the size and fps last computed by createMediaConstraintsInternal.
     */
    public void startVideoSource() {
        executor.execute("startVideoSource", () -> {
           if (videoCapturer != null && videoCapturerStopped) {
               try {
                   videoCapturer.startCapture(videoWidth, videoHeight, videoFps);
               } catch (Exception e) {
                   e.printStackTrace();
               }
               videoCapturerStopped = false;
           }
        });
    }

    public void setVideoMaxBitrate(final Integer maxBitrateKbps) {
        executor.execute("setVideoMaxBitrate", new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    /**
     * The flag is set inside a queued task, so tasks queued before it still run normally; after
     * it, most per-id tasks return early.
     */
    private void reportError(int id,final String errorMessage) {
        executor.execute(getRunnableTag(id,"reportError["+id+"]"),
                () -> {
                    PeerConnectionHolder peerConnectionHolder = getPeerConnectionHolder(id);
                    if(peerConnectionHolder != null) {
                        peerConnectionHolder.recordError = true;
                    }
                    OrbitLogger.log(TAG, "PeerConnection error: " + errorMessage);
        });
    }

    /**
     * Builds a new track each time the source exists; with no source it returns the previous
     * track, which may be null.
     */
    private AudioTrack createAudioTrack() {
        if (audioSource != null) {
            localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
            OrbitLogger.log(TAG, "createAudioTrack: localAudioTrack create success");
        }
        return localAudioTrack;
    }

    /**
     * The new track starts in the renderVideo state and is attached to the last local render
     * target, if any; without a source it returns the previous track.
     */
    private VideoTrack createVideoTrack() {
        if (videoSource != null) {
            localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
            // for lazy rendering
            localVideoTrack.setEnabled(renderVideo);
            if (localRender != null) {
                localVideoTrack.addRenderer(new VideoRenderer(localRender));
            }
            OrbitLogger.log(TAG, "createVideoTrack: localVideoTrack create success");
        } else {
            OrbitLogger.log(TAG, "createVideoTrack: Sorry VideoSource is null,Have you forgot to init it?");
        }
        return localVideoTrack;

    }

    /**
     * Adds the start bitrate (video) or max average bitrate (audio) to the
     * a=fmtp line of the codec, creating the line if it is missing.
     */

    private static String setStartBitrate(
            String codec,
            boolean isVideo,
            String sdpDescription,
            int bitrateKbps) {
        // Lines are split on CRLF or LF and joined back with CRLF, so the result always ends with
        // "\r\n".
        String[] lines = sdpDescription.split("\r?\n");
        int rtpmapLineIndex = -1;
        boolean sdpFormatUpdated = false;
        String codecRtpMap = null;

        // Matches a line such as "a=rtpmap:111 opus/48000/2" and captures the payload type 111;
        // the codec name is inserted into the pattern as is.
        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        Pattern codecPattern = Pattern.compile(regex);
        for (int i = 0; i < lines.length; i++) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecRtpMap = codecMatcher.group(1);
                rtpmapLineIndex = i;
                // Only the first rtpmap for the codec is used.
                break;
            }
        }
        if (codecRtpMap == null) {
            Log.w(TAG, "No rtpmap for " + codec + " codec");
            return sdpDescription;
        }
        OrbitLogger.log(TAG, "Found " + codec + " rtpmap " + codecRtpMap + " at " + lines[rtpmapLineIndex]);
        // change  a=fmtp in orderly
        String regexA = "^a=fmtp:" + codecRtpMap + " \\w+=\\d+.*[\r]?$";
        Pattern aFmtpPattern = Pattern.compile(regexA);
        for (int i = 0; i < lines.length; i++) {
            Matcher aMatcher = aFmtpPattern.matcher(lines[i]);
            if (aMatcher.matches()) {
                OrbitLogger.log(TAG, "Found " + codec + " " + lines[i]);
                if (isVideo) {
                    lines[i] += "; " + VIDEO_CODEC_PARAM_START_BITRATE + "=" + bitrateKbps;
                } else {
                    lines[i] += "; " + AUDIO_CODEC_PARAM_BITRATE + "=" + (bitrateKbps * BPS_IN_KBPS);
                }
                OrbitLogger.log(TAG, "Update remote SDP line: " + lines[i]);
                sdpFormatUpdated = true;
                break;
            }
        }
        StringBuilder newSdpDescription = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            newSdpDescription.append(lines[i]).append("\r\n");
            // Append new a=fmtp line if no such line exist.
            if (!sdpFormatUpdated && i == rtpmapLineIndex) {
                String formatLine;
                if (isVideo) {
                    formatLine = "a=fmtp:" + codecRtpMap + " " + VIDEO_CODEC_PARAM_START_BITRATE + "=" + bitrateKbps;
                } else {
                    formatLine = "a=fmtp:" + codecRtpMap + " " + AUDIO_CODEC_PARAM_BITRATE + "=" + (bitrateKbps * BPS_IN_KBPS);
                }
                OrbitLogger.log(TAG, "Add remote SDP line: " + formatLine);
                newSdpDescription.append(formatLine).append("\r\n");
            }
        }
        return newSdpDescription.toString();
    }

    // modfiy the sdp to map the video bitrate config
    private static String setStreamBitrate(String codec,
                                           boolean isVideo,
                                           String sdpDescription,
                                           PeerConnectionClient.PeerConnectionParameters peerConnectionParameters) {

        // Lines are split on LF only after CRLF is replaced, so any lone carriage return left in a
        // line is tolerated by the patterns.
        String fixSdpDescription = sdpDescription.replaceAll("\r\n","\n");
        String[] lines = fixSdpDescription.split("\n");
        int rtpmapLineIndex = -1;
        boolean sdpFormatUpdated = false;
        boolean hasBanwidthAttribute = false;
        String codecRtpMap = null;

        // Use the last rtpmap of the codec; b=AS lines after the first match get the max bitrate
        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        Pattern codecPattern = Pattern.compile(regex);
        for (int i = 0; i < lines.length; i++) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            // The b=AS check runs before the rtpmap check, so b=AS lines before the first matching
            // rtpmap are kept, and every b=AS after it, in any media section, is set to
            // videoMaxBitrate.
            if(rtpmapLineIndex != -1 && lines[i].startsWith("b=AS")) {
                lines[i] = "b=AS:" + peerConnectionParameters.videoMaxBitrate;
                hasBanwidthAttribute = true;
            }
            else if (codecMatcher.matches()) {
                // A later rtpmap of the same codec overwrites the payload type, so the last one
                // found wins.
                codecRtpMap = codecMatcher.group(1);
                rtpmapLineIndex = i;
            }
        }

        if (codecRtpMap == null) {
            Log.w(TAG, "No rtpmap for " + codec + " codec");
            return fixSdpDescription;
        }
        OrbitLogger.log(TAG, "Found " + codec + " rtpmap " + codecRtpMap + " at " + lines[rtpmapLineIndex]);

        // update an existing a=fmtp line of the codec
        regex = "^a=fmtp:" + codecRtpMap + " \\w+=\\d+.*[\r]?$";
        Pattern codecPatternfmtp = Pattern.compile(regex);
        for (int i = 0; i < lines.length; i++) {
            Matcher codecMatcher = codecPatternfmtp.matcher(lines[i]);
            if (codecMatcher.matches()) {
                OrbitLogger.log(TAG, "Found " + codec + " " + lines[i]);
                if (isVideo) {
                    // With videoMaxBitrate 1500 the line gains "; x-google-start-bitrate=300;
                    // x-google-min-bitrate=200; x-google-max-bitrate=1500;
                    // x-google-max-quantization=40".
                    lines[i] += "; " + VIDEO_CODEC_PARAM_START_BITRATE + "=300; " +
                            VIDEO_CODEC_PARAM_MIN_BITRATE + "=200; " + VIDEO_CODEC_PARAM_MAX_BITRATE + "=" +
                            peerConnectionParameters.videoMaxBitrate +
                            "; " + VIDEO_CODEC_MAX_QUANTIZATION + "=40";
                } else {
                    lines[i] += "; " + AUDIO_CODEC_PARAM_BITRATE + "=" + (peerConnectionParameters.audioStartBitrate * BPS_IN_KBPS);
                }
                OrbitLogger.log(TAG, "Update remote SDP line: " + lines[i]);
                sdpFormatUpdated = true;
                break;
            }
        }
        StringBuilder newSdpDescription = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            // Existing lines are joined with LF, unlike the inserted lines below.
            newSdpDescription.append(lines[i]).append("\n");

            // Append new a=fmtp line if no such line exist.
            if (!sdpFormatUpdated && i == rtpmapLineIndex) {
                String formatLine;
                if (isVideo) {
                    formatLine = "a=fmtp:" + codecRtpMap
                            + " " + VIDEO_CODEC_PARAM_START_BITRATE + "=300; " +
                            VIDEO_CODEC_PARAM_MIN_BITRATE + "=200; " + VIDEO_CODEC_PARAM_MAX_BITRATE + "=" +
                            peerConnectionParameters.videoMaxBitrate +
                            "; " + VIDEO_CODEC_MAX_QUANTIZATION + "=40";
                } else {
                    formatLine = "a=fmtp:" + codecRtpMap + " " + AUDIO_CODEC_PARAM_BITRATE + "=" + (peerConnectionParameters.audioStartBitrate * BPS_IN_KBPS);
                }
                OrbitLogger.log(TAG, "Add remote SDP line: " + formatLine);

                // A b=AS line is inserted before the new fmtp line only for video and only when no
                // existing b=AS was rewritten.
                if(isVideo && !hasBanwidthAttribute) {
                    newSdpDescription.append("b=AS:").append(peerConnectionParameters.videoMaxBitrate).
                            append("\r\n");
                }

                newSdpDescription.append(formatLine).append("\r\n");
            }
        }
        return newSdpDescription.toString();
    }

    /**
     * Moves the payload type of the codec to the front of the m=audio or m=video line.
     */
    private static String preferCodec(String sdpDescription, String codec, boolean isAudio) {

        // Expects CRLF line endings; an LF-only description would be one single line, so no m-line
        // or rtpmap would match.
        String line[] = sdpDescription.split("\r\n");
        int mediaDescriptionLineIndex = -1;
        String payLoadName = null;

        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        Pattern codecPattern = Pattern.compile(regex);
        String remark = (isAudio) ? "m=audio " : "m=video ";
        // Scanning stops as soon as both a media line of the wanted kind and an rtpmap of the
        // codec have been seen; the rtpmap need not lie in that media section.
        for (int i = 0; i < line.length && (mediaDescriptionLineIndex == -1 ||
                payLoadName == null); ++i) {
            if (line[i].startsWith(remark)) {
                mediaDescriptionLineIndex = i;
                continue;
            }
            Matcher codecMatcher = codecPattern.matcher(line[i]);
            if (codecMatcher.matches()) {
                payLoadName = codecMatcher.group(1);
            }
        }
        // Either lookup failing returns the input unchanged.
        if (mediaDescriptionLineIndex == -1) {
            Log.w(TAG, "No " + remark + " line, so can't prefer " + codec);
            return sdpDescription;
        }
        if (payLoadName == null) {
            Log.w(TAG, "No rtpmap for " + codec);
            return sdpDescription;
        }
        OrbitLogger.log(TAG, "Found " + codec + " rtpmap " + payLoadName + ", prefer at "
                + line[mediaDescriptionLineIndex]);

        // "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" with payload 98 becomes "m=video 9
        // UDP/TLS/RTP/SAVPF 98 96 97"; the first three fields are kept and the payload is moved to
        // the front.
        String[] origLineParts = line[mediaDescriptionLineIndex].split(" ");
        // More than three fields means at least one payload type is listed.
        if (origLineParts.length > 3) {
            StringBuilder newLine = new StringBuilder();
            for (int i = 0; i < 3; ++i) {
                newLine.append(origLineParts[i]).append(" ");
            }
            newLine.append(payLoadName);
            for (int i = 3; i < origLineParts.length; ++i) {
                if (!origLineParts[i].equals(payLoadName)) {
                    newLine.append(" ").append(origLineParts[i]);
                }
            }
            line[mediaDescriptionLineIndex] = newLine.toString();
            OrbitLogger.log(TAG, "Change media description: " + line[mediaDescriptionLineIndex]);
        } else {
            OrbitLogger.log(TAG, "Wrong SDP media description format: " + line[mediaDescriptionLineIndex]);
        }
        // Every line, including the last, is followed by CRLF.
        StringBuilder newSdpDescription = new StringBuilder();
        for (String s : line) {
            newSdpDescription.append(s).append("\r\n");
        }
        return newSdpDescription.toString();

    }

    /**
     * Adds the queued remote candidates to the peer connection and stops queueing.
     */
    private void drainCandidates(int id) {
        // Does nothing for an unknown id; calling it again after draining finds a null queue and
        // only logs.
        if(getPeerConnectionHolder(id) == null) {
            return;
        }
        LinkedList queuedRemoteCandidates = getPeerConnectionHolder(id).queuedRemoteCandidates;
        PeerConnection peerConnection = getPeerConnectionHolder(id).peerConnection;
        if (queuedRemoteCandidates != null) {
            OrbitLogger.log(TAG, "Add " + queuedRemoteCandidates.size() +
                    " remote candidates");
            Iterator candidates = queuedRemoteCandidates.iterator();
            while (candidates.hasNext()) {
                peerConnection.addIceCandidate((IceCandidate) candidates.next());
            }
            // Setting the queue to null is what switches addRemoteIceCandidate from buffering to
            // adding directly.
            getPeerConnectionHolder(id).queuedRemoteCandidates = null;
        }
        OrbitLogger.log(TAG, "drainCandidates[" + id + "]");
    }

    private void switchCameraInternal() {
       // Needs video enabled and both a capturer and a source; the switch is passed no completion
       // handler.
       if (!videoCallEnabled
               || videoCapturer ==null || videoSource == null) {
           OrbitLogger.log(TAG, "Failed to switch camera. Video: " + videoCallEnabled + ". Error : ");
           return;
       }
        OrbitLogger.log(TAG, "Switch camera");
        videoCapturer.switchCamera(null);
    }

    public void switchCamera() {
        executor.execute("switchCamera", () ->{
            switchCameraInternal();
        });
    }

    /**
     * Queued so the format change takes place as an executor task after earlier queued work.
     */
    public void changeCaptureFormat(final int width, final int height, final int framerate) {
        executor.execute("changeCaptureFormat", new Runnable() {
            @Override
            public void run() {
                changeCaptureFormatInternal(width, height, framerate);
            }
        });
    }

    private void changeCaptureFormatInternal(int width, int height, int framerate) {
        // Requires the same three conditions as a camera switch.
        if (!videoCallEnabled || videoCapturer == null || videoSource == null) {
            OrbitLogger.log(TAG, "Failed to change capture format. Video: " + videoCallEnabled + ". Error : ");
            return;
        }
        OrbitLogger.log(TAG, "changeCaptureFormat: " + width + "x" + height + "@" + framerate);
        // Adapts the frames the source outputs; the camera keeps capturing at the size it was
        // started with.
        videoSource.adaptOutputFormat(width, height, framerate);
    }

    public void stopAudioSource() {
        // The try only covers submitting the task; errors inside the task are not caught here.
        try {
            executor.execute("stopAudioSource", () -> {
                WebRtcAudioRecord.setMicrophoneMute(true);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeAudioSource() {
        try {
            // Clears the global microphone mute set here, by stopAudioSource, or by
            // createPeerConnection.
            executor.execute("resumeAudioSource", () -> {
                WebRtcAudioRecord.setMicrophoneMute(false);
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for closed or unknown ids, which callers check before raising events.
     */
    private MultiPeerConnectionEvents getPeerEvent(int id) {
        PeerConnectionHolder peerConnectionHolder = getPeerConnectionHolder(id);
        if (peerConnectionHolder != null) {
            return peerConnectionHolder.events;
        }
        return null;
    }

    /**
     * Receives native callbacks for one connection id; most of them are re-queued on the executor
     * and look up the holder at run time, so a connection closed in the meantime raises no events.
     */
    private class PCObserver implements PeerConnection.Observer {

        private int id;
        private ArrayList<IceCandidate> mCandidates;

        public PCObserver(int id) {
            this.id = id;
            mCandidates = new ArrayList<>(0);
        }

        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            executor.execute(getRunnableTag(id,"onIceCandidate[" + id + "]"), new Runnable() {
                @Override
                public void run() {
                    if (getPeerEvent(id) != null) {
                        getPeerEvent(id).onIceCandidate(id, candidate);
                    }
                }
            });
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
            executor.execute(getRunnableTag(id,"onIceCandidatesRemoved[" + id + "]"), new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            OrbitLogger.log(TAG, "onSignalingChange: " + signalingState);
        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState iceconnectionState) {
            // Only CONNECTED, DISCONNECTED, FAILED and CHECKING reach the events; other states are
            // only logged.
            executor.execute(getRunnableTag(id,"onIceConnectionChange["+id+"]"), () -> {
                OrbitLogger.log(TAG, "IceConnectionState:  " + iceconnectionState + " Id=" + id);
                if (getPeerEvent(id) != null) {
                    if (iceconnectionState == PeerConnection.IceConnectionState.CONNECTED) {
                        getPeerEvent(id).onIceConnected(id);
                    } else if(iceconnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
                        getPeerEvent(id).onIceDisconnected(id);
                    } else if (iceconnectionState == PeerConnection.IceConnectionState.FAILED) {
                        getPeerEvent(id).onIceFailed(id);
                    } else if (iceconnectionState == PeerConnection.IceConnectionState.CHECKING) {
                        getPeerEvent(id).onIceChecking(id);
                    }
                }
            });
        }

        @Override
        public void onIceGatheringChange(final PeerConnection.IceGatheringState newState) {
            // Every gathering state is forwarded as it is, unlike the connection states above.
            executor.execute(getRunnableTag(id,"onIceGatheringChange[" + id + "]"), () -> {
                if (getPeerEvent(id) != null) {
                    getPeerEvent(id).onIceStateChanged(id, newState);
                }
                OrbitLogger.log(TAG, "onIceGatheringChange newState:" + newState);

            });
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            OrbitLogger.log(TAG, "IceConnectionReceiving changed to " + receiving);
        }


        @Override
        public void onAddStream(final MediaStream mediaStream) {
            // Keeps the first remote audio track on the holder; a stream with no audio tracks
            // makes get(0) throw inside the task.
            executor.execute(getRunnableTag(id,"onAddStream[" + id + "]"), () -> {
                PeerConnectionHolder peerConnectionHolder = getPeerConnectionHolder(id);
                if (peerConnectionHolder ==  null) {
                    return;
                }
                PeerConnection peerConnection = peerConnectionHolder.peerConnection;
                if (peerConnectionHolder == null || peerConnection == null || peerConnectionHolder.recordError) {
                    return;
                }
                peerConnectionHolder.audioTrack = mediaStream.audioTracks.get(0);
            });
        }

        @Override
        public void onRemoveStream(final MediaStream mediaStream) {
            executor.execute(getRunnableTag(id,"onRemoveStream["+id+"]"), () -> {
                // Clears the shared remoteVideoTrack field whatever the id is.
                remoteVideoTrack = null;
            });
        }

        @Override
        public void onDataChannel(final DataChannel dataChannel) {
        }

        @Override
        public void onRenegotiationNeeded() {

        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        }
    }

    /**
     * One instance per holder handles both the create and the set callbacks for that connection's
     * descriptions.
     */
    private class SDPObserver implements SdpObserver {

        private int id;

        public SDPObserver(int id){
            this.id = id;
        }

        /**
         * Retargets later callbacks to another id.
         */
        public void updateConnectID(int id){
            this.id = id;
        }

        @Override
        public void onCreateSuccess(final SessionDescription origSdp) {
            // The same codec preference used for remote SDP is applied to the locally created
            // offer or answer before it is set, but no bitrate lines are added.
            executor.execute(getRunnableTag(id,"onCreateSuccess["+id+"]"), new Runnable() {
                @Override
                public void run() {
                    String sdpDescription = origSdp.description;
                    if (preferIsac) {
                        sdpDescription = preferCodec(sdpDescription, AUDIO_CODEC_ISAC, true);
                    }
                    if (videoCallEnabled) {
                        sdpDescription = preferCodec(sdpDescription, preferredVideoCodec, false);
                    }
                    SessionDescription sdp = new SessionDescription(origSdp.type, sdpDescription);
                    PeerConnectionHolder holder = getPeerConnectionHolder(id);
                    if(null == holder) {
                        return;
                    }
                    PeerConnection peerConnection = holder.peerConnection;
                    if (peerConnection == null || holder.recordError) {
                        return;
                    }
                    peerConnection.setLocalDescription(holder.observer, sdp);
                }
            });
        }

        @Override
        public void onSetSuccess() {
            executor.execute(getRunnableTag(id,"onSetSuccess["+id+"]"), new Runnable() {
                @Override
                public void run() {
                    PeerConnectionHolder holder = getPeerConnectionHolder(id);
                    if(holder == null) {
                        return;
                    }
                    PeerConnection peerConnection = holder.peerConnection;
                    if (peerConnection == null || holder.recordError) {
                        return;
                    }
                    // Initiator: no remote description yet means the local offer was just set and
                    // is sent; otherwise the answer was applied and queued candidates are drained.
                    // Answerer: a local description means the answer was set, so it is sent and
                    // candidates drained; otherwise only the remote offer has been applied.
                    if (holder.isInitiator) {
                        if (peerConnection.getRemoteDescription() == null) {
                            OrbitLogger.log(TAG, "Local SDP set succesfully");
                            if (holder.events != null) {
                                holder.events.onLocalDescription(id, peerConnection.getLocalDescription());
                            }
                        } else {
                            OrbitLogger.log(TAG, "Remote SDP set succesfully");
                            drainCandidates(id);
                        }
                    } else {
                        if (peerConnection.getLocalDescription() != null) {
                            OrbitLogger.log(TAG, "Local SDP set succesfully");
                            if (holder.events != null) {
                                holder.events.onLocalDescription(id, peerConnection.getLocalDescription());
                            }
                            drainCandidates(id);
                        } else {
                            OrbitLogger.log(TAG, "Remote SDP set succesfully");
                        }
                    }
                }
            });

        }

        @Override
        public void onCreateFailure(final String error) {
            // reportError is queued before the task below, so the holder is flagged by the time
            // the failure is raised as onIceFailed.
            reportError(id,"createSDP error: " + error);
            SytarexApplication.getInstance().getReporter().reportError(new Exception(error), "onCreateFailure");
            executor.execute(getRunnableTag(id,"onCreateFailure["+id+"]"), () -> {
                PeerConnectionHolder holder = getPeerConnectionHolder(id);
                if(holder != null) {
                    if(holder.events != null) {
                        holder.events.onIceFailed(id);
                    }
                }
            });
        }

        @Override
        public void onSetFailure(final String error) {
            // Set failures follow the same path as create failures, also ending in onIceFailed.
            reportError(id,"setSDP error: " + error);
            SytarexApplication.getInstance().getReporter().reportError(new Exception(error), "onSetFailure");
            executor.execute(getRunnableTag(id,"onSetFailure["+id+"]"), () -> {
                PeerConnectionHolder holder = getPeerConnectionHolder(id);
                if(holder != null) {
                    if(holder.events != null) {
                        holder.events.onIceFailed(id);
                    }
                }
            });
        }
    }

    /**
     * Per-connection state; all fields are reached only through the client's map and cleared by
     * destroy.
     */
    private static class PeerConnectionHolder {
        public int id;
        public ArrayList turnServers;
        public MultiPeerConnectionEvents events;
        public AudioServerInfo standbyRelay;
        public ArrayList<VideoRenderer.Callbacks> remoteRender;
        public VideoRenderer.Callbacks localRender;
        public PCObserver pcObserver;
        public PeerConnection peerConnection;
        public SDPObserver observer;
        public LinkedList<IceCandidate> queuedRemoteCandidates;
        public MediaStream mediaStream;
        public AudioTrack audioTrack;
        /**
         * Set by createOffer and cleared by createAnswer; onSetSuccess reads it to tell offer from
         * answer.
         */
        boolean isInitiator = false;
        /**
         * Set by reportError; most per-id tasks then return without touching the connection.
         */
        public boolean recordError = false;
        public Timer status;
        /**
         * Disposes the native connection before notifying onPeerConnectionClosed, then drops the
         * rest; remoteRender is the caller's own list object, so clearing it empties the list the
         * caller passed in.
         */
        public void destroy(){
            if(peerConnection != null){
                peerConnection.dispose();
                peerConnection = null;
            }
            if(null != events) {
                events.onPeerConnectionClosed(id);
            }
            if (mediaStream != null) {
                mediaStream = null;
            }
            if (audioTrack != null) {
                audioTrack = null;
            }

            if(queuedRemoteCandidates != null) {
                queuedRemoteCandidates.clear();
                queuedRemoteCandidates = null;
            }
            if (status != null) {
                status.cancel();
                status = null;
            }

            if (remoteRender != null) {
                remoteRender.clear();
            }
            observer = null;
            pcObserver = null;
            turnServers = null;
            events = null;
            localRender = null;
            ReportRobot.robot.reportReleasePeerConnection();
        }
    }

    /**
     * Empty fields inherit the previous entry's values: if the first server has user x and the
     * second has an empty username, the second also uses x; each element must be an
     * AudioServerInfo.
     */
    private ArrayList<PeerConnection.IceServer> getIceServer(ArrayList turnServers){
        String strServer = "";
        String strUserName = "";
        String strCredential = "";
        ArrayList<PeerConnection.IceServer> conIceServers = new ArrayList<>();
        for(int i = 0;i < turnServers.size();i += 1){
            AudioServerInfo audioServerInfo = (AudioServerInfo)turnServers.get(i);
            if(!TextUtils.isEmpty(audioServerInfo.url)){
                strServer = audioServerInfo.url;
            }
            if(!TextUtils.isEmpty(audioServerInfo.username)){
                strUserName = audioServerInfo.username;
            }
            if(!TextUtils.isEmpty(audioServerInfo.credential)){
                strCredential = audioServerInfo.credential;
            }
            PeerConnection.IceServer iceServer = new PeerConnection.IceServer(strServer,strUserName,strCredential);
            conIceServers.add(iceServer);
        }
        return conIceServers;
    }


    /**
     * Returns the tag unchanged; the id does not affect the result.
     */
    private String getRunnableTag(int id,String tag) {
        return tag;
    }
}
