/*
 * Wraps RxPermissions requests and delivers each result on the Android main thread. Both
 * getRequestPermissionConnect overloads ask for RECORD_AUDIO and pass the granted flag to the
 * listener. One builds RxPermissions from an activity, and the other reuses an instance the caller
 * already holds. getRequestPermissionConnectBluetooth asks for BLUETOOTH_CONNECT and only reports
 * a denial with a toast.
 */
package cybemex.project.chat.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.R;
import com.garteria.ToastToolKit;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.android.schedulers.AndroidSchedulers;

public class BluetoothPermissionUtil {

    public interface OnConnectListener {
        void onConnectClick(Boolean aBoolean);
    }

    public static void getRequestPermissionConnect(Activity activity, OnConnectListener listener){
        new RxPermissions(activity)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onConnectClick);
    }

    /**
     * Takes an existing RxPermissions so that callers holding one, such as the input bar, need no
     * Activity at click time.
     */
    public static void getRequestPermissionConnect(RxPermissions rxPermissions, OnConnectListener listener){
        rxPermissions
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onConnectClick);
    }

    public static void getRequestPermissionConnectBluetooth(Activity activity){
        // BLUETOOTH_CONNECT is a runtime permission only from API 31 on; on older versions nothing
        // is requested.
        if (Build.VERSION.SDK_INT >= 31){
            new RxPermissions(activity)
                    .request(Manifest.permission.BLUETOOTH_CONNECT)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((aBoolean -> {
                        // A grant needs no further action here; only a denial is reported.
                        if (!aBoolean){
                            ToastToolKit.showShort(R.string.str_bluetooth_permissions);
                        }
                    }));
        }
    }





}
