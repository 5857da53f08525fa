package com.zenredor.util.translation;


import com.google.gson.Gson;
import com.zenredor.App;
import com.zenredor.util.model.Translation;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import dk.taltaren.utils.Logger;

/**
 * Loads the app texts into the session store. The texts ship with the app as the asset
 * translations.json; sync blocks, so it runs off the main thread.
 */
public class BackgroundDataSync {

    private static final String TAG = BackgroundDataSync.class.getSimpleName();
    private static final String TRANSLATIONS_ASSET = "translations.json";

    private static BackgroundDataSync instance;

    public static synchronized BackgroundDataSync getInstance() {
        if (instance == null) instance = new BackgroundDataSync();
        return instance;
    }

    public void sync() {
        try (Reader reader = new InputStreamReader(App.getInstance().getAssets().open(TRANSLATIONS_ASSET), StandardCharsets.UTF_8)) {
            Translation translation = new Gson().fromJson(reader, Translation.class);
            if (translation != null) {
                App.appData.setTranslation(translation);
                App.getInstance().saveData();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
