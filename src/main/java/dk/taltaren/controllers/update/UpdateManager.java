package dk.taltaren.controllers.update;

import android.app.Activity;

import dk.taltaren.base.NBaseApplication;
import dk.taltaren.controllers.update.model.UpdateChecker;
import dk.taltaren.controllers.update.model.UpdateConfig;
import dk.taltaren.controllers.update.model.UpdateInfo;
import dk.taltaren.controllers.update.model.UpdateType;
import dk.taltaren.controllers.update.model.UpdateUtils;
import dk.taltaren.utils.AppVersionUtils;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManagerListener;


/**
 * Class controlling Updates in and outside Hockey Dialogs
 * To check for an update online use {@link #checkForUpdateOnline(Activity, String)}
 */
public class UpdateManager {
    /**
     * Shared by every caller of getInstance, so config, callback, listener and the last dialog
     * live as long as this one instance.
     */
    private static UpdateManager instance;
    private final static String TAG = UpdateManager.class.getName();
    private UpdateConfig config = new UpdateConfig();
    /**
     * Last dialog shown. showDialog checks it so a second dialog is not stacked over one that is
     * still showing.
     */
    private UpdateDialog dialog;
    private UpdateCallback callback;
    private UpdateListener listener;

    /**
     * Listener that replaces the update dialog when it is set
     */
    public interface UpdateListener {
        void onUpdateAvailable(boolean forceUpdate, String changelog);

        void onNewVersion(String changelog);

        void onDismissed();
    }

    /**
     * Callback forwarded from the HockeyApp update listener
     */
    public interface UpdateCallback {
        void onStarted();

        void onFinished();
    }

    /**
     * Returns a singleton object of this Manager
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }

        return instance;
    }


    public UpdateConfig getConfig() {
        return config;
    }

    /**
     * Same as {@link #checkForUpdateOrFallback(Activity, String, String)} without an asset url
     */
    public void checkForUpdate(Activity activity, String appIdentifier) {
        checkForUpdateOrFallback(activity, null, appIdentifier);
    }

    /**
     * Registers HockeyApp and, outside debug mode, checks online for an update
     */
    public void checkForUpdateOrFallback(Activity activity, String assetUrl, String appIdentifier) {
        // In debug mode there is no online check. In release mode assetUrl is passed on as given,
        // and it is null when called through checkForUpdate.
        if (NBaseApplication.getInstance().debugMode) {
            // Debug Mode - Use HockeyApp
            showHockeyDialog(activity, appIdentifier);
            showUpdateWithCallbacks(activity, appIdentifier);
        } else {
            // Release Mode - Check for update online
            showHockeyUpdate(activity, appIdentifier);
            checkForUpdateOnline(activity, assetUrl);
        }

    }

    /**
     * Registers the activity with HockeyApp, using a listener whose check always returns true
     *
     * @param activity - Context source
     */
    public void showHockeyUpdate(Activity activity, String appIdentifier) {
        CrashManager.register(activity, appIdentifier, new CrashManagerListener() {
            @Override
            public boolean shouldAutoUploadCrashes() {
                return true;
            }
        });
    }

    /**
     * Registers the activity with HockeyApp
     *
     * @param activity - Context source
     */
    public void showHockeyDialog(Activity activity, String appIdentifier) {
        CrashManager.register(activity, appIdentifier);
    }

    /**
     * Shows hockeyapp dialog with callbacks
     *
     * @param activity - Context source
     */
    public void showUpdateWithCallbacks(Activity activity, String appIdentifier) {
        net.hockeyapp.android.UpdateManager.register(activity, appIdentifier, new UpdateManagerListener() {
            @Override
            public void onUpdateAvailable() {
                super.onUpdateAvailable();
                if (callback != null) callback.onStarted();
            }

            @Override
            public void onNoUpdateAvailable() {
                super.onNoUpdateAvailable();
                if (callback != null) callback.onFinished();
            }
        }, true);
    }


    /**
     * Check for update and notifies via listener, or shows a dialog when no listener is set
     */
    public void checkForUpdateOnline(final Activity activity, String assetUrl) {
        new UpdateChecker(activity, assetUrl, new UpdateChecker.UpdateCheckCallback() {
            @Override
            public void onUpdate(String changelog, String version) {
                boolean handled = listener != null || dialog == null || !dialog.isShowing();
                if (listener != null) listener.onUpdateAvailable(false, changelog);
                else showDialog(activity, config, UpdateType.UPDATE, changelog);
                // Recorded after either the listener or the dialog has handled it. A forced update
                // stores no such marker here.
                if (handled) UpdateUtils.setUpdateShown(activity, version);
            }

            @Override
            public void onForceUpdate(String changelog) {
                if (listener != null) listener.onUpdateAvailable(true, changelog);
                else showDialog(activity, config, UpdateType.FORCE_UPDATE, changelog);
            }

            @Override
            public void onNoUpdate() {
                // With no listener, "no update" shows nothing.
                if (listener != null) listener.onDismissed();
            }

            @Override
            public void onNewVersion(String changelog) {
                boolean handled = listener != null || dialog == null || !dialog.isShowing();
                if (listener != null) listener.onNewVersion(changelog);
                else showDialog(activity, config, UpdateType.NEW_IN_VERSION, changelog);
                // Marked with the running app's own version name, not with a version from the
                // check.
                if (handled) UpdateUtils.setNewInVersionShown(activity, AppVersionUtils.getVersionName(activity));
            }

            @Override
            public void onAlert(String headline, String message, String asset) {
                // A listener receives alerts through onNewVersion with the message only. Headline
                // and asset are not passed on.
                boolean handled = listener != null || dialog == null || !dialog.isShowing();
                if (listener != null) listener.onNewVersion(message);
                else {
                    // Stored on the shared config because UpdateDialog reads the alert title and
                    // message from config, not from its arguments.
                    config.setAlertInfo(new UpdateInfo(headline, message, asset));
                    showDialog(activity, config, UpdateType.ALERT, message);
                }
                if (handled) UpdateUtils.setAlertShown(activity, asset);

            }


        }).execute();
    }

    private void showDialog(Activity activity, UpdateConfig config, UpdateType type, String info) {
        // A new dialog replaces only one that is gone or dismissed. Results that arrive while one
        // is showing are dropped.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new UpdateDialog(activity, config, type, info);
            dialog.show();
        }
    }

}
