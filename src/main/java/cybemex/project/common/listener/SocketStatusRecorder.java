/*
 * Appends a network diagnostics block to a log file each time a socket-connected event arrives,
 * but only when ProjectConfig.DEBUG_ABLE is set. init() creates the singleton and registers the
 * RxToolKit listener; destroy() unregisters it and drops the instance. recordStatus collects
 * connectivity flags on the calling thread, then on a worker thread samples the app UID's traffic
 * counters across one second, computes rates and appends the text to net.txt. getTotalSendBytes is
 * the fallback for send counts when TrafficStats reports none.
 */
package cybemex.project.common.listener;

import android.net.TrafficStats;

import cn.sytarex.support.NetworkHelpers;

import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.StorageToolKit;
import com.garteria.ThreadToolKit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.ProjectConfig;
import cybemex.project.common.event.SocketEvent;

public class SocketStatusRecorder {

    private static final String TAG = "SocketStatusRecorder";
    /**
     * Null until init(); destroy() resets it, so a later init() builds a fresh instance and
     * registers again.
     */
    private static SocketStatusRecorder instance;

    private SocketStatusRecorder() {
    }

    /**
     * Double-checked locking, so only the first caller creates the instance.
     */
    private static SocketStatusRecorder getInstance() {
        if (instance == null) {
            synchronized (SocketStatusRecorder.class) {
                if (instance == null) {
                    instance = new SocketStatusRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Unregistering first stops further connect events from reaching the dropped instance.
     */
    public static void destroy() {
        if (instance != null) {
            RxToolKit.UnRegister(instance);
            instance = null;
        }
    }

    private void registerRxEvent() {
        RxToolKit.Build(this, SocketEvent.SocketConnectStateEvent.class).action(socketConnectStateEvent -> {
            int action = socketConnectStateEvent.getAction();
            PLog.e(TAG, "================socket status ================= " + action);
            // 1 means the socket has connected
            if (action == 1) {
                recordStatus();
            }
        }).register();
    }

    public static void init() {
        getInstance().registerRxEvent();
    }

    public static void recordStatus() {
        // When the flag is off, nothing is collected, scheduled or written.
        if (ProjectConfig.DEBUG_ABLE) {
            MainApplication application = MainApplication.getInstance();
            boolean network = NetworkHelpers.isNetworkAvailable(application);
            boolean isMobile = NetworkHelpers.isMobile(application);
            boolean isWifi = NetworkHelpers.isWifi(application);
            StringBuilder builder = new StringBuilder();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            builder.append("#===============").append(simpleDateFormat.format(date)).append("================#").append("\n");
            builder.append("current net is connect: ").append(network).append("\n");
            builder.append("current net is mobile: ").append(isMobile).append("\n");
            builder.append("current net is wifi: ").append(isWifi).append("\n");
            // Captured before the lambda; traffic is counted per app UID, not per socket.
            final int uid = application.getApplicationInfo().uid;
            // The one-second sample runs on the worker pool so the caller, often the event
            // callback, is not blocked.
            ThreadToolKit.postIntoWorkerPool(() -> {
                long startTime = System.currentTimeMillis();
                long startR = TrafficStats.getUidRxBytes(uid);
                long startS = TrafficStats.getUidTxBytes(uid);
                // TrafficStats returns a negative value when per-UID stats are unsupported; in
                // that case, or when it returns zero, the send count falls back to /proc. Receive
                // counts have no fallback.
                if (startS <= 0) {
                    startS = getTotalSendBytes(uid);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                long endTime = System.currentTimeMillis();
                long endR = TrafficStats.getUidRxBytes(uid);
                long endS = TrafficStats.getUidTxBytes(uid);
                if (endS <= 0) {
                    endS = getTotalSendBytes(uid);
                }
                // Whole seconds through integer division, e.g. 1003 ms elapsed gives 1.
                long time = (endTime - startTime) / 1000;
                // These totals are the UID's cumulative counters, not amounts for the sampled
                // second.
                long totalSize = endS;
                builder.append("total send data: ").append(totalSize).append(" bytes").append("\n");
                long totalReceive = endR;
                builder.append("total receive data: ").append(totalReceive).append(" bytes").append("\n");
                // Example: startS 10000 and endS 12048 give 2048 bytes sent; divided by 1 s that
                // is 2048 byte/s, and shifting right by 10 (dividing by 1024) gives 2 kb/s.
                long totalSend = endS - startS;
                long totalReceiver = endR - startR;
                builder.append("send data in ").append(time).append("s: ").append(totalSend).append(" bytes").append("\n");
                builder.append("receive data in 1s: ").append(time).append("s: ").append(totalReceiver).append(" bytes").append("\n");
                long sendSpeed = totalSend / time;
                long receiveSpeed = totalReceiver / time;
                long sendSpeedKb = sendSpeed >> 10;
                long receiveSpeedKb = receiveSpeed >> 10;
                builder.append("current send speed: ").append(sendSpeed).append(" byte/s, ").append(sendSpeedKb).append(" kb/s").append("\n");
                builder.append("current receive speed: ").append(receiveSpeed).append(" byte/s, ").append(receiveSpeedKb).append(" kb/s").append("\n");
                PrintStream printStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // Creates the "net" storage directory and the log file if they are absent
                    // before opening it.
                    String path = StorageToolKit.GetStoragePath(application, "net");
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File log = new File(file, "net.txt");
                    if (!log.exists()) {
                        log.createNewFile();
                    }
                    // Append mode, so each record is added after earlier ones instead of replacing
                    // them.
                    fileOutputStream = new FileOutputStream(log, true);
                    printStream = new PrintStream(fileOutputStream);
                    printStream.print(builder.toString());
                    printStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (printStream != null) {
                            printStream.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Reads the UID's tcp_snd counter from /proc/uid_stat. It returns 0 when that directory has no
     * entry for the UID, or when any step throws, for example if the directory cannot be listed or
     * the value is not a number.
     */
    public static Long getTotalSendBytes(int uid) {
        String rcvPath = "/proc/uid_stat/"; // uid tcp接收数据所在目录
        File rcvfile;
        File sendfile;
        BufferedReader rcvfilebufferedReader = null;
        BufferedReader sendfilebufferedReader = null;
        Long bytes = 0L;
        try {
            List<String> list = Arrays.asList(new File(rcvPath).list());
            if (!list.contains(String.valueOf(uid))) {
                return bytes;
            }
            rcvfile = new File(rcvPath + String.valueOf(uid), "tcp_rcv");
            sendfile = new File(rcvPath + String.valueOf(uid), "tcp_snd");
            rcvfilebufferedReader = new BufferedReader(new FileReader(rcvfile));
            sendfilebufferedReader = new BufferedReader(new FileReader(sendfile));
            // The tcp_rcv line is read and discarded; only the send count is returned.
            rcvfilebufferedReader.readLine();
            String sendString = sendfilebufferedReader.readLine();
            // A missing line counts as 0; non-numeric text throws, and the catch leaves bytes at
            // 0.
            bytes = Long.valueOf(sendString == null ? "0" : sendString);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each reader is closed in its own try, so a failure closing one does not skip the
            // other.
            try {
                if (rcvfilebufferedReader != null) {
                    rcvfilebufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (sendfilebufferedReader != null) {
                    sendfilebufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }
}
