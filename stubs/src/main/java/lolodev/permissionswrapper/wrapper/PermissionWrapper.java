// Stand-in for the permissions wrapper library (lolodev.permissionswrapper), which is not served on
// the Maven registry. Only the members the app calls: Builder(Context) with withPermissions,
// withRationaleMessage, withRationale, withCallback, build, and request. Permissions already
// granted are reported at once; otherwise the system dialog is asked for (when the context is an
// activity) and the first missing permission is reported as denied, so the user taps again once
// it is granted.
package lolodev.permissionswrapper.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import lolodev.permissionswrapper.callback.PermissionCallback;

public class PermissionWrapper {
    private static final int REQUEST_CODE = 4711;

    private final Context context;
    private final String[] permissions;
    private final PermissionCallback callback;

    private PermissionWrapper(Builder builder) {
        this.context = builder.context;
        this.permissions = builder.permissions;
        this.callback = builder.callback;
    }

    public void request() {
        String missing = null;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing = permission;
                break;
            }
        }
        if (missing == null) {
            if (callback != null) callback.onPermissionsGranted();
            return;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
        }
        if (callback != null) callback.onPermissionsDenied(missing);
    }

    public static class Builder {
        private final Context context;
        private String[] permissions = new String[0];
        private PermissionCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withPermissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder withRationaleMessage(String message) {
            return this;
        }

        public Builder withRationale(boolean rationale) {
            return this;
        }

        public Builder withCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public PermissionWrapper build() {
            return new PermissionWrapper(this);
        }
    }
}
