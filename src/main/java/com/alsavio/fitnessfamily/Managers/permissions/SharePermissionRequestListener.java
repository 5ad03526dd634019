package com.alsavio.fitnessfamily.Managers.permissions;

import android.content.Context;
import android.widget.Toast;

import com.alsavio.fitnessfamily.R;

/**
 * Listener of the storage permission a share needs; a denial tells the user why nothing is shared.
 */
public abstract class SharePermissionRequestListener {

    private Context mContext;

    public SharePermissionRequestListener(Context context) {
        mContext = context;
    }

    public abstract void onGotPermissions();

    public void onPermissionsDenied() {
        Toast.makeText(mContext, R.string.share_permission_denied, Toast.LENGTH_SHORT).show();
    }
}
