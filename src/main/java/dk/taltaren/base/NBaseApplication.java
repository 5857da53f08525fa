/*
 * Holds app-wide settings as public fields and a static reference to the running Application.
 * onCreate stores that reference, lets the subclass fill in settings via initConfig, logs memory,
 * and passes the logging, offline and strict flags to AppConfigurator. It starts Analytics when a
 * static appKey has been set, then runs initComponents and setupExtras, and finally sets
 * initialized. Because configure reads the flags right after initConfig, subclasses must set them
 * there.
 */
package dk.taltaren.base;

import android.app.Application;

import com.androidquery.callback.BitmapAjaxCallback;

import dk.taltaren.analytics.Analytics;
import dk.taltaren.controllers.AppConfigurator;
import dk.taltaren.controllers.setup.MemoryMonitor;

public abstract class NBaseApplication extends Application {

    public boolean debugMode = false;
    public boolean crashReporting = false;
    public boolean loggingEnabled = true;
    public boolean offlineMode = false;
    public boolean strictMode = false;
    /**
     * 1000*60*5 = 300000 milliseconds.
     */
    public long cacheTimeout = 1000*60*5;               // 5 minutes
    /**
     * 1000*60*60*24 = 86400000 milliseconds.
     */
    public long maxCacheAge = 1000*60*60*24;            // 24 hours
    public int timeoutMillis = 2500;
    public int version = 31;
    public String userAgent;
    public String secret;
    public String salt;

    public boolean notificationsEnabled = true;
    public String baseUrl;
    public boolean updateAvailable = false;
    public String token;
    public boolean initialized = false;
    public static String appKey;

    private static String TAG = NBaseApplication.class.getName();

    private static NBaseApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static NBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set first, so code reached from initConfig and later steps can already use getInstance.
        instance = NBaseApplication.this;

        initConfig();
        MemoryMonitor.logMemory();

        AppConfigurator.configure(getBaseContext(), loggingEnabled, offlineMode, strictMode);

        // appKey is static, so a subclass must assign it before this line, for example in
        // initConfig.
        if(appKey != null)
            Analytics.init(getBaseContext(), appKey);

        // Set up external components
        initComponents();

        // Initialize extras
        setupExtras();

        // Set only after every setup step has returned; an exception in any step leaves it false.
        initialized = true;

        // Finished
        super.onCreate();
    }


    /**
     * Init your application config file
     */
    protected abstract void initConfig();

    /**
     * Init external components.
     */
    protected abstract void initComponents();

    /**
     * Implementation of individual extras
     */
    protected void setupExtras() {

    }

    /**
     * This method is called when the system is low on Memory
     */
    @Override
    public void onLowMemory() {
        // Drops AQuery's bitmap memory cache when the system reports low memory.
        BitmapAjaxCallback.clearCache();
        super.onLowMemory();
    }

}
