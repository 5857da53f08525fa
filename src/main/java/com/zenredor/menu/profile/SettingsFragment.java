/*
 * Builds the profile settings screen, with rows for about, tutorial, feedback email, sharing and
 * sign-out, plus a delete-account button and a version label. `initViews` finds every view and
 * attaches a click handler to each row. It also starts a background fetch of tutorial cards that
 * decides whether the tutorial row is shown, and finally fills in the texts and fonts. Deleting
 * and signing out both go through a two-button confirmation dialog whose right button acts. For
 * delete, that button calls `deleteAccount`, which makes a server request and logs out only after
 * success. For sign-out, it logs out directly. Failed delete requests offer a retry that runs the
 * same request again.
 */
package com.zenredor.menu.profile;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.base.BaseFragment;
import com.zenredor.tutorial.TutorialActivity;
import com.zenredor.util.AppConfig;
import com.zenredor.util.DialogHelper;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.Card;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.EmailUtils;
import dk.taltaren.utils.Logger;
import dk.taltaren.utils.ToastUtil;
import dk.taltaren.widgets.alert.NAlertDialog;
import dk.taltaren.widgets.alert.config.AlertClickListener;
import dk.taltaren.widgets.alert.config.NAlertDialogOptions;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingsFragment extends BaseFragment {

    /**
     * `populateTexts` and `applyTextStyles` use these fields, so both must run after `initViews`
     * has assigned them.
     */
    private TextView aboutUsText, feedbackText, signOutText, versionText, shareText,
            toolbarTitle, tutorialText;
    private LinearLayout aboutUsRow, feedbackRow, signOutRow, backArrowRow, shareRow, tutorialRow;
    private Button deleteButton;

    @Override
    public void initViews(View v) {

        Toolbar toolbar = (Toolbar)v.findViewById(R.id.toolbar);
        toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);

        aboutUsText = (TextView)v.findViewById(R.id.section_about_us_tv);
        feedbackText = (TextView)v.findViewById(R.id.section_user_feedback_tv);
        signOutText = (TextView)v.findViewById(R.id.section_sign_out_tv);
        versionText = (TextView)v.findViewById(R.id.settings_version_number);
        shareText = (TextView)v.findViewById(R.id.section_shareapp_tv);
        deleteButton = (Button)v.findViewById(R.id.settings_delete_btn);

        aboutUsRow = (LinearLayout)v.findViewById(R.id.section_about_us);
        feedbackRow = (LinearLayout)v.findViewById(R.id.section_user_feedback);
        signOutRow = (LinearLayout)v.findViewById(R.id.section_sign_out);
        backArrowRow = (LinearLayout)v.findViewById(R.id.toolbar_back_arrow_ll);
        shareRow = (LinearLayout)v.findViewById(R.id.section_shareapp_ll);
        tutorialRow = (LinearLayout)v.findViewById(R.id.section_tutorial_ll);
        tutorialText = (TextView)v.findViewById(R.id.section_tutorial_tv);

        tutorialText.setText(App.appData.getTranslation().myProfileTutorialTitle);
        deleteButton.setText(App.appData.getTranslation().editProfileDeleteAccount);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Touching outside cannot cancel the dialog, so the user has to choose a button.
                // In `setTexts` the order is title, message, left label, right label, so the left
                // button is cancel and does nothing, and the right button is delete.
                NAlertDialogOptions options = new NAlertDialogOptions();
                options.setCanceledOnTouchOutside(false);
                options.setTypefaces(App.fontBold, App.fontRegular, App.fontBold);
                options.setTheme(R.layout.dialog_two_buttons_red_confirm);

                options.setTexts(App.appData.getTranslation().editProfileDeleteAccount, App.appData.getTranslation().editProfileConfirmDeleteAccount,
                        App.appData.getTranslation().utilCancel, App.appData.getTranslation().utilDelete);

                NAlertDialog dialog = new NAlertDialog(getActivity(), options, new AlertClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        deleteAccount();
                    }
                });
                dialog.applyOptions();
                dialog.show();
            }
        });

        backArrowRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the fragment manager's back stack directly, while `AboutFragment`
                // closes itself through the main activity.
                getFragmentManager().popBackStack();
            }
        });

        aboutUsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutFragment fragment = new AboutFragment();
                // The about screen is added on top of this one, with "Bottom" passed for both
                // animation arguments.
                getMainActivity().addFragmentWithAnimation(fragment, null, AboutFragment.class.getName(), "Bottom", "Bottom");
            }
        });

        tutorialRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TutorialActivity.class);
                startActivity(intent);
            }
        });

        feedbackRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an email composer filled with the translated address, subject and body
                // text. The final argument is passed as null.
                EmailUtils.sendEmail(getActivity(), App.appData.getTranslation().feedbackEmailAddress,
                        App.appData.getTranslation().feedbackEmailSubject, App.appData.getTranslation().feedbackEmailBodyPrefill, null);
            }
        });

        shareRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = "https://shareapp.example";
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);

                // Share through the Facebook app if installed, otherwise through the web sharer
                boolean facebookAppFound = false;
                // This lists every activity that can handle the plain-text send intent. The first
                // one whose lower-cased package name starts with the prefix is pinned with
                // `setPackage`, so that app opens directly instead of a chooser. The loop stops at
                // the first match.
                List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                        shareIntent.setPackage(info.activityInfo.packageName);
                        facebookAppFound = true;
                        break;
                    }
                }
                if (!facebookAppFound) {
                    // If no match is found, the send intent is replaced with a view intent for the
                    // web sharer page, with the link appended as its query parameter.
                    String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + link;
                    shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

                }
                startActivity(shareIntent);
            }
        });

        signOutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialog();
            }
        });

        // The request runs on a new thread and results come back on the main thread, so `onNext`
        // can change view visibility. Because the result is posted to the main thread, it cannot
        // arrive before `initViews` returns. Errors and completion are ignored, so after a failure
        // the row keeps the visibility set in its layout.
        ApiClient.getInstance().getEndpoints().getTutorialCards().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataList<Card>>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(DataList<Card> cardDataList) {
                        updateTutorialVisibility(cardDataList);
                    }

                    public void updateTutorialVisibility(DataList<Card> cardDataList) {
                        // A null list, null data or zero cards hides the row. One or more cards
                        // shows it.
                        if (cardDataList == null || cardDataList.data == null ||
                                cardDataList.data.size() == 0) {
                            tutorialRow.setVisibility(View.GONE);
                        } else {
                            tutorialRow.setVisibility(View.VISIBLE);
                        }
                    }
                });

        populateTexts();
        applyTextStyles();
    }

    private void deleteAccount() {
        // Retrofit delivers these callbacks on the main thread. A non-success HTTP response logs
        // its message and shows the connection-error dialog, whose retry calls `deleteAccount`
        // again with a fresh request. A success shows the completion toast and logs out.
        // `getActivity` is checked on each path because the fragment may have been detached by the
        // time the response arrives. If it has, nothing is shown and no logout happens.
        ApiClient.getInstance().getEndpoints().postDeleteuser().enqueue(new Callback<GenericResponse<MessageResponse>>() {
            @Override
            public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                if (!response.isSuccessful()) {
                    Logger.debug("", response.message());
                    if (getActivity() != null)
                        DialogHelper.showConnectionErrorDialog(getActivity(), false, new DialogHelper.RetryCallback() {
                            @Override
                            public void onRetry() {
                                deleteAccount();
                            }
                        });
                } else {
                    if (getActivity() != null) {
                        ToastUtil.showToast(getActivity(), App.appData.getTranslation().editProfileDeleteCompleted);
                        getMainActivity().logout();
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable e) {
                // A network-level failure gets the same retry dialog. There is no retry limit:
                // each retry is a new request that can fail and offer retry again.
                if (getActivity() != null)
                    DialogHelper.showConnectionErrorDialog(getActivity(), false, new DialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            deleteAccount();
                        }
                    });
            }
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.profile_settings_fragment;
    }

    /**
     * Same dialog setup as delete, but the title is null. The right button logs out straight away
     * without any server request.
     */
    private void showLogoutDialog() {
        NAlertDialogOptions options = new NAlertDialogOptions();
        options.setCanceledOnTouchOutside(false);
        options.setTypefaces(App.fontBold, App.fontRegular, App.fontBold);
        options.setTheme(R.layout.dialog_two_buttons_red_confirm);

        options.setTexts(null, App.appData.getTranslation().myProfileLogoutAlert,
                App.appData.getTranslation().utilCancel,
                App.appData.getTranslation().myProfileLogout);

        NAlertDialog dialog = new NAlertDialog(getActivity(), options, new AlertClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                getMainActivity().logout();
            }
        });
        dialog.applyOptions();
        dialog.show();
    }

    private void populateTexts() {
        toolbarTitle.setText(App.appData.getTranslation().myProfileSettingsHeader);
        aboutUsText.setText(App.appData.getTranslation().settingsAboutUs);
        feedbackText.setText(App.appData.getTranslation().settingsUserFeedback);
        shareText.setText(App.appData.getTranslation().myProfileShareTitle);
        signOutText.setText(App.appData.getTranslation().settingsLogout);
        // Non-production builds get a " Dev" suffix on the version
        if (AppConfig.getInstance().isProduction)
            versionText.setText("v".concat("1.1.44"));
        else
            versionText.setText("v".concat("1.1.44").concat(" Dev"));
    }

    private void applyTextStyles() {
        // Titles and row labels get the bold typeface and the version label the regular one. The
        // delete button is not styled here.
        FontApplier.applyTypeface(App.fontBold, new TextView[]{toolbarTitle, aboutUsText, feedbackText, signOutText, shareText, tutorialText});
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{versionText});
    }

}
