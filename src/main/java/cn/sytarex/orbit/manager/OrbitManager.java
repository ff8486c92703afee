/*
 * Process-wide coordinator for real-time rooms: it wraps the shared MultiPeerConnectionClient and
 * an AppRTCAudioManager, and keeps OrbitRoom objects keyed by room id. initGlobal binds the
 * Application and creates the peer connection factory once, initAVManager starts the audio
 * manager, and enterRoom then builds and enters a room. Room exits run as tasks on the main looper
 * through mUIHandler, so they finish after the call returns. exitAllRoom exits every room, then
 * stops the audio manager and closes all peer connections, clearing isInit so initAVManager can
 * run again.
 */
package cn.sytarex.orbit.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sytarex.analytics.IUmengEventDefines;
import cn.sytarex.orbit.AudioFocusListener;
import cn.sytarex.orbit.MultiPeerConnectionClient;
import cn.sytarex.orbit.MultiPeerConnectionClientReport;
import cn.sytarex.orbit.OrbitLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bradarex.apprtc.AppRTCAudioManager;
import org.bradarex.apprtc.PeerConnectionClient;
import org.webrtc.RendererCommon;

/**
 *  功能描述 : 连接管理器，负责连接的创建销毁
 */

public enum OrbitManager implements IUmengEventDefines{
    INSTANCE;

    private static final String TAG = "OrbitManager";
    private static Application mApplication = null;
    private static String APP_ID = "Orbit";
    private AppRTCAudioManager audioManager = null;
    private RendererCommon.ScalingType defaultScaling = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private OliveHeadDecorate mOliveHeadDecorate;
    private final int DEFAULT_LOCAL_CONNECTED = -1;
    private final int DEFAULT_MULTIVIDEO_NUMBERS = 6;

    /**
     * Camera2 capture to texture
     */
    public static class VideoSourceConfig{
        public boolean useCamera2 = false;
        public boolean captureToTexture = false;
    }
    
    /**
     * Set by initAVManager and cleared by releaseVideoManager; isAvailable reports it.
     */
    private boolean isInit = false;

    @Deprecated
    public void setBlockOtherRequest(boolean isBlock){
        if(mPeerClient !=null){
            mPeerClient.setBlockOtherRequest(isBlock);
        }
    }

    /**
     * Like the other pass-throughs here, this does nothing when the shared client is null.
     */
    public void initAudioSource(){
        if(mPeerClient != null){
            mPeerClient.initAudioSource();
        }
    }

    public void initVideoSource(VideoSourceConfig config){
        if(mPeerClient != null){
            mPeerClient.initVideoSource(config);
        }
    }

    public void releaseAudioSource(){
        if(mPeerClient != null){
            mPeerClient.releaseAudioSource();
        }
    }

    public void releaseVideoSource(){
        if(mPeerClient != null){
            mPeerClient.releaseVideoSource();
        }
    }

    public void initBaseResource(){
        if(mPeerClient != null){
            mPeerClient.initBaseResource();
        }
    }

    public void releaseBaseResource(){
        if(mPeerClient != null){
            mPeerClient.releaseBaseResource();
        }
    }
    
    /**
     * The reporter is handed to the client and not kept here; with a null client it is dropped.
     */
    public void addOrbitErrorReporter(MultiPeerConnectionClientReport.IOrbitErrorReporter reporter){
        if(mPeerClient != null){
            mPeerClient.addOrbitErrorReport(reporter);
        }
    }

    /**
     * Only takes effect once initAVManager has created the audio manager; calls before that, or
     * after exitAllRoom, are ignored.
     */
    public void setAudioFocusListener(AudioFocusListener listener){
        if(audioManager != null){
            audioManager.setAudioFocusListener(listener);
        }
    }


    public static void bindApplication(Application application){
        mApplication = application;
    }

    public static Application getApplication(){
        return mApplication;
    }
    private Context mContext = null;
    /**
     * Prefers mContext, falls back to the bound Application, and throws RuntimeException if
     * neither is set, so bindApplication or initGlobal has to come first.
     */
    public Context getAppContext(){
        if(mContext != null){
            return mContext;
        }else if(mApplication != null){
            return mApplication;
        }
        
        throw new RuntimeException("Have you bound your App Context?");
    }

    public static void setAppId(String appId){
        APP_ID = appId;
    }

    public static String getAppId(){
        return APP_ID;
    }

    public void setOliveHeadDecorate(OliveHeadDecorate oliveHeadDecorate){
        this.mOliveHeadDecorate = oliveHeadDecorate;
    }

    public OliveHeadDecorate getOliveHeadDecorate(){
        return this.mOliveHeadDecorate;
    }

    public boolean isAvailable(){
        return isInit;
    }

    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * The shared client is fetched once, when this enum constant is created.
     */
    private MultiPeerConnectionClient mPeerClient = MultiPeerConnectionClient.getInstance();

    /**
     * Rooms keyed by room id; enterRoom adds under this object's monitor, while removals happen
     * inside tasks run on the main looper.
     */
    private Map<String, OrbitRoom> mOrbitRooms = new HashMap<>();

    public void initGlobal(Application application, OrbitManagerConfig orbitManagerConfig){
        bindApplication(application);
        if(mPeerClient!=null){
            // The factory is created only when none is available, so a later call with a different
            // config leaves the existing factory unchanged.
            if(!mPeerClient.isPeerConnectionFactoryAvailable()){
                PeerConnectionClient.PeerConnectionParameters peerConnectionParameters =
                        orbitManagerConfig.createPeerConnectionParameters();
                mPeerClient.createPeerConnectionFactory(application,
                        peerConnectionParameters);
            }
        }
    }

    public void initAVManager(Context context, boolean isCapture){
        // Repeated calls return at once until exitAllRoom clears isInit, so the audio manager is
        // started only once per cycle.
        if(isInit){
            return;
        }
        if (audioManager == null) {
            audioManager = AppRTCAudioManager.create(context);
            audioManager.start(null);
        }
		
        isInit = true;
    }

    public synchronized void enterRoom(final OrbitRoomConfig roomConfig, IOrbitEvent orbitEvent){

        // A second enterRoom for an id already present is ignored, even with a different config or
        // listener; a null roomConfig throws NullPointerException.
        if(getOrbitRoom(roomConfig.getRoomId()) != null){
            return;
        }

        OrbitRoom orbitRoom = new OrbitRoom(mPeerClient, roomConfig, orbitEvent);
        // The room is stored before its enterRoom runs, so the id counts as taken from this point
        // on.
        mOrbitRooms.put(roomConfig.getRoomId(), orbitRoom);
        orbitRoom.enterRoom();
    }

    public synchronized void exitRoom(final String roomId){
        // The room stays in the map until this task runs; the connection close is posted again, so
        // it runs after the room's own exitRoom.
        mUIHandler.post(()->{
            OrbitRoom orbitRoom = mOrbitRooms.remove(roomId);

            if(orbitRoom != null){
                orbitRoom.exitRoom();
                releasePeerConnection(orbitRoom.getConnectId());
            }
        });
    }

    public synchronized void exitAllRoom(SequenceExecutor.RunnableListener listener){
        // Rooms are exited in map order; an exception stops the loop for the remaining rooms, but
        // the map is still cleared and resources are still released.
        mUIHandler.post(()->{
            Iterator it = mOrbitRooms.entrySet().iterator();

            try {
                while(it.hasNext()){
                    Map.Entry<String, OrbitRoom> roomEntry = (Map.Entry)it.next();
                    OrbitRoom orbitRoom = roomEntry.getValue();
                    orbitRoom.exitRoom();
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            mOrbitRooms.clear();
            
            releaseAllResource(listener);
        });

    }

    private void releaseAllResource(SequenceExecutor.RunnableListener listener){
        OrbitLogger.log(TAG, "release all Resource");
        // Drops every task still queued on the main looper, such as close requests posted by
        // exitRoom, leaving those connections to closeAll.
        this.mUIHandler.removeCallbacksAndMessages(null);

        this.releaseVideoManager(listener);
    }


    public void stopVideoSource(){
        if(mPeerClient!=null){
            mPeerClient.stopVideoSource();
        }
    }

    public void resumeVideoSource(){
        if(mPeerClient!=null){
            mPeerClient.startVideoSource();
        }
    }

    public void switchCamera(){
        if(mPeerClient!=null){
            mPeerClient.switchCamera();
        }
    }

    /**
     * A true isVideoDisable calls setVideoEnabled(false) on the shared client and then tells the
     * room; the client call happens even for an unknown roomId.
     */
    public void setVideoEnable(String roomId, boolean isVideoDisable){
        if(mPeerClient!=null){
            mPeerClient.setVideoEnabled(!isVideoDisable);
        }

        OrbitRoom orbitRoom = this.getOrbitRoom(roomId);

        if(orbitRoom != null){
            orbitRoom.closeVideo(isVideoDisable);
        }
    }

    public void setAudioEnable(String roomId, boolean isAudioEnable){
        // A true flag stops the shared audio source and passes true to the room's mute; false
        // resumes the source and passes false.
        if(isAudioEnable){
            mPeerClient.stopAudioSource();
        }else{
            mPeerClient.resumeAudioSource();
        }

        OrbitRoom orbitRoom = this.getOrbitRoom(roomId);

        if(orbitRoom != null){
            orbitRoom.mute(isAudioEnable);
        }
    }
    
    /**
     * Only the room's mute is called; the shared audio source is left as it is.
     */
    public void muteAll(String roomId, boolean isVideoDisable){
        OrbitRoom orbitRoom = this.getOrbitRoom(roomId);

        if(orbitRoom != null){
            orbitRoom.mute(isVideoDisable);
        }
    }

    private void releaseVideoManager(SequenceExecutor.RunnableListener listener){
        OrbitLogger.log(TAG,"begin release Manager ");
        // The audio manager is stopped and dropped so the next initAVManager creates a fresh one.
        if(audioManager != null){
            audioManager.stop();
            OrbitLogger.log(TAG,"close audioManager");
            audioManager = null;
        }

        if(mPeerClient != null) {
            // The listener goes only to closeAll, so if mPeerClient is null it is never called.
            mPeerClient.closeAll(listener);
            OrbitLogger.log(TAG,"finish release Manager ");
        }
        isInit = false;
    }

    private void releasePeerConnection(final int id){
        // Posted rather than run directly, so it runs after main-thread work already queued.
        mUIHandler.post(()->{
            if(mPeerClient!=null){
                mPeerClient.close(id);
            }
        });

    }

    private void releaseMultiPeerConnection(final List<Integer> ids){
        mUIHandler.post(()->{
            if(mPeerClient!=null){
                mPeerClient.closeIds(ids);
            }
        });
    }

    private OrbitRoom getOrbitRoom(String roomId){
        return mOrbitRooms.get(roomId);
    }

    public static OrbitManager getInstance() {
        return INSTANCE;
    }

}
