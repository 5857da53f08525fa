/*
 * Holds the app's configuration as one mutable object. fromResponse turns the server's string maps
 * into typed fields, loadResources fills tenant values from string resources, and merge copies
 * non-null values from one instance into another. A single shared instance comes from getInstance.
 * save writes that shared instance to preferences as JSON, and load reads the JSON back into a new
 * object without replacing the shared one. refreshColor updates the brand colour from the current
 * community and announces the change on the event bus.
 */
package com.zenredor.util;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zenredor.App;
import com.zenredor.eventbus.ColorChangedEvent;
import com.zenredor.util.retrofit.models.*;
import com.remode.R;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class AppConfig {

    /**
     * Defaults to 1 and keeps that value when the server's login_version is missing or not a
     * number.
     */
    private int loginVersion = 1;

    /**
     * Flags are Boolean wrappers, so null means unset. The is... accessors read null as false, and
     * merge keeps the existing value when the incoming one is null.
     */
    public Boolean sso;
    private String ssoIdpName;
    public String ssoIdpUrl;
    private String ssoProtocol;
    public String ssoInitiator;
    public String ssoCallbackUrl;

    /**
     * Starts as an empty object so callers can read isValidEmailRequired without a null check.
     * fromResponse restores it if parsing yields null.
     */
    public SsoMetadata ssoMetadata = new SsoMetadata();
    public static class SsoMetadata {
        @SerializedName("valid_email_required")
        private boolean validEmailRequired;

        public boolean isValidEmailRequired() {
            return validEmailRequired;
        }
    }

    private static AppConfig instance;

    private String hockeyKey;
    private String mixpanelKey;

    private Boolean loginFacebook;
    private Boolean loginLinkedin;
    private Boolean skipSocial;
    private Boolean emailInLogin;
    private Boolean isSocialFirst;
    private String linkedinClientId;
    private String loginBadgeHeader;
    private String loginBadgeDescription;
    private String loginSocialHeader;
    private String loginSocialDescription;
    private String loginSocialDisclaimer;

    private String banner;
    private String sponsorLogo;
    /**
     * Fallback brand colour, kept when a server or community colour fails to parse.
     */
    private int color = Color.parseColor("#CE0048");

    private boolean canSetPassword;
    private String applicationId;

    private String token;
    private String defaultLocale;
    private List<String> supportedLocales;

    /**
     * The instance is created on the first call and then reused. load never assigns to it.
     */
    public static AppConfig getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new AppConfig();
            return instance;
        }
    }

    /**
     * Does nothing until getInstance has created the shared instance. commit writes synchronously,
     * so the JSON is stored by the time this returns.
     */
    public static void save() {
        if (instance != null) {
            Gson gson = new Gson();
            String config = gson.toJson(instance);
            App.getInstance().getPreferences().edit().putString("SHARED_PREF_CONFIG", config).commit();
        }
    }

    /**
     * Builds a fresh object from the stored JSON under the same key save writes. The result is not
     * assigned to the shared instance.
     */
    public static AppConfig load() {
        Gson gson = new Gson();
        String config = App.getInstance().getPreferences().getString("SHARED_PREF_CONFIG", "");
        return gson.fromJson(config, AppConfig.class);
    }

    public static boolean exists() {
        return App.getInstance().getPreferences().contains("SHARED_PREF_CONFIG");
    }

    /**
     * Every server flag arrives as a string, and only the exact value "1" counts as true, so
     * "true" and a missing key both give false.
     */
    public static AppConfig fromResponse(com.zenredor.util.retrofit.models.AppConfig response) {
        AppConfig appConfig = new AppConfig();
        Gson gson = new Gson();

        // SSO
        Map sso = response.getSso();
        appConfig.sso = "1".equals(sso.get("sso"));
        appConfig.ssoIdpName = (String) sso.get("sso_idp_name");
        appConfig.ssoIdpUrl = (String) sso.get("sso_idp_url");
        appConfig.ssoProtocol = (String) sso.get("sso_protocol");
        appConfig.ssoInitiator = (String) sso.get("sso_initiator");
        appConfig.ssoCallbackUrl = (String) sso.get("sso_callback_url");
        // sso_metadata arrives as a JSON string nested inside the map. A parse error is printed
        // and the default SsoMetadata is kept.
        if (sso.get("sso_metadata") != null) {
            try {
                appConfig.ssoMetadata = gson.fromJson((sso.get("sso_metadata") != null
                        ? (String) sso.get("sso_metadata")
                        : "{}"), SsoMetadata.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Gson returns null for empty JSON input, so this step keeps the metadata object non-null.
        if (appConfig.ssoMetadata == null) appConfig.ssoMetadata = new SsoMetadata();

        // Analytics and crash reporting keys
        Map<String, String> tracker = response.getTracker();
        appConfig.hockeyKey = tracker.get("hockey_key");
        appConfig.mixpanelKey = tracker.get("mixpanel_key");

        // Login settings
        Map<String, String> login = response.getLogin();
        appConfig.loginFacebook = "1".equals(login.get("login_facebook"));
        appConfig.loginLinkedin = "1".equals(login.get("login_linkedin"));
        appConfig.skipSocial = "1".equals(login.get("skip_social"));
        appConfig.emailInLogin = "1".equals(login.get("email_in_login"));
        appConfig.isSocialFirst = "1".equals(login.get("is_social_first"));
        appConfig.linkedinClientId = login.get("linkedin_client_id");
        appConfig.canSetPassword = "1".equals(login.get("can_set_password"));
        // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text,
        // so a missing key also keeps the default 1.
        try {
            appConfig.loginVersion = Integer.parseInt(login.get("login_version"));
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        appConfig.loginBadgeHeader = login.get("translation_login_badge_header");
        appConfig.loginBadgeDescription = login.get("translation_login_badge_description");
        appConfig.loginSocialHeader = login.get("translation_login_social_header");
        appConfig.loginSocialDescription = login.get("translation_login_social_description");
        appConfig.loginSocialDisclaimer = login.get("translation_login_social_disclaimer");

        // Login style
        Map<String, String> style = response.getStyle();
        appConfig.banner = style.get("banner");
        appConfig.sponsorLogo = style.get("sponsor_logo");
        // Any failure here, including a missing color key, leaves the default colour in place.
        try {
            appConfig.color = Color.parseColor(style.get("color"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // General app infos
        Map<String, String> general = response.getGeneral();
        appConfig.applicationId = general.get("application_id");
        appConfig.token = general.get("token");

        // Translation infos
        Map<String, String> locale = response.getLocale();
        // The default locale is lower-cased so comparisons ignore case, and it stays null when
        // absent.
        if(locale.get("default_locale") != null) {
            appConfig.defaultLocale = locale.get("default_locale").toLowerCase();
        }
        // Example: "[EN,fr]" becomes "en,fr" and then the list [en, fr]. Spaces are not trimmed,
        // so "[en, fr]" gives " fr", and a missing key yields a one-element list holding an empty
        // string. Arrays.asList returns a fixed-size list.
        String supportedLocales = (locale.get("supported_locales") != null) ?
                locale.get("supported_locales").replace("[", "").replace("]", "").toLowerCase() : "";
        appConfig.supportedLocales = Arrays.asList(supportedLocales.split(","));

        return appConfig;
    }

    public Boolean isSso() {
        return sso != null && sso;
    }

    public String getSsoProtocol() {
        return ssoProtocol;
    }

    public String getSsoIdpName() {
        return ssoIdpName;
    }

    public String getHockeyKey() {
        return hockeyKey;
    }

    public String getMixpanelKey() {
        return mixpanelKey;
    }

    public Boolean isLoginFacebook() {
        return loginFacebook != null && loginFacebook;
    }

    public Boolean isLoginLinkedin() {
        return loginLinkedin != null && loginLinkedin;
    }

    public Boolean isSkipSocial() {
        return skipSocial != null && skipSocial;
    }

    public Boolean isEmailInLogin() {
        return emailInLogin != null && emailInLogin;
    }

    public Boolean isSocialFirstEnabled() {
        return isSocialFirst != null && isSocialFirst;
    }

    public String getBanner() {
        return banner;
    }

    public String getSponsorLogo() {
        return sponsorLogo;
    }

    public String getLoginBadgeHeader() {
        return loginBadgeHeader;
    }

    public String getLoginBadgeDescription() {
        return loginBadgeDescription;
    }

    public String getLoginSocialHeader() {
        return loginSocialHeader;
    }

    public String getLoginSocialDescription() {
        return loginSocialDescription;
    }

    public String getLoginSocialDisclaimer() {
        return loginSocialDisclaimer;
    }

    public String getDefaultLocale() {
        return defaultLocale;
    }

    public List<String> getSupportedLocales() {
        return supportedLocales;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getLinkedinClientId() {
        return linkedinClientId;
    }

    public int getLoginVersion() {
        return loginVersion;
    }

    // Tenant resources
    public String appId;
    public String appName;
    public String eventName;
    public Boolean isWhiteLabel;
    public Boolean swipesEnabled;
    public Boolean isProduction;
    /**
     * Overwrites the tracker keys, login flags and tenant fields with values from string
     * resources, replacing anything fromResponse set. A flag is true only when its resource reads
     * "true", in any letter case.
     */
    public void loadResources(Context context) {
        hockeyKey = context.getString(R.string.hockey_key);
        mixpanelKey = context.getString(R.string.mixpanel_token);

        loginFacebook = context.getString(R.string.grip_is_facebook_enabled).equalsIgnoreCase("true");
        loginLinkedin = context.getString(R.string.grip_is_linkedin_enabled).equalsIgnoreCase("true");
        skipSocial = context.getString(R.string.grip_is_skip_enabled).equalsIgnoreCase("true");
        emailInLogin = context.getString(R.string.grip_is_app_white_label_email_registration).equalsIgnoreCase("true");
        linkedinClientId = context.getString(R.string.linkedin_client_id);

        appId = context.getString(R.string.grip_app_id);
        isWhiteLabel = context.getString(R.string.grip_is_app_white_label).equalsIgnoreCase("true");
        swipesEnabled = context.getString(R.string.grip_swipes_enabled).equalsIgnoreCase("true");
        isProduction = context.getString(R.string.grip_is_production).equalsIgnoreCase("true");

        appName = context.getString(R.string.grip_app_name);
        eventName = context.getString(R.string.grip_event_name);
    }

    public int getColor() {
        return color;
    }

    public void refreshColor() {
        int color = this.color;
        // Without a current community the colour is left as it was and no event is posted.
        if(App.appData.getCurrentCommunity() != null) {
            try {
                // If the community colour fails to parse, the current colour is kept, but the
                // event below is still posted.
                color= Color.parseColor(App.appData.getCurrentCommunity().getColor());
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.color = color;
            EventBus.getDefault().post(new ColorChangedEvent());
        } else {
            this.color = color;
        }
    }

    /**
     * Update the current app config with the non-null values available in the given config.
     * @param appConfig to merge into current app config
     * @throws IllegalAccessException
     */
    public void merge(AppConfig appConfig) throws IllegalAccessException {
        // getDeclaredFields includes private and static fields, which is why setAccessible is
        // needed. Primitive fields such as color, loginVersion and canSetPassword are boxed and
        // never null, so the incoming config always wins for them. For object fields, null keeps
        // this instance's value.
        for (Field field : AppConfig.class.getDeclaredFields()) {
            field.setAccessible(true);
            Object o1 = field.get(this);
            Object o2 = field.get(appConfig);
            o2 = (o2 == null) ? o1 : field.get(appConfig);
            field.set(this, o2);
        }
    }
}
