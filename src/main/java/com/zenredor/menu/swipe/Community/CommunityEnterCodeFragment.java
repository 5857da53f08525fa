/*
 * Lets the user enter a code to join a private or password community. The community id and type
 * come from the fragment arguments, as does the Group to join. initViews sets the texts for the
 * community type and keeps the submit button disabled while the field is empty. Submit then makes
 * two requests in a row. The trimmed code is posted with the community id, and the user id from
 * the returned account is then used to join the community. On success the Group is recorded as
 * joined in app data and saved. The swipe list is then reloaded, and outside MainActivity the back
 * stack is popped. communityId is set only in loadData, so loadData must run before the button is
 * clicked.
 */
package com.zenredor.menu.swipe.Community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.MainActivity;
import com.zenredor.base.BaseFragment;
import com.zenredor.menu.more.MoreFragment;
import com.zenredor.menu.swipe.SwipeFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.TintHelper;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Group;
import com.zenredor.util.retrofit.postmodels.ReferralRequest;
import com.remode.R;

import dk.taltaren.controllers.ControllerUtil;
import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityEnterCodeFragment extends BaseFragment {
    public static final String TAG = CommunityEnterCodeFragment.class.getSimpleName();
    EditText codeInput;
    /**
     * Set in loadData, not initViews, and parsed as an int on submit; a missing or non-numeric
     * value makes Integer.parseInt throw NumberFormatException.
     */
    private String communityId;
    private String communityType;
    /**
     * Group read from the "BUNDLE_CONTAINER" argument; after a successful join it is marked
     * joined, added to the stored communities and made the current community.
     */
    private Group container;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gripcode_enter;
    }

    @Override
    public void initViews(View view) {
        //Toolbar
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.gripenter_toolbar);
        toolbar.setTitle("  " + App.appData.getTranslation().privateCommunityPopupTitle);

        // getChildAt returns null when the toolbar has fewer than two children, so the bold font
        // is applied only when a view exists at index 1.
        TextView toolbarTitle = (TextView) toolbar.getChildAt(1);
        if (toolbarTitle != null) {
            FontApplier.applyTypeface(App.fontBold, new TextView[]{toolbarTitle});
        }

        //Close Button
        View closeButton = toolbar.findViewById(R.id.toolbar_close_ibtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before popping so it does not stay open over the screen
                // underneath.
                ControllerUtil.hideKeyboard(getActivity());
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        final TextView descriptionView = (TextView) view.findViewById(R.id.gripenter_tv);
        codeInput = (EditText) view.findViewById(R.id.gripenter_et);
        final TextView errorText = (TextView) view.findViewById(R.id.gripenter_error_tv);
        final Button submitButton = (Button) view.findViewById(R.id.gripenter_btn);

        codeInput.setTextColor(AppConfig.getInstance().getColor());
        // This is set on the activity's window, not the fragment, so the window resizes when the
        // keyboard opens and the setting stays after this screen closes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        descriptionView.setText(App.getInstance().appData.getTranslation().privateCommunityPopupDescription);
        submitButton.setText(App.getInstance().appData.getTranslation().privateCommunityPopupEnterButton);
        codeInput.setHint(App.getInstance().appData.getTranslation().privateCommunityPopupCodeHint);

        // Arguments are required here; if none were set, data is null and getString throws.
        Bundle data = getArguments();
        communityType = data.getString("communityType");
        container = (Group) data.getSerializable("BUNDLE_CONTAINER");

        // Only "password", in any letter case, switches to the password texts; a missing or other
        // type keeps the private-community texts set above.
        if (communityType != null) {
            if (communityType.equalsIgnoreCase("password")) {
                toolbar.setTitle("  " + App.getInstance().appData.getTranslation().passwordCommunityPopupTitle);

                descriptionView.setText(App.getInstance().appData.getTranslation().passwordCommunityPopupDescription);
                submitButton.setText(App.getInstance().appData.getTranslation().passwordCommunityPopupEnterButton);
                codeInput.setHint(App.getInstance().appData.getTranslation().passwordCommunityPopupCodeHint);
            }
        }

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // DO NOTHING
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // DO NOTHING
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit hides the error left by a previous failed submit.
                errorText.setVisibility(View.INVISIBLE);
                // The check uses the raw length, so whitespace-only input enables the button; the
                // click handler trims it and then does nothing.
                if (editable.length() >0){
                    submitButton.setEnabled(true);
                }
                else{
                    submitButton.setEnabled(false);
                }
            }
        });

        errorText.setVisibility(View.INVISIBLE);

        submitButton.setBackgroundTintList(TintHelper.themeBackgroundStateList());
        // The button starts disabled and is enabled by the text watcher once the field has text.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String gripAnswer = codeInput.getText().toString().trim();

                // A blank or whitespace-only code sends no request.
                if (!StringUtils.isBlank(gripAnswer)) {
                    // The button is disabled so a second request cannot start while this one runs.
                    // No callback re-enables it, so after an error the user must edit the code,
                    // and afterTextChanged turns it back on.
                    submitButton.setEnabled(false);

                    ApiClient.getInstance().getEndpoints().postRefcode(Integer.parseInt(communityId), new ReferralRequest(gripAnswer)).enqueue(new Callback<GenericResponse<Account>>() {
                        @Override
                        public void onResponse(Call<GenericResponse<Account>> call, final Response<GenericResponse<Account>> response) {
                            if (!response.isSuccessful()) {
                                // The generic message is set first and replaced for 404. For
                                // example, a 404 shows gripLoginIncorrect and a 500 shows
                                // gripLoginCodeNotFound.
                                errorText.setText(App.appData.getTranslation().gripLoginCodeNotFound);
                                if (response.code() == 404){
                                    errorText.setText(App.appData.getTranslation().gripLoginIncorrect);
                                }
                                errorText.setVisibility(View.VISIBLE);
                            } else {
                                // The second request joins using the user id from the account the
                                // referral call returned; it runs only after the code was
                                // accepted.
                                ApiClient.getInstance().getEndpoints().putContainerJoin(response.body().data.getUserId()).enqueue(new Callback<GenericResponse<Group>>() {
                                    @Override
                                    public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {
                                        if (!response.isSuccessful()) {
                                            Logger.debug(TAG, response.message());

                                            // The response can arrive after the fragment's view is
                                            // gone, so the error text is updated only while a view
                                            // exists.
                                            if (getView() != null) {
                                                errorText.setText(App.appData.getTranslation().gripLoginCodeNotFound);
                                                if (response.code() == 404){
                                                    errorText.setText(App.appData.getTranslation().gripLoginIncorrect);
                                                }
                                                errorText.setVisibility(View.VISIBLE);
                                            }
                                            return;
                                        }

                                        // The local state changes come before saveData, so the
                                        // saved data includes the joined flag, the new community,
                                        // the user's group and the current community.
                                        container.setHasJoined(true);
                                        App.getInstance().appData.getCommunities().add(container);
                                        App.getInstance().getCurrentUser().addGroup(container.getGroupId());

                                        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent("LOCALBROADCAST_SWIPE_FRAGMENT_CLEAR_LIST"));
                                        App.getInstance().appData.setCurrentCommunity(container);
                                        App.getInstance().saveData();

                                        //SUPER HACK Refill
                                        SwipeFragment.getInstance().showAllCards = true;
                                        // Both flags are set before loadData so that the reload
                                        // shows all cards and all communities.
                                        SwipeFragment.getInstance().showAllCommunities = true;
                                        SwipeFragment.getInstance().loadData();

                                        // Outside MainActivity, the back stack is popped up to and
                                        // including the SwipeFragment.logTag or MoreFragment.TAG entry. Inside
                                        // MainActivity this screen stays.
                                        if (getActivity() != null && !(getActivity() instanceof MainActivity)) {
                                            getActivity().getSupportFragmentManager().popBackStack(SwipeFragment.logTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            getActivity().getSupportFragmentManager().popBackStack(MoreFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {
                                        // On a network failure of the join call, the
                                        // incorrect-code text is shown. Outside MainActivity, only
                                        // the SwipeFragment.logTag entry is popped, not the
                                        // MoreFragment.TAG entry.
                                        if (getView() != null) {
                                            errorText.setText(App.appData.getTranslation().gripLoginIncorrect);
                                            errorText.setVisibility(View.VISIBLE);
                                        }

                                        if (getActivity() != null && !(getActivity() instanceof MainActivity)) {
                                            getActivity().getSupportFragmentManager().popBackStack(SwipeFragment.logTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Call<GenericResponse<Account>> call, Throwable t) {
                            // A failure of the first request shows the incorrect-code text only
                            // while the view exists and always logs the throwable's message.
                            if (getView() != null) {
                                errorText.setText(App.appData.getTranslation().gripLoginIncorrect);
                                errorText.setVisibility(View.VISIBLE);
                            }

                            Logger.debug(TAG, t.getMessage());
                        }
                    });
                }
            }
        });

        FontApplier.applyTypeface(App.fontRegular, new TextView[]{descriptionView, codeInput, errorText, submitButton});
    }

    @Override
    public void loadData() {
        // The keyboard is closed when the screen loads. communityId is read here from the same
        // arguments initViews uses.
        ControllerUtil.setKeyboardVisible(getActivity(), codeInput, false);
        Bundle data = getArguments();
        communityId = data.getString("communityId");
        communityType = data.getString("communityType");
    }

    @Override
    public void onPause() {
        // The keyboard is hidden through the main activity before the pause passes on, so it does
        // not stay open when the screen is left.
        ControllerUtil.hideKeyboard(getMainActivity());
        super.onPause();
    }
}
