/*
 * Lists which of the app's runtime permissions, here only the camera, are still not granted, so a
 * caller can request just those.
 */
package com.telrano.touch.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionUtils {
    //需要申请的权限
    private static final String[] permissions = {Manifest.permission.CAMERA};

    /**
     * Returns the permissions the app needs that are not granted yet.
     */
    public static String[] checkPermission(Context context) {
        List<String> data = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                data.add(permission);
            }
        }
        // An empty array means every listed permission is granted; with the camera granted, the
        // length is 0.
        return data.toArray(new String[data.size()]);
    }
}
