/*
 * Shows a bottom-anchored action sheet for one community with cancel, invite-network, leave and
 * deactivate rows, each shown or hidden according to app configuration, membership and ownership.
 * Invite closes the sheet and opens a CommunityShareDialog with a filled-in message. Leave passes
 * the community to the LeaveListener the caller supplied. Deactivate closes the sheet, asks for
 * confirmation and sends a delete request; on success a second alert appears whose OK button
 * resets the swipe selection and refreshes the owning fragment. setListener must be called before
 * the leave row can be tapped, because the click handler uses the listener without a null check.
 */
package com.zenredor.menu.swipe.Community;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.menu.swipe.SwipeFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.model.CommunityList;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Group;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.remode.R;

import dk.taltaren.controllers.ControllerUtil;
import dk.taltaren.utils.Logger;
import dk.taltaren.widgets.alert.NAlertDialog;
import dk.taltaren.widgets.alert.config.AlertClickListener;
import dk.taltaren.widgets.alert.config.NAlertDialogOptions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunitySettingsDialog extends Dialog {
    TextView inviteNetworkText;
    TextView cancelText;
    TextView deactivateText;
    TextView leaveText;

    View inviteNetworkButton;
    View cancelButton;
    View deactivateButton;
    View leaveButton;

    private Group community;
    private Context context;
    /**
     * Null until setListener is called; the leave click dereferences it directly.
     */
    private LeaveListener listener;
    /**
     * After a confirmed deactivation, this fragment updates its connection state and refreshes its
     * filter dialog when it has one.
     */
    private CommunityProfileDialogFragment fragment;

    public CommunitySettingsDialog(CommunityProfileDialogFragment aFragment, Context context, Group group) {
        super(context, R.style.DialogPopupStyle);
        this.context = context;
        this.community = group;
        this.fragment = aFragment;
        setContentView(R.layout.dialog_fragment_community_settings);

        // Full width with content height; with BOTTOM gravity set below, the dialog sits as a
        // sheet along the bottom edge.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        // Runs after setContentView, because findViewById only finds views in the layout that has
        // already been inflated.
        initViews();
    }

    public void initViews() {
        inviteNetworkButton = findViewById(R.id.invite_network);
        cancelButton = findViewById(R.id.cancel);
        deactivateButton = findViewById(R.id.deactivate_community);
        leaveButton = findViewById(R.id.leave_community);
        inviteNetworkText = (TextView) findViewById(R.id.invite_network_text);
        cancelText = (TextView) findViewById(R.id.cancel_text);
        deactivateText = (TextView) findViewById(R.id.deactivate_community_text);
        leaveText = (TextView) findViewById(R.id.leave_community_text);

        // The deactivate row's visibility is settled before any listener is attached; its listener
        // is still set while it is hidden.
        updateDeactivateVisibility();

        // White-label builds hide the invite row, so its click listener is attached but cannot be
        // reached.
        if (AppConfig.getInstance().isWhiteLabel) {
            inviteNetworkButton.setVisibility(View.GONE);
        } else {
            inviteNetworkButton.setVisibility(View.VISIBLE);
        }

        // Only a community the user has joined offers the leave row.
        if (community.isHasJoined()) {
            leaveButton.setVisibility(View.VISIBLE);
        } else {
            leaveButton.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommunitySettingsDialog.this.dismiss();
            }
        });

        inviteNetworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This sheet closes before the share dialog is built, so the share dialog is not
                // stacked on top of it.
                CommunitySettingsDialog.this.dismiss();
                CommunityShareDialog dialog = new CommunityShareDialog(context, community);
                // The translated invite text has its <community_name> placeholder replaced by the
                // community's name; for example, "Join <community_name>" for a community named
                // Runners becomes "Join Runners".
                dialog.setMessage(App.appData.getTranslation().communitiesInviteNetworkMessage.replace("<community_name>", community.getName()));
                dialog.setFinishOnDismiss(false);
                dialog.show();
            }
        });

        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is notified before the dismissal; the leaving itself is handled by
                // the listener, not by this dialog.
                listener.onCommunityLeft(community);
                CommunitySettingsDialog.this.dismiss();
            }
        });

        deactivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation alert is built from the stored context, not from this dialog,
                // after this dialog has been dismissed.
                CommunitySettingsDialog.this.dismiss();
                deactivateCommunity();
            }
        });

        inviteNetworkText.setText(App.appData.getTranslation().communitiesInviteNetwork);
        cancelText.setText(App.appData.getTranslation().communitiesAlertCancel);
        deactivateText.setText(App.appData.getTranslation().communityDetailsDeactivateCommunity);
        leaveText.setText(App.appData.getTranslation().communityDetailsActionSheetLeaveCommunity);
    }

    /**
     * With an owner activity, that activity's soft input is set to always hidden and the keyboard
     * is hidden before the dialog closes. Without one, only the dismissal happens.
     */
    @Override
    public void dismiss() {
        if (getOwnerActivity() != null) {
            getOwnerActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            ControllerUtil.hideKeyboard(getOwnerActivity());
        }

        super.dismiss();
    }

    // Only the community's owner may deactivate it
    private void updateDeactivateVisibility() {
        // The row is hidden when the owner is unknown, or when a logged-in user's id differs from
        // the owner's id. For example, owner 7 with current user 9 hides it, and owner 7 with user
        // 7 keeps it. When nobody is logged in and an owner is set, the row keeps the visibility
        // from its layout.
        if ((App.getInstance().isLoggedIn() && community.getOwner() != null && community.getOwner().getUserId() != App.getInstance().getCurrentUser().getUserId()) || community.getOwner() == null) {
            deactivateButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only the right-hand Yes button sends the delete request. On a non-2xx reply the message is
     * only logged, and a network failure is reported in a toast; no confirmation appears in either case.
     */
    private void deactivateCommunity() {
        NAlertDialogOptions options = new NAlertDialogOptions();
        options.setCanceledOnTouchOutside(false);
        options.setTypefaces(App.fontBold, App.fontRegular, App.fontBold);
        options.setTheme(R.layout.dialog_two_buttons_red_confirm);
        // The header is null, the title is the translated question, and the left and right buttons
        // read Cancel and Yes.
        options.setTexts(null, App.appData.getTranslation().communityDetailsDeactivateAlertTitle, App.appData.getTranslation().utilCancel, App.appData.getTranslation().utilYes);

        NAlertDialog dialog = new NAlertDialog(context, options, new AlertClickListener() {
            @Override
            public void onLeftClick() {
                //NOP
            }

            @Override
            public void onRightClick() {
                // enqueue runs the request in the background. On Android, Retrofit delivers the
                // callbacks on the main thread, so they can show dialogs and toasts directly.
                ApiClient.getInstance().getEndpoints().deleteContainer(community.getGroupId()).enqueue(new Callback<GenericResponse<MessageResponse>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                        if (!response.isSuccessful()) {
                            Logger.debug("", response.message());
                        } else {
                            showDeactivatedConfirmation();
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {
                        dk.taltaren.utils.ToastUtil.showToast(context, App.appData.getTranslation().errorConnectionAlertText);
                    }
                });
            }
        });
        dialog.applyOptions();
        dialog.show();
    }

    private void showDeactivatedConfirmation() {
        NAlertDialogOptions options = new NAlertDialogOptions();
        options.setCanceledOnTouchOutside(false);
        options.setTypefaces(App.fontBold, App.fontRegular, App.fontBold);
        options.setTheme(R.layout.dialog_two_buttons_red_confirm);
        // Only a right-hand OK button is labelled, and its left counterpart does nothing when
        // tapped.
        options.setTexts(null, App.appData.getTranslation().communityDetailsDeactivateAlertConfirmation, "", App.appData.getTranslation().utilOk);

        NAlertDialog dialog = new NAlertDialog(context, options, new AlertClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // The selection is the last swiped community, or else the first id in the
                // community list; that fallback requires the list to be non-empty.
                int currentSelectedGroupId = App.appData.getLastSwipedCommunity() != null ? App.appData.getLastSwipedCommunity().getGroupId() : (int) App.appData.getCommunities().getIds().get(0);
                // The swipe state changes only when the deactivated community is the one currently
                // selected. The fragment updates below run in either case.
                if (currentSelectedGroupId == community.getGroupId()) {
                    CommunityList communityList = App.appData.getCommunities();
                    communityList.refresh();
                    // After the refresh, if more than one entry remains, the entry at index 1 is
                    // expanded and becomes the selection; for example, with three communities the
                    // second is chosen. With one or none, the selection is cleared.
                    if (communityList.size() > 1) {
                        Group group = (Group) App.appData.getCommunities().get(1);
                        communityList.setExpanded(group.getGroupId(), true);
                        App.appData.setLastSwipedCommunity(group);
                    } else {
                        communityList.refresh();
                        App.appData.setLastSwipedCommunity(null);
                    }
                    // Both flags are set before loadData, so that reload uses them.
                    SwipeFragment.getInstance().showAllCommunities = true;
                    SwipeFragment.getInstance().showAllCards = true;
                    SwipeFragment.getInstance().loadData();
                }
                CommunitySettingsDialog.this.dismiss();
                // The owning fragment is updated after every confirmed deactivation, not only when
                // the selection changed.
                fragment.updateConnectionState();
                if (fragment.getFilterDialog() != null) fragment.getFilterDialog().refresh();
            }
        });
        dialog.applyOptions();
        dialog.show();
    }

    public void setListener(LeaveListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the caller to carry out leaving a community. Its only trigger is the leave
     * row.
     */
    public interface LeaveListener {
        void onCommunityLeft(Group community);
    }
}
