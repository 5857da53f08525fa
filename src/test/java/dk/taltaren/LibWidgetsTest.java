/*
 * A Robolectric test that starts a real Activity and checks, one widget at a time, what each shows
 * after calls or touches. It covers button alpha and tint, progress-button layout, pages kept by
 * the infinite pager, link drawing, the edge-effect row's children and margins, and the scroll
 * view's glow colour. The two helpers supply a touch event and a button that is sized and has a
 * readable background.
 */
package dk.taltaren;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.remode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import dk.taltaren.controllers.web.NURLSpanNoUnderline;
import dk.taltaren.widgets.buttons.NAutoSelectedStateButtonAlpha;
import dk.taltaren.widgets.buttons.NAutoSelectedStateButtonDark;
import dk.taltaren.widgets.buttons.NAutoSelectedStateButtonWhite;
import dk.taltaren.widgets.buttons.NButton;
import dk.taltaren.widgets.buttons.NProgressButton;
import dk.taltaren.widgets.edgeeffect.NEdgeEffectHorizontalListView;
import dk.taltaren.widgets.edgeeffect.NEdgeEffectScrollView;
import dk.taltaren.widgets.infinitefragmentpager.NInfiniteViewPager;

/** T3: the widgets the app's screens do not already exercise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LibWidgetsTest {

    /**
     * Builds an event at (x, 10) with zero timestamps and no meta state. A y of 10 lies inside the
     * 60-px height that sized gives, so only x decides whether the touch is inside the button.
     */
    private static MotionEvent touch(int action, float x) {
        return MotionEvent.obtain(0, 0, action, x, 10, 0);
    }

    /**
     * The GradientDrawable gives a background whose alpha and colour filter can be read back. Four
     * different padding values make any mixed-up side visible. The 200x60 bounds let a touch at x
     * 500 fall outside.
     */
    private static <B extends NButton> B sized(B button) {
        button.setBackgroundDrawable(new GradientDrawable());
        button.setPadding(1, 2, 3, 4);
        button.layout(0, 0, 200, 60);
        return button;
    }

    @Test
    public void widgetsFollowTheirRules() {
        // setup() drives the activity to resumed, so the widgets get a live context and a window
        // to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Disabled buttons draw at 70% and keep their padding; enabling restores them.
        NButton plain = sized(new NButton(activity));
        plain.setEnabled(false);
        // 178 is 70% of full alpha: 255 × 0.7 = 178.5, which truncates to 178.
        assertEquals(178, plain.getBackground().getAlpha());
        assertEquals(1, plain.getPaddingLeft());
        assertEquals(2, plain.getPaddingTop());
        plain.setEnabled(true);
        assertEquals(255, plain.getBackground().getAlpha());
        // Checks that the attribute-set constructor applies the disabled look too, not only
        // setEnabled.
        NButton fromLayout = new NButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.enabled, "false").build());
        assertFalse(fromLayout.isEnabled());
        assertEquals(178, fromLayout.getBackground().getAlpha());

        // Pressed looks: dark / white top while held; a move outside ends the press for good.
        NButton dark = sized(new NAutoSelectedStateButtonDark(activity));
        dark.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        // The expected tint is black at alpha 76, about 30% of 255, drawn SRC_ATOP so it only
        // darkens the background's own pixels.
        assertEquals(new PorterDuffColorFilter(Color.argb(76, 0, 0, 0), PorterDuff.Mode.SRC_ATOP), dark.getBackground().getColorFilter());
        // x 500 is past the 200-px right edge, so the press ends. The later move back to x 20 must
        // not bring the tint back.
        dark.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 500));
        assertNull(dark.getBackground().getColorFilter());
        dark.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20));
        assertNull(dark.getBackground().getColorFilter());
        NButton white = sized(new NAutoSelectedStateButtonWhite(activity));
        white.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        assertEquals(new PorterDuffColorFilter(Color.argb(76, 255, 255, 255), PorterDuff.Mode.SRC_ATOP), white.getBackground().getColorFilter());
        NButton alpha = sized(new NAutoSelectedStateButtonAlpha(activity));
        alpha.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        // The alpha variant dims to the same 178 as a disabled button and goes back to 255 on
        // ACTION_UP. The padding checks that follow show the change leaves padding alone.
        assertEquals(178, alpha.getBackground().getAlpha());
        alpha.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10));
        assertEquals(255, alpha.getBackground().getAlpha());
        assertEquals(3, alpha.getPaddingRight());
        assertEquals(4, alpha.getPaddingBottom());

        // Progress button: the button fills the frame, the spinner sits centred on top of it.
        NProgressButton progressButton = new NProgressButton(activity);
        progressButton.getProgressBar().setVisibility(View.VISIBLE);
        // measure must come before layout, or the children keep zero size. Exact 300x80 specs make
        // the centre maths fixed: 300 / 2 = 150 and 80 / 2 = 40.
        progressButton.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        progressButton.layout(0, 0, 300, 80);
        assertEquals(300, progressButton.getNButton().getWidth());
        View bar = progressButton.getProgressBar();
        // Index 1 means the spinner is added after the button, so it is drawn on top of it.
        assertSame(bar, progressButton.getChildAt(1));
        assertEquals(150, (bar.getLeft() + bar.getRight()) / 2);
        assertEquals(40, (bar.getTop() + bar.getBottom()) / 2);

        // Infinite pager: nine pages are kept on each side of the current one.
        final int[] alive = new int[1];
        NInfiniteViewPager pager = new NInfiniteViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 40; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                alive[0]++;
                return page;
            }
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                alive[0]--;
            }
        });
        // Attaching the pager to the window lets it build pages when it is laid out.
        activity.setContentView(pager);
        pager.setCurrentItem(20, false);
        pager.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 320, 480);
        // 19 = 9 pages before + the current page + 9 pages after position 20. This only holds
        // because 20 − 9 = 11 and 20 + 9 = 29 both lie inside the 40 pages.
        assertEquals(19, alive[0]);

        // Links without underline, still in the link colour.
        TextPaint paint = new TextPaint();
        paint.setUnderlineText(true);
        // The link colour is set on the paint first, so the span can take its colour from it.
        paint.linkColor = Color.BLUE;
        new NURLSpanNoUnderline() { }.updateDrawState(paint);
        assertFalse(paint.isUnderlineText());
        assertEquals(Color.BLUE, paint.getColor());

        // Edge-effect row: one view per item with the divider between; it follows the adapter's changes.
        ArrayAdapter<String> items = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<String>(java.util.Arrays.asList("Anna", "Bo", "Carl")));
        NEdgeEffectHorizontalListView row = new NEdgeEffectHorizontalListView(activity);
        row.setAdapter(items);
        row.setDividerWidth(8);
        // The row holds its item views inside one LinearLayout, its child 0.
        LinearLayout inner = (LinearLayout) row.getChildAt(0);
        assertEquals(3, inner.getChildCount());
        // The first item has margin 0 and later ones have 8, so dividers only go between items:
        // three items give two gaps.
        assertEquals(0, ((LinearLayout.LayoutParams) inner.getChildAt(0).getLayoutParams()).leftMargin);
        assertEquals(8, ((LinearLayout.LayoutParams) inner.getChildAt(2).getLayoutParams()).leftMargin);
        // Adding to the adapter notifies its observers, so the row rebuilds to 4 children without
        // another setAdapter.
        items.add("Dora");
        assertEquals(4, inner.getChildCount());
        row.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"Eva"}));
        // "Finn" is added to the replaced adapter. The count staying at 1 shows the row stopped
        // following it.
        items.add("Finn");
        assertEquals(1, inner.getChildCount());

        // Edge-effect scroll view: the glow takes the given colour resource.
        NEdgeEffectScrollView scroll = new NEdgeEffectScrollView(activity);
        // The resource id is resolved to a colour through the activity's resources. Both the top
        // and the bottom glow must take it.
        scroll.setEdgeEffectColorRes(R.color.colorPrimary);
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), scroll.getTopEdgeEffectColor());
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), scroll.getBottomEdgeEffectColor());
    }
}
