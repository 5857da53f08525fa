// Stand-in for the permissions wrapper library (lolodev.permissionswrapper), which is not served on
// the Maven registry. Only the members the app calls: the callback of PermissionWrapper.
package lolodev.permissionswrapper.callback;

/**
 * Told once per request whether every asked permission is granted.
 */
public interface PermissionCallback {
    void onPermissionsGranted();

    void onPermissionsDenied(String permission);
}
