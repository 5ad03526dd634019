/*
 * Handles the write-external-storage permission through one shared instance. That instance keeps
 * the context from the latest getInstance call and at most one pending listener. If the permission
 * is already granted, the listener is called at once; otherwise it is stored and the system dialog
 * is requested. The activity must then pass its onRequestPermissionsResult here, which gives the
 * outcome to the stored listener once.
 */
package com.alsavio.fitnessfamily.Managers.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: grants at once what is already granted, otherwise asks the user and waits
 * for the activity to hand the result on through onRequestPermissionsResult.
 */
public class PermissionsManager {

    /**
     * Results carrying any other request code are ignored.
     */
    static final int REQUEST_EXTERNAL_STORAGE = 7001;

    private static PermissionsManager sInstance;

    private Context mContext;
    private SharePermissionRequestListener mPendingListener;

    public static synchronized PermissionsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        // The context is replaced on every call, so the latest caller's context is the one checked
        // and used for the request.
        sInstance.mContext = context;
        return sInstance;
    }

    private PermissionsManager() {
    }

    public void askForExternalStorage(SharePermissionRequestListener listener) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onGotPermissions();
        } else {
            // Only one listener waits at a time; a second request made before the result arrives
            // replaces the first listener.
            mPendingListener = listener;
            // The context must be an Activity here, or the cast fails.
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{permission}, REQUEST_EXTERNAL_STORAGE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_EXTERNAL_STORAGE || mPendingListener == null) {
            return;
        }
        SharePermissionRequestListener listener = mPendingListener;
        // The listener is cleared before it is called, so a repeated result finds none and
        // returns.
        mPendingListener = null;
        // An empty result array counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onGotPermissions();
        } else {
            listener.onPermissionsDenied();
        }
    }
}
