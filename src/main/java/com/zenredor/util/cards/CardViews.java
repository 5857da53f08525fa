/*
 * Fills the card sections of a user profile view: common connections in a horizontal list, common
 * communities as a grid of text tags, a job titles container, and a button to remove a handshake.
 * The bind methods look up their views by id inside the given content view, and most of them
 * return early when any argument is null. Removing a handshake goes from the button click to a
 * confirmation dialog, then to an asynchronous delete-connection request. On HTTP success that
 * request calls the listener's onComplete, and on error or failure it shows an error dialog whose
 * retry starts the request again. Dialogs use MainFragmentActivity.getInstance() as their host, so
 * the removal does nothing while that instance is null.
 */
package com.zenredor.util.cards;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.util.DialogHelper;
import com.zenredor.util.adapters.ConnectionAdapter2;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.CommonContainer;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.zenredor.util.retrofit.models.UserProfile;
import com.remode.R;

import dk.taltaren.controllers.AppConfigurator;
import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;
import dk.taltaren.widgets.alert.NAlertDialog;
import dk.taltaren.widgets.alert.config.AlertClickListener;
import dk.taltaren.widgets.alert.config.NAlertDialogOptions;
import dk.taltaren.widgets.edgeeffect.NEdgeEffectHorizontalListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardViews {

    /**
     * Full class name, used as the log tag for unsuccessful delete responses.
     */
    public static final String TAG = CardViews.class.getName();

    /**
     * Called only after the delete-connection request returns an HTTP success code.
     */
    public interface RemoveHandshakeListener {
        void onComplete();
    }

    public static void bindConnectionsCard(final Context context, final UserProfile profile,
                                           final View contentView) {
        if (context == null
            || profile == null
            || contentView == null)
            return;

        // The list view is looked up inside connectionsLayout, while the header and number text
        // views come from contentView.
        RelativeLayout connectionsLayout = (RelativeLayout) contentView.findViewById(
            R.id.layout_card_connections_fl);
        TextView headerTextView = (TextView) contentView.findViewById(
            R.id.layout_card_connections_label_tv);
        TextView connectionNumberTextView = (TextView) contentView.findViewById(
            R.id.layout_card_connections_number_tv);
        headerTextView.setText(App.appData.getTranslation().profileSectionHeaderCommonHandshakes);

        FontApplier.getInstance().applyFontStyle('b', headerTextView, connectionNumberTextView);

        NEdgeEffectHorizontalListView connectionsList =
            (NEdgeEffectHorizontalListView) connectionsLayout.findViewById(
                R.id.layout_card_connections_lv);
        // The 16 dp divider is converted with the display density and truncated, e.g. density 2.75
        // gives 44 px.
        float density = context.getResources().getDisplayMetrics().density;
        connectionsList.setDividerWidth((int) (density * 16f));
        ConnectionAdapter2 connectionAdapter = new ConnectionAdapter2(context,
                                                                      profile.getCommonConnections());
        connectionAdapter.notifyDataSetChanged();
        connectionsList.setAdapter(connectionAdapter);
        // The count shown is the adapter's own count, so it always matches the number of items the
        // list can display.
        connectionNumberTextView.setText(String.valueOf(connectionAdapter.getCount()));

        // A count of zero hides the whole connections layout; otherwise it is made visible again,
        // which covers a view reused after an empty bind.
        if (connectionAdapter.getCount() <= 0)
            connectionsLayout.setVisibility(View.GONE);
        else
            connectionsLayout.setVisibility(View.VISIBLE);
    }

    public static void bindSkillsCard(final Context context, final UserProfile profile,
                                      final View contentView) {
        if (context == null
            || profile == null
            || contentView == null)
            return;

        final RelativeLayout skillsLayout = (RelativeLayout)
            contentView.findViewById(R.id.layout_card_skills_fl);
        final TextView headerTextView = (TextView)
            contentView.findViewById(R.id.layout_card_skills_label_tv);
        final TextView commonSkillsTextView = (TextView)
            contentView.findViewById(R.id.layout_card_skills_number_tv);
        final GridLayout tagGridLayout = (GridLayout)
            contentView.findViewById(R.id.layout_card_skills_gl);

        headerTextView.setText(App.appData.getTranslation().profileSectionHeaderCommonCommunities);
        // A null container list shows "0" here, and the grid below is then not touched.
        commonSkillsTextView.setText(
            profile.getCommonContainers() == null ? "0"
                                                  : String.valueOf(profile.getCommonContainers()
                                                                       .size()));

        FontApplier.getInstance().applyFontStyle('b', headerTextView, commonSkillsTextView);

        // Each bind stores false under this tag key and resets the height to wrap content, so the
        // card sizes to its tags.
        skillsLayout.setTag(R.id.action_bar_activity_content, false);
        skillsLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        View gradientView = contentView.findViewById(R.id.layout_card_skills_gradient_fl);
        gradientView.setVisibility(View.GONE);

        if (profile.getCommonContainers() != null) {
            // Existing tags are cleared before the new ones are added, so rebinding does not
            // duplicate them; this only happens when the list is non-null.
            tagGridLayout.removeAllViews();
            for (CommonContainer skill : profile.getCommonContainers()) {
                TextView textView = new TextView(context);
                // Each tag's base width is half the screen minus 50 dp, and the layout width adds
                // 15 dp to it; if dpToPx(50f) returns 150 and dpToPx(15f) returns 45, a 1080 px
                // screen gives 390 + 45 = 435 px.
                int textViewWidth = (AppConfigurator.screenWidth / 2) - AppConfigurator.dpToPx(50f);
                textView.setPadding(AppConfigurator.dpToPx(10f), 0, AppConfigurator.dpToPx(10f),
                                    0);
                textView.setGravity(Gravity.CENTER);
                // A fixed two-line height with end ellipsis keeps every tag the same height,
                // however long the name is.
                textView.setLines(2);
                textView.setMaxLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(skill.getName());
                // getDimension already returns pixels, so the size is applied in px units to avoid
                // scaling it a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                     context.getResources().getDimension(
                                         R.dimen.text_size_skills));
                textView.setTextColor(context.getResources().getColor(R.color.black));
                textView.setBackgroundResource(R.drawable.shape_gray_cornered);

                FontApplier.getInstance().applyFontStyle('r', textView);

                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = textViewWidth + AppConfigurator.dpToPx(15f);
                layoutParams.setMargins(AppConfigurator.dpToPx(5f),
                                        AppConfigurator.dpToPx(5f),
                                        AppConfigurator.dpToPx(5f),
                                        AppConfigurator.dpToPx(5f));
                // Columns are left undefined so GridLayout places tags in order, with weight 1
                // sharing spare column width.
                layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1);
                layoutParams.height = AppConfigurator.dpToPx(38f);
                layoutParams.setGravity(Gravity.FILL);

                textView.setLayoutParams(layoutParams);
                tagGridLayout.addView(textView);
            }
        }
    }

    /**
     * Returns early on any null argument, finds the job titles views and empties the list
     * container.
     */
    public static void bindJobTitlesCard(Context context, UserProfile profile, View contentView) {
        if (context == null
            || profile == null
            || contentView == null)
            return;

        RelativeLayout jobTitleLayout = (RelativeLayout)
            contentView.findViewById(R.id.layout_card_job_titles_rl);
        LinearLayout jobTitleListView = (LinearLayout)
            contentView.findViewById(R.id.layout_card_job_titles_ll);
        // An exception while clearing the container is logged and not rethrown, so the bind still
        // completes.
        try {
            jobTitleListView.removeAllViews();
        } catch (Exception e) {
            Logger.error(CardViews.class.getSimpleName(), e);
        }
        TextView headerTextView = (TextView)
            contentView.findViewById(R.id.layout_card_job_titles_header_tv);
        TextView jobTitleNumberTextView = (TextView)
            contentView.findViewById(R.id.layout_card_job_titles_number_tv);
    }

    /**
     * The content view and its views are used without a null check, unlike the other bind methods.
     */
    public static void bindRemoveHandshakeButton(
        final UserProfile profile, int connectionStatus,
        View contentView, final RemoveHandshakeListener listener
    ) {
        Button removeHandshakeButton = (Button)
            contentView.findViewById(R.id.layout_card_remove_handshake_btn);
        LinearLayout linkedInLayout = (LinearLayout)
            contentView.findViewById(R.id.layout_card_linkedin_fl);
        Button connectButton = (Button)
            contentView.findViewById(R.id.layout_card_connect_btn);
        View divider = contentView.findViewById(R.id.below_buttons_divider_v);

        // For status 2 the LinkedIn layout, the remove button and the divider are shown and the
        // click is wired up; for any other status only the remove button is hidden.
        if (connectionStatus == 2) {
            linkedInLayout.setVisibility(View.VISIBLE);
            removeHandshakeButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            removeHandshakeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // profile is captured, so its user id is read at click time, not at bind time.
                    showRemoveHandshakeDialog(profile.getUserId(), listener);
                }
            });
            FontApplier.getInstance().applyFontStyle('b', removeHandshakeButton);
        } else {
            removeHandshakeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a two-button confirmation dialog from translated texts; only the right button leads
     * to the removal request.
     */
    private static void showRemoveHandshakeDialog(final long userId, final RemoveHandshakeListener listener) {
        NAlertDialogOptions options = new NAlertDialogOptions();
        // Tapping outside does not close the dialog, so the user must choose one of the two
        // buttons.
        options.setCanceledOnTouchOutside(false);
        options.setTheme(R.layout.dialog_two_buttons_themed_confirm);
        options.setTypefaces(App.fontBold, App.fontRegular, App.fontBold);
        options.setTexts(App.appData.getTranslation().profileRemoveHandshakeAlertTitle,
                         App.appData.getTranslation().profileRemoveHandshakeAlertMessage,
                         App.appData.getTranslation().utilCancel,
                         App.appData.getTranslation().utilYes);

        NAlertDialog dialog =
            new NAlertDialog(MainFragmentActivity.getInstance(), options, new AlertClickListener() {
                @Override
                public void onLeftClick() {}

                @Override
                public void onRightClick() {
                    removeHandshake(userId, listener);
                }
            });

        dialog.applyOptions();
        dialog.show();
    }

    private static void removeHandshake(final long userId, final RemoveHandshakeListener listener) {
        // With no activity instance, no request is sent, and the listener is not called.
        if (MainFragmentActivity.getInstance() != null) {
            // The progress dialog has no title or message and is indeterminate.
            final ProgressDialog progressDialog = ProgressDialog.show(MainFragmentActivity
                                                                          .getInstance(),
                                                                      null,
                                                                      null, true);
            // The request is queued asynchronously, and the result arrives in onResponse or
            // onFailure.
            ApiClient.getInstance().getEndpoints().postDeleteConnection(userId).enqueue(
                new Callback<GenericResponse<MessageResponse>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<MessageResponse>> call,
                                           Response<GenericResponse<MessageResponse>> response) {
                        // The progress dialog is dismissed first on every HTTP response, whether
                        // it succeeded or not.
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        // isSuccessful checks only the HTTP status code range; the response body
                        // is not examined before onComplete is called.
                        if (!response.isSuccessful()) {
                            if (MainFragmentActivity.getInstance() != null) {
                                DialogHelper.showConnectionErrorDialog(MainFragmentActivity
                                                                           .getInstance(), true,
                                                                       new DialogHelper.RetryCallback() {
                                                                           @Override
                                                                           public void onRetry() {
                                                                               // A retry calls removeHandshake again, which shows a
                                                                               // new progress dialog and sends a new request with
                                                                               // the same user id and listener.
                                                                               removeHandshake(
                                                                                   userId,
                                                                                   listener);
                                                                           }
                                                                       });
                                // The server's status message is logged only when the activity is
                                // still available to show the error dialog.
                                Logger.debug(TAG, response.message());
                            }
                        } else {
                            if (listener != null)
                                listener.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<MessageResponse>> call,
                                          Throwable t) {
                        // For a network or conversion failure, the progress dialog is dismissed
                        // and the retry dialog shown only while the activity instance exists.
                        if (MainFragmentActivity.getInstance() != null) {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            DialogHelper.showConnectionErrorDialog(MainFragmentActivity.getInstance(), true, new DialogHelper.RetryCallback() {
                                @Override
                                public void onRetry() {
                                    removeHandshake(userId, listener);
                                }
                            });
                        }
                    }
                });
        }
    }
}
