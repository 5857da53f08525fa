package com.zenredor;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.remode.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.zenredor.menu.meetings.MeetingAvailabilityChecker;
import com.zenredor.util.AppConfig;
import com.zenredor.util.TutorialPrefs;
import com.zenredor.util.model.SessionData;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.translation.BackgroundDataSync;
import com.zenredor.util.widgets.CircleTransform;

import io.branch.referral.Branch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import dk.taltaren.base.NBaseApplication;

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

    // Card stack height and width, written by the card screens
    public static int listSpacing;
    public static int actionNeededMeetings;

    // Delay of the one-shot chat refresh
    public static long splashDurationMs = 1000;
    // Camera distance factor of the flipping profile card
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
                Log.e(TAG, "Cached config not read", e);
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
            Log.e(TAG, "Session not saved", e);
        }
    }

    private SessionData restoreData() {
        File file = new File(getFilesDir(), SESSION_FILE);
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (SessionData) in.readObject();
            } catch (Exception e) {
                Log.e(TAG, "Session not restored", e);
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
                request.transform(new RoundCornersTransform(0.08f));
                break;
            case ROUND_CORNERS_BIG:
                request.transform(new RoundCornersTransform(0.16f));
                break;
            default:
                break;
        }
        request.into(view);
    }

    /**
     * Rounds the corners with a radius that is a share of the shorter side.
     */
    private static class RoundCornersTransform implements Transformation {
        private final float radiusShare;

        RoundCornersTransform(float radiusShare) {
            this.radiusShare = radiusShare;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float radius = Math.min(source.getWidth(), source.getHeight()) * radiusShare;
            canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
            if (output != source) source.recycle();
            return output;
        }

        @Override
        public String key() {
            return "round_corners_" + radiusShare;
        }
    }
}
