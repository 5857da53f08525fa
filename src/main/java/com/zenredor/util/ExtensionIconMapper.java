/*
 * Translates extension icon names into drawable resource ids through one lazily created shared
 * instance. The mapping holds no state, so the instance only provides the getIconResId entry
 * point.
 */
package com.zenredor.util;

import com.remode.R;

public class ExtensionIconMapper {

    private static ExtensionIconMapper instance = null;

    private ExtensionIconMapper() { }

    public static ExtensionIconMapper getInstance() {
        if (instance == null) {
            instance = new ExtensionIconMapper();
        }

        return instance;
    }

    /**
     * Map the icon name to the identifier of a drawable.
     */
    public int getIconResId(String iconName) {
        // Starting from the placeholder means unknown names still get a drawable. Matching is
        // exact: "extension_star" maps to its drawable, but "Extension_Star" gets the placeholder.
        int resId = R.drawable.extension_placeholder;

        // A switch on a null String throws, so a null name skips it and keeps the placeholder.
        if (iconName != null) {
            switch(iconName) {
                case "extension_ask": resId = R.drawable.extension_ask; break;
                case "extension_attendee_list": resId = R.drawable.extension_attendee_list; break;
                case "extension_booth": resId = R.drawable.extension_booth; break;
                case "extension_floor_plan": resId = R.drawable.extension_floor_plan; break;
                case "extension_location": resId = R.drawable.extension_location; break;
                case "extension_partner": resId = R.drawable.extension_partner; break;
                case "extension_schedule": resId = R.drawable.extension_schedule; break;
                case "extension_speakers": resId = R.drawable.extension_speakers; break;
                case "extension_star": resId = R.drawable.extension_star; break;
                case "extension_website": resId = R.drawable.extension_website; break;
            }
        }

        return resId;
    }
}
