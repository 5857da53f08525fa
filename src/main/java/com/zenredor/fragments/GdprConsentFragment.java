/*
 * Shows the data-consent screen and sends the user's choice to the server. onViewReady fills the
 * title, descriptions and button label from App.appData's translations. It turns the anchor tags
 * in two of those strings into tappable colored spans that open pages in a
 * TileButtonWebviewFragment, and it swallows the back key so the screen can't be left that way.
 * The toggle recolors the button through onChecked. Tapping the button sends the toggle state with
 * putConsent and closes the screen through the activity on success.
 */
package com.zenredor.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.util.AppConfig;
import com.zenredor.util.communities.TileButtonWebviewFragment;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.GdprConsent;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GdprConsentFragment extends BaseFragmentNew {

    @Bind(R.id.toolbar_title)      TextView title;
    @Bind(R.id.text)               TextView text;
    @Bind(R.id.text_consent)       TextView textConsent;
    @Bind(R.id.text_footer)        TextView textFooter;

    @Bind(R.id.start_networking_button) Button startNetworkingButton;
    @Bind(R.id.toggle)                 ToggleButton toggle;
    @Bind(R.id.progress)               ProgressBar progress;

    @Override
    public void onViewReady(View view) {
        FontApplier.applyTypeface(App.fontBold, new TextView[]{title, startNetworkingButton});
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{text, textConsent, textFooter});

        title.setText(App.appData.getTranslation().dataConsentFormTitle);
        textConsent.setText(App.appData.getTranslation().dataConsentFormButtonDescription);

        setupFooterText();

        startNetworkingButton.setText(App.appData.getTranslation().meetingsEmptyStartNetworking);

        setupConsentText();

        // Disable back button
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // rootView sees key events only while it holds focus, which is why focusable-in-touch-mode
        // and requestFocus must come first. Returning true marks an event as handled: BACK down
        // gives true, while BACK up and every other key give false and are processed normally.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * Spans are added only when both tags are present. With only the company tag, the text is
     * shown with that tag reduced to its word but without links. With no company tag, the raw
     * translation, including any privacy tag, is shown.
     */
    private void setupConsentText() {
        String theText = App.appData.getTranslation().dataConsentFormDescription;

        String part1 = "<a class=\"gdpr-link\" href=\"https://www.acme.example/\">Acme</a>";
        // linkPart1 also serves as a presence flag: it is null when the tag is absent, and
        // otherwise holds the visible word, whose length (4) sets the end of the first span.
        String linkPart1 = theText.indexOf(part1) >= 0 ? "Acme" : null;

        if (linkPart1 != null) {
            // Taken from the original text. The offset stays valid in newText because replacing
            // the tag changes nothing before it. It is shifted below when the second tag is replaced.
            int startIdx1 = theText.indexOf(part1);
            int length1 = linkPart1.length();

            String newText = theText.replace(part1, linkPart1);

            String part2 = "<a class=\"gdpr-link\" href=\"https://acme.example/privacy-policy/\">Privacy Policy</a>";
            String linkPart2 = newText.indexOf(part2) >= 0 ? "Privacy Policy" : null;

            if (linkPart2 != null) {
                // startIdx2 is searched in newText after the company tag has already been
                // collapsed, so it is correct in whichever order the two tags appear; length2 is
                // 14.
                int startIdx2 = newText.indexOf(part2);
                int length2 = linkPart2.length();

                // Moves the company offset past the second replacement by rewriting only the text
                // in front of it. Example: privacy tag at 5 and the company word at 5 + T + 6,
                // where T is the tag length; the rewritten prefix is 5 + 14 + 6 = 25 characters,
                // which is the new start. A privacy tag after the word leaves the offset
                // unchanged.
                startIdx1 = newText.substring(0, startIdx1).replace(part2, linkPart2).length();
                newText = newText.replace(part2, linkPart2);

                SpannableStringBuilder s = new SpannableStringBuilder(newText);

                // part 1
                ForegroundColorSpan color1 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
                s.setSpan(color1, startIdx1, startIdx1 + length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ClickableSpan clickable = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        openCompanyWebsite();
                    }

                    // The empty override stops ClickableSpan from applying its default underline
                    // and link color, so the look comes only from the ForegroundColorSpan.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }
                };
                s.setSpan(clickable, startIdx1, startIdx1 + length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // part 2
                ForegroundColorSpan color2 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
                s.setSpan(color2, startIdx2, startIdx2 + length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                clickable = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        openPrivacyPolicy();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }
                };
                s.setSpan(clickable, startIdx2, startIdx2 + length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                text.setText(s);
                // LinkMovementMethod sends taps on the TextView to the spans' onClick handlers;
                // without it the words are colored but not clickable.
                text.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                text.setText(newText);
            }
        } else {
            text.setText(theText);
        }
    }

    /**
     * Applies the same tag-to-link treatment to the single terms tag, whose visible text is 18
     * characters long. startIdx comes from the original text and stays valid because the
     * replacement only changes characters from that index on.
     */
    private void setupFooterText() {
        String theText = App.appData.getTranslation().dataConsentFormAgreeDescription;

        String part1 = "<a class=\"gdpr-link\" href=\"https://acme.example/terms-of-use/\">Terms & Conditions</a>";
        String linkPart1 = theText.indexOf(part1) >= 0 ? "Terms & Conditions" : null;

        if (linkPart1 != null) {
            int startIdx = theText.indexOf(part1);
            int length = linkPart1.length();

            String newText = theText.replace(part1, linkPart1);

            SpannableStringBuilder s = new SpannableStringBuilder(newText);
            ForegroundColorSpan color1 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
            s.setSpan(color1, startIdx, startIdx + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    openTermsOfUse();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                }
            };
            s.setSpan(clickable, startIdx, startIdx + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textFooter.setText(s);
            textFooter.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textFooter.setText(theText);
        }
    }

    /**
     * Each link handler pushes a new web fragment with its page's url and title in the bundle. The
     * fragment slides in from the right under a tag shared by all three consent links.
     */
    private void openCompanyWebsite() {
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://www.acme.example/");
        bundle.putString("title", "Acme");
        TileButtonWebviewFragment detailsFragment = new TileButtonWebviewFragment();
        getMainActivity().addFragmentWithAnimation(detailsFragment, bundle, "GDPR Web links", "Right", "Right");
    }

    private void openPrivacyPolicy() {
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://acme.example/privacy-policy/");
        bundle.putString("title", "Privacy Policy");
        TileButtonWebviewFragment detailsFragment = new TileButtonWebviewFragment();
        getMainActivity().addFragmentWithAnimation(detailsFragment, bundle, "GDPR Web links", "Right", "Right");
    }

    private void openTermsOfUse() {
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://acme.example/terms-of-use/");
        bundle.putString("title", "Terms & Conditions");
        TileButtonWebviewFragment detailsFragment = new TileButtonWebviewFragment();
        getMainActivity().addFragmentWithAnimation(detailsFragment, bundle, "GDPR Web links", "Right", "Right");
    }


    @Override
    public void loadData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gdpr_consent;
    }

    /**
     * Hiding the button while the progress bar shows prevents a second request before this one
     * answers; both callbacks restore the two views.
     */
    @OnClick(R.id.start_networking_button)
    public void startNetworking() {
        progress.setVisibility(View.VISIBLE);
        startNetworkingButton.setVisibility(View.GONE);

        // The value sent is the toggle state at tap time. The button stays tappable whether or not
        // the toggle is on, so false is sent when it is off.
        GdprConsent gdprConsent = new GdprConsent(toggle.isChecked());
        ApiClient.getInstance().getEndpoints().putConsent(gdprConsent).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                progress.setVisibility(View.GONE);
                startNetworkingButton.setVisibility(View.VISIBLE);
                // onBackPressed is called on the activity directly rather than as a key event, so
                // the back-key listener doesn't block it. A non-successful response only restores
                // the button and shows no error.
                if (response.isSuccessful()) {
                    // Close this consent window
                    MainFragmentActivity.getInstance().onBackPressed();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progress.setVisibility(View.GONE);
                startNetworkingButton.setVisibility(View.VISIBLE);
                showError(t);
            }
        });
    }

    /**
     * Only the button's look changes. When checked, the primary rounded shape is tinted with
     * AppConfig's color. When unchecked, the grey-purple shape is used and the tint is cleared.
     */
    @OnCheckedChanged(R.id.toggle)
    void onChecked(boolean checked) {
        if (checked) {
            startNetworkingButton.setBackgroundResource(R.drawable.shape_primary_cornered);
            startNetworkingButton.setBackgroundTintList(ColorStateList.valueOf(AppConfig.getInstance().getColor()));
        } else {
            startNetworkingButton.setBackgroundResource(R.drawable.shape_greyish_purple_cornered);
            startNetworkingButton.setBackgroundTintList(null);
        }
    }
}
