package com.zenredor;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.ImageView;

import com.remode.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zenredor.menu.meetings.MeetingAvailabilityChecker;
import com.zenredor.util.AppConfig;
import com.zenredor.util.TutorialPrefs;
import com.zenredor.util.model.SessionData;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.translation.BackgroundDataSync;
import com.zenredor.util.widgets.CircleTransform;
import com.zenredor.util.widgets.CornerRadiusTransform;

import io.branch.referral.Branch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import dk.taltaren.base.NBaseApplication;
import dk.taltaren.utils.Logger;

/**
 * The application: holds the session store (appData), the typefaces, the image loader and the
 * app preferences. The session is written to the files dir by saveData and read back at start.
 */
public class App extends NBaseApplication {

    private static final String TAG = App.class.getSimpleName();
    private static final String SESSION_FILE = "session_data.ser";
    private static final String PREFERENCES = "app_preferences";

    public enum ImageSize {
        SMALL(100), MEDIUM(250), LARGE(600), EXTRA_LARGE(1200);

        private final int maxPixels;

        ImageSize(int maxPixels) {
            this.maxPixels = maxPixels;
        }

        public int getMaxPixels() {
            return maxPixels;
        }
    }

    public enum ImageTransform {
        NONE, CIRCLE, ROUND_CORNERS, ROUND_CORNERS_BIG
    }

    public static SessionData appData;

    public static Typeface fontBold;
    public static Typeface fontRegular;
    public static Typeface fontLight;
    public static Typeface fontItalic;
    public static Typeface mediumFont;

    public static Picasso picasso;

    // Holds the card stack's height in pixels, as the swipe, popup, tutorial and exhibitor card
    // screens write it after their first layout (the name does not tell its use)
    public static int listSpacing;
    // Holds the card stack's width in pixels, written with listSpacing (not a meeting count)
    public static int actionNeededMeetings;

    // Holds the milliseconds ChatFragment waits before its one-shot message refresh (not a splash time)
    public static long splashDurationMs = 1000;
    // Holds the camera distance, per density unit, that DetailedProfileFragment gives its flipping
    // card (not a timeout)
    public static float requestTimeoutMs = 8000f;

    // How long synced texts stay fresh
    public long translationTtlMs = 1000L * 60 * 60 * 24;

    public int lastNotificationType;
    public MeetingAvailabilityChecker meetingsManager;

    // Pending account of a login that is not finished yet (the social connect step)
    public Account user;
    private boolean foreground;

    public static App getInstance() {
        return (App) NBaseApplication.getInstance();
    }

    @Override
    protected void initConfig() {
        debugMode = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        loggingEnabled = debugMode;
        offlineMode = false;
        strictMode = false;
    }

    @Override
    protected void initComponents() {
        appData = restoreData();
        // The texts ship with the app: without them the first screens (splash, no connection)
        // would show none until the launcher's background sync
        if (appData.shouldSync()) BackgroundDataSync.getInstance().sync();

        fontBold = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        fontRegular = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        fontLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
        fontItalic = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
        mediumFont = Typeface.create("sans-serif-medium", Typeface.NORMAL);

        picasso = new Picasso.Builder(this).build();
        meetingsManager = new MeetingAvailabilityChecker();

        AppConfig.getInstance().loadResources(this);
        if (AppConfig.exists()) {
            try {
                AppConfig cached = AppConfig.load();
                if (cached != null) AppConfig.getInstance().merge(cached);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
        TutorialPrefs.restoreTutorialState(this);

        Branch.getAutoInstance(this);
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return getCurrentUser() != null;
    }

    public Account getCurrentUser() {
        return appData.getProfile();
    }

    public void loginUser(Account account) {
        appData.setProfile(account);
    }

    public void setUser(Account user) {
        this.user = user;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * Writes the session store to the files dir.
     */
    public void saveData() {
        File file = new File(getFilesDir(), SESSION_FILE);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(appData);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private SessionData restoreData() {
        File file = new File(getFilesDir(), SESSION_FILE);
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (SessionData) in.readObject();
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
        return new SessionData();
    }

    /**
     * Last known location of the device, or null without permission or fix.
     */
    public Location getLocation() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return null;
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    /**
     * Loads an image from a URL. With placeholder the placeholder picture shows while loading;
     * without it the view keeps what it shows until the new picture arrives.
     */
    public static void loadImage(ImageView view, String url, ImageSize size, ImageTransform transform, boolean placeholder) {
        if (url == null || url.trim().isEmpty()) {
            loadImage(view, R.drawable.image_placeholder, transform, placeholder);
            return;
        }
        show(picasso.load(url).resize(size.getMaxPixels(), 0).onlyScaleDown(), view, transform, placeholder);
    }

    public static void loadImage(ImageView view, Uri uri, ImageSize size, ImageTransform transform, boolean placeholder) {
        show(picasso.load(uri).resize(size.getMaxPixels(), 0).onlyScaleDown(), view, transform, placeholder);
    }

    public static void loadImage(ImageView view, int drawableRes, ImageTransform transform, boolean placeholder) {
        show(picasso.load(drawableRes), view, transform, placeholder);
    }

    private static void show(RequestCreator request, ImageView view, ImageTransform transform, boolean placeholder) {
        if (placeholder) request.placeholder(R.drawable.image_placeholder);
        else request.noPlaceholder();
        request.error(R.drawable.image_placeholder);
        switch (transform) {
            case CIRCLE:
                request.transform(new CircleTransform());
                break;
            case ROUND_CORNERS:
                request.transform(new CornerRadiusTransform(view.getResources().getDimensionPixelSize(R.dimen.main_card_corner_radius), 0));
                break;
            case ROUND_CORNERS_BIG:
                request.transform(new CornerRadiusTransform(view.getResources().getDimensionPixelSize(R.dimen.card_image_big_corner_radius), 0));
                break;
            default:
                break;
        }
        request.into(view);
    }
}
