/*
 * Declares the contract for a client that drives several WebRTC peer connections through one
 * object, with each connection picked out by an integer id. Signaling data reaches it as SDP
 * session descriptions and ICE candidates, and progress is reported through the
 * MultiPeerConnectionEvents callbacks passed in. The audio and video source controls take no id,
 * so they do not target any single connection.
 */
package org.bradarex.apprtc.util;

import android.content.Context;

import cn.sytarex.orbit.MultiPeerConnectionEvents;

import java.util.ArrayList;

import org.bradarex.apprtc.AppRTCClient;
import org.bradarex.apprtc.PeerConnectionClient;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.VideoRenderer;

/**
 * createPeerConnection is overloaded. One form takes only an id, signaling parameters and events.
 * The other also takes an EGL context, a local renderer and a list of remote renderers for video.
 * Stats reporting is switched per id, with a period given in milliseconds.
 */
public interface IPeerClient {

    /**
     * 创建PeerConnectionFactory
     */
    void createPeerConnectionFactory(Context context,
                                     final PeerConnectionClient.PeerConnectionParameters peerConnectionParameters,
                                     final MultiPeerConnectionEvents events);
    /**
     * 创建一个pct对象
     */
    void createPeerConnection(final int currentId, final AppRTCClient.SignalingParameters signalingParameters,
                              final MultiPeerConnectionEvents events);
    /**
     * 创建视频连接
     */
    void createPeerConnection(final int pctId, final EglBase.Context renderEGLContext,
                                     final VideoRenderer.Callbacks localRender,
                                     final ArrayList<VideoRenderer.Callbacks> remoteRenders,
                                     final AppRTCClient.SignalingParameters signalingParameters,
                                     final MultiPeerConnectionEvents events);
    /**
     * 创建offer SDP
     */
    void createOffer(final int pctId);

    /**
     * 创建answer SDP
     */
    void createAnswer(final int pctId);

    /**
     * 设置远端SDP
     */
    void setRemoteDescription(final int pctId, final SessionDescription sdp);

    /**
     * 添加候选连接
     */
    void addRemoteIceCandidate(final int pctId, final IceCandidate candidate);

    /**
     * 关闭连接
     */
    void close(final int pctId);

    /**
     * 关闭所有连接
     */
    void closeAll();

    /**
     * 暂停音频输入
     */
    void stopAudioSource();

    /**
     * 继续音频输入
     */
    void resumeAudioSource();

    /**
     * 开始视频输入
     */
    void startVideoSource();

    /**
     * 停止视频输入
     */
    void stopVideoSource();

    /**
     * 启用或停用状态事件
     */
    void enableStatsEvents(final int pctId, final boolean enable, final int periodMs);

    /**
     * 获取当前连接数量
     */
    int getPeerConnectionCount();
}
