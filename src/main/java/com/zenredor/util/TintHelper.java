/*
 * Static helpers that color views, drawables and color state lists with the theme color from
 * AppConfig.getInstance().getColor(), and load avatar images through App.loadImage. Most methods
 * read that color at call time, so a view tinted before the configured color changes keeps the old
 * color until it is tinted again. The state-list methods either build a ColorStateList directly or
 * go through the private ColorStateListBuilder, which keeps state sets and colors in two parallel
 * lists. The scroll bar methods reach the View's private scroll cache by reflection and fall back
 * to doing nothing if any step throws.
 */
package com.zenredor.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.util.retrofit.models.AvatarOwner;
import com.remode.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/*
* Helper class to take care of automatically tinting views
* */
public class TintHelper {

    /**
     * Prefers the thumbnail URL and falls back to the full picture URL; when both are empty, the
     * placeholder resource is loaded with no transform instead of a circle crop.
     */
    public static void loadAvatar(ImageView imageView, AvatarOwner group, int placeholderImage) {
        String imgUrl = group.getThumbnailUrl();
        if (TextUtils.isEmpty(imgUrl))
            imgUrl = group.getPictureUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            App.loadImage(imageView, placeholderImage, App.ImageTransform.NONE, true);
        }
        else {
            // The URL is percent-encoded before loading and requested at medium size with a
            // circular transform.
            App.loadImage(imageView, encodeUrl(imgUrl),
                          App.ImageSize.MEDIUM, App.ImageTransform.CIRCLE, true);
        }
    }

    /**
     * Characters in the allowed set stay as they are, so an existing "%20" escape is kept rather
     * than re-encoded, while a space becomes %20, e.g. "a b.png" -> "a%20b.png"; null in gives
     * null out.
     */
    public static String encodeUrl(String url) {
        return url != null ? Uri.encode(url, "@#&=*+-_.,:!?()/~'%") : null;
    }

    /**
     * Uses the grey circle shape as the placeholder when the owner has no image URL.
     */
    public static void loadAvatarDefault(ImageView imageView, AvatarOwner group) {
        TintHelper.loadAvatar(imageView, group, R.drawable.shape_circle_grey);
    }

    /**
     * applyDimension multiplies by the display density and the cast truncates, e.g. 1 dp at
     * density 2.625 gives 2.625, which becomes 2 px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                                               context.getResources().getDisplayMetrics());
    }

    /*
   * For setting the theme color of components including all states
   */
    public static ColorStateList themeColorStateList() {
        // ColorStateList uses the first state set that matches, and the enabled and not-enabled
        // entries between them match every view, so the result is the theme color in every state.
        return new ColorStateList(
            new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_pressed}  // pressed
            },
            new int[]{
                AppConfig.getInstance().getColor(),
                AppConfig.getInstance().getColor(),
                AppConfig.getInstance().getColor(),
                AppConfig.getInstance().getColor()
            });
    }

    /*
     * Sets text to theme color only when in a disabled state
     */
    public static ColorStateList textColorStateList() {
        // Because matching stops at the first hit, an enabled view gets text_dark and a disabled
        // one matches the second entry and gets the theme color.
        return new ColorStateList(
            new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_pressed}  // pressed
            },
            new int[]{
                App.getInstance().getResources().getColor(R.color.text_dark),
                AppConfig.getInstance().getColor(),
                App.getInstance().getResources().getColor(R.color.text_dark),
                App.getInstance().getResources().getColor(R.color.text_dark)
            }
        );
    }

    /*
     * White when checked, theme color otherwise
     */
    public static ColorStateList checkedTintStateList() {
        // The empty state set matches any state, so it must come last as the fallback; a checked
        // view stops at the first entry and gets opaque white.
        ColorStateListBuilder colorStateListBuilder = new ColorStateListBuilder();
        colorStateListBuilder.addState(new int[]{android.R.attr.state_checked}, 0xFFFFFFFF)
            .addState(new int[]{}, AppConfig.getInstance().getColor());
        return colorStateListBuilder.build();
    }

    /**
     * Enabled views get the theme color; the empty set catches everything else, i.e. disabled
     * views, with theme_background.
     */
    public static ColorStateList themeBackgroundStateList() {
        ColorStateListBuilder colorStateListBuilder = new ColorStateListBuilder();
        colorStateListBuilder.addState(new int[]{android.R.attr.state_enabled}, AppConfig.getInstance().getColor())
            .addState(new int[]{}, ContextCompat.getColor(App.getInstance(), R.color.theme_background));
        return colorStateListBuilder.build();
    }

    /*
     * White when checked, theme color otherwise
     */
    public static ColorStateList checkedTintStateListAlt() {
        // Builds the same white-when-checked, theme-color-otherwise list as checkedTintStateList.
        ColorStateListBuilder colorStateListBuilder = new ColorStateListBuilder();
        colorStateListBuilder.addState(new int[]{android.R.attr.state_checked}, 0xFFFFFFFF)
            .addState(new int[]{}, AppConfig.getInstance().getColor());
        return colorStateListBuilder.build();
    }

    /**
     * Enabled views get the theme color, and any other state falls through to text_grey.
     */
    public static ColorStateList greyTextStateList() {
        ColorStateListBuilder colorStateListBuilder = new ColorStateListBuilder();
        colorStateListBuilder.addState(new int[]{android.R.attr.state_enabled}, AppConfig.getInstance().getColor())
            .addState(new int[]{}, ContextCompat.getColor(App.getInstance(), R.color.text_grey));
        return colorStateListBuilder.build();
    }

    /**
     * Use this when using the DRAWABLES PROPERTIES in for example a TextView
     */
    public static void tintCompoundDrawables(TextView textView, boolean lighten) {
        // getCompoundDrawables returns four slots (left, top, right, bottom), and slots with no
        // drawable are null and skipped.
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable == null)
                continue;

            drawable.setTint(AppConfig.getInstance().getColor());
            // When lighten is false the tint mode is not touched, so a mode set earlier stays in
            // effect.
            if (lighten)
                drawable.setTintMode(PorterDuff.Mode.LIGHTEN);
        }
    }

    public static void tintCompoundDrawablesDefault(TextView textView) {
        tintCompoundDrawables(textView, false);
    }

    public static void tintView(View view) {
        tintViewBackground(view, false);
    }

    public static void tintImage(ImageView image) {
        image.setImageTintList(themeColorStateList());
    }


    /**
     * Use this when tinting the background of a normal View object
     */
    public static void tintViewBackground(View view, boolean lighten) {
        // The list from themeColorStateList resolves to the theme color in every state.
        view.setBackgroundTintList(themeColorStateList());
        if (lighten)
            view.setBackgroundTintMode(PorterDuff.Mode.LIGHTEN);
    }

    /**
     * Modifies the existing background rather than setting a tint list; a null background is left
     * alone.
     */
    public static void tintBackgroundDrawable(View view) {
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // mutate gives this view its own drawable state, so the color filter does not
                // spread to other views sharing the same drawable resource.
                drawable = drawable.mutate();
                drawable.setColorFilter(AppConfig.getInstance().getColor(), PorterDuff.Mode.SRC_ATOP);
                view.setBackground(drawable);
            } else {
                drawable.setTint(AppConfig.getInstance().getColor());
            }
        }
    }

    public static void tintStrokeBackground(View view) {
        Drawable drawable = view.getBackground();
        // Only GradientDrawable backgrounds get a 1 dp stroke in the theme color; other background
        // types are left unchanged.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setStroke(dpToPx(App.getInstance(), 1),
                                                    AppConfig.getInstance().getColor());
        }
    }

    /**
     * Use this when tinting the progress bar drawable
     */
    public static void tintProgressBar(ProgressBar progressBar) {
        Drawable drawable = progressBar.getProgressDrawable();

        // Layers 0 and 2 get a theme color filter, while layer 1 keeps its own colors; drawables
        // that are not layered or have fewer than three layers are not changed.
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            if (layerDrawable.getNumberOfLayers() < 3)
                return;

            Drawable background = layerDrawable.getDrawable(0);
            if (background != null)
                background.setColorFilter(AppConfig.getInstance().getColor(),
                                          PorterDuff.Mode.SRC_ATOP);

            Drawable progress = layerDrawable.getDrawable(2);
            if (progress != null)
                progress.setColorFilter(AppConfig.getInstance().getColor(),
                                        PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void tintDrawable(Drawable drawable) {
        // The tint is set first, then on Lollipop and later a SRC_ATOP color filter in the same
        // color is applied on top of it.
        tintDrawableMode(drawable, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setColorFilter(AppConfig.getInstance().getColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            drawable.setTint(AppConfig.getInstance().getColor());
        }
    }

    public static void tintDrawableMode(Drawable drawable, boolean lighten) {
        drawable.setTint(AppConfig.getInstance().getColor());
        if (lighten)
            drawable.setTintMode(PorterDuff.Mode.LIGHTEN);
    }

    /**
     * Each reflective step can fail, for example a missing field or a null scroll cache on a view
     * that has not set up its scroll bars, and any such exception is printed and leaves the scroll
     * bar as it was.
     */
    public static void tintListScrollBar(ListView listView) {
        try {
            /*
            * Reflection used to get the scroll bar drawable and tint using the themes colors
            * */
            Field scrollCacheField = View.class.getDeclaredField("mScrollCache");
            scrollCacheField.setAccessible(true);
            Object scrollCache = scrollCacheField.get(listView);
            Field scrollBarField = scrollCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(scrollCache);
            Method method = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable",
                                                                   Drawable.class);
            method.setAccessible(true);
            Drawable drawableObj = App.getInstance().getResources().getDrawable(
                R.drawable.scroll_tintable);
            // The drawable is tinted before it is handed to setVerticalThumbDrawable, so the thumb
            // appears in the theme color.
            TintHelper.tintDrawable(drawableObj);
            method.invoke(scrollBar, drawableObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reflective path as tintListScrollBar, applied to a ScrollView; any failure is printed
     * and the scroll bar keeps its default thumb.
     */
    public static void tintScrollViewScrollBar(ScrollView scrollView) {
        try {
            /*
            * Reflection used to get the scroll bar drawable and tint using the themes colors
            * */
            Field scrollCacheField = View.class.getDeclaredField("mScrollCache");
            scrollCacheField.setAccessible(true);
            Object scrollCache = scrollCacheField.get(scrollView);
            Field scrollBarField = scrollCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(scrollCache);
            Method method = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable",
                                                                   Drawable.class);
            method.setAccessible(true);
            Drawable drawableObj = App.getInstance().getResources().getDrawable(
                R.drawable.scroll_tintable);
            TintHelper.tintDrawable(drawableObj);
            method.invoke(scrollBar, drawableObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects state sets and colors in call order; index i of stateSets pairs with index i of
     * stateValues, and that order decides which entry wins when several match.
     */
    private static class ColorStateListBuilder {

        List<Integer> stateValues = new ArrayList<>();
        List<int[]> stateSets = new ArrayList<>();

        /**
         * Returns this so addState calls can be chained.
         */
        public ColorStateListBuilder addState(int[] stateSet, int value) {
            stateSets.add(stateSet);
            stateValues.add(value);
            return this;
        }

        public ColorStateList build() {
            return new ColorStateList(toNestedArray(stateSets), toIntArray(stateValues));
        }

        private int[][] toNestedArray(List<int[]> integers) {
            // Each row is allocated with length 1 and then replaced by the stored array, so rows
            // keep their own lengths, e.g. an empty fallback set stays length 0.
            int[][] ret = new int[integers.size()][1];
            int i = 0;
            for (int[] n : integers) {
                ret[i++] = n;
            }
            return ret;
        }

        /**
         * Unboxes each stored color into a primitive array in the same order as the state sets.
         */
        private int[] toIntArray(List<Integer> integers) {
            int[] ret = new int[integers.size()];
            int i = 0;
            for (Integer n : integers) {
                ret[i++] = n;
            }
            return ret;
        }
    }
}
