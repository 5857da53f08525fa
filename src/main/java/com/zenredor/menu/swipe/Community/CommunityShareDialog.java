/*
 * Shows a centered invite dialog for one community that builds a Branch short link per sharing
 * channel and sends a filled-in invitation through Facebook Messenger, WhatsApp, email, SMS or the
 * system share chooser. initViews logs Mixpanel events and starts five asynchronous link requests
 * whose callbacks store URLs in fields. It also wires each channel button to a share method that
 * runs only once that channel's link field is non-null. Each share method chooses a private or
 * public translated template from the community's type, replaces its placeholders and starts the
 * target app, showing a translated toast when no app accepts the intent (SMS shows nothing). In
 * white-label builds, a translated link followed by the app name replaces every Branch link in the
 * text.
 */
package com.zenredor.menu.swipe.Community;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenredor.App;
import com.zenredor.util.AppConfig;
import com.zenredor.util.retrofit.models.Group;
import com.remode.R;

import dk.taltaren.controllers.ControllerUtil;
import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.EmailUtils;
import dk.taltaren.utils.ToastUtil;
import dk.taltaren.widgets.edgeeffect.NEdgeEffectScrollView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

public class CommunityShareDialog extends Dialog {
    TextView header;
    TextView messageText;
    TextView facebookText;
    TextView whatsappText;
    TextView gmailText;
    TextView textText;

    ImageButton closeButton;
    Button shareButton;
    ImageView facebookIcon;
    ImageView whatsappIcon;
    ImageView gmailIcon;
    ImageView textIcon;
    NEdgeEffectScrollView scrollView;

    private Context context;
    private Group community;
    /**
     * The per-channel short links below are filled by the Branch callbacks. Each stays null until
     * its request succeeds, and while it is null the matching button ignores taps.
     */
    private String facebookLink;
    private String whatsappLink;
    private String gmailLink;
    private String smsLink;
    private String moreLink;
    /**
     * Stored through setFinishOnDismiss and checked in dismiss.
     */
    private boolean finishOnDismiss;

    /**
     * All five link requests share this one content object, so the links carry the same title,
     * description and metadata.
     */
    private BranchUniversalObject branchObject;

    public CommunityShareDialog(Context context, Group group) {
        super(context, R.style.DialogPopupStyle);
        this.context = context;
        this.community = group;

        setContentView(R.layout.dialog_create_community_share);

        // Content-sized in both directions, and CENTER gravity below places the dialog in the
        // middle of the screen.
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        initViews();
    }

    public void initViews() {
        // The analytics instance is obtained with the configured key. The "Arrived" event is
        // recorded once per construction, because initViews runs from the constructor.
        final MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, AppConfig.getInstance().getMixpanelKey());
        mixpanel.track("Invite Network - Arrived");

        header = (TextView) findViewById(R.id.dialog_nalert_header_tv);
        messageText = (TextView) findViewById(R.id.dialog_nalert_message_tv);
        facebookText = (TextView) findViewById(R.id.facebook_messenger_text);
        whatsappText = (TextView) findViewById(R.id.whatsapp_text);
        gmailText = (TextView) findViewById(R.id.gmail_text);
        textText = (TextView) findViewById(R.id.text_text);

        closeButton = (ImageButton) findViewById(R.id.dialog_nalert_left_btn);
        shareButton = (Button) findViewById(R.id.dialog_nalert_right_btn);
        facebookIcon = (ImageView) findViewById(R.id.facebook_messenger_icon);
        whatsappIcon = (ImageView) findViewById(R.id.whatsapp_icon);
        gmailIcon = (ImageView) findViewById(R.id.gmail_icon);
        textIcon = (ImageView) findViewById(R.id.text_icon);
        scrollView = (NEdgeEffectScrollView) findViewById(R.id.fragment_menu_profile_about_sv);
        // The scroll view's overscroll edge effect is tinted with the primary color.
        scrollView.setEdgeEffectColorRes(R.color.colorPrimary);

        // The community's title and description, plus its group id as metadata under the key
        // CommunityProfile, go into every generated link.
        branchObject = new BranchUniversalObject()
                .setCanonicalIdentifier("")
                .setTitle(community.getName())
                .setContentDescription(community.getDescription())
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("CommunityProfile", String.valueOf(community.getGroupId()));

        // The five property sets differ only in channel name, and all use the feature "sharing".
        LinkProperties facebookProperties = new LinkProperties()
                .setChannel("facebook")
                .setFeature("sharing");
        LinkProperties whatsAppProperties = new LinkProperties()
                .setChannel("whatsapp")
                .setFeature("sharing");
        LinkProperties gmailProperties = new LinkProperties()
                .setChannel("gmail")
                .setFeature("sharing");
        LinkProperties textProperties = new LinkProperties()
                .setChannel("textAndroid")
                .setFeature("sharing");
        LinkProperties moreProperties = new LinkProperties()
                .setChannel("more")
                .setFeature("sharing");

        // generateShortUrl answers asynchronously. A tap before its callback arrives finds the
        // field null and does nothing, and on error the field stays null for the life of this
        // dialog.
        branchObject.generateShortUrl(context, facebookProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    facebookLink = url;
                }
            }
        });

        branchObject.generateShortUrl(context, whatsAppProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    whatsappLink = url;
                }
            }
        });

        branchObject.generateShortUrl(context, gmailProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    gmailLink = url;
                }
            }
        });

        branchObject.generateShortUrl(context, textProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    smsLink = url;
                }
            }
        });

        branchObject.generateShortUrl(context, moreProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    moreLink = url;
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mixpanel.track("Invite Network - Dismiss");
                CommunityShareDialog.this.dismiss();
            }
        });

        // The share button opens the system chooser instead of a fixed app, and it is gated on the
        // "more" link.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moreLink != null) {
                    mixpanel.track("Invite Network - More");
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);

                    // shareBody only picks the template. It is null for a community whose type
                    // equals "public" ignoring case, and it holds the label otherwise. A
                    // non-public community whose label is null therefore also gets the public
                    // template.
                    String shareBody = "public".equalsIgnoreCase(community.getType()) ? null : community.label;
                    if (shareBody != null) {
                        String privateMessage = App.appData.getTranslation().communitiesShareCommunityPrivateSubject;
                        privateMessage = privateMessage.replace("<community_name>", community.getName());
                        // On this path, <reference_code> is removed rather than filled with the
                        // label. The email and SMS paths fill it.
                        privateMessage = privateMessage.replace("<reference_code>", "");
                        // String.concat joins the translated link and the app name with nothing
                        // between them; for example, "link/" and "App" give "link/App".
                        privateMessage = privateMessage.replace("<branch_link>", AppConfig.getInstance().isWhiteLabel ? App.appData.getTranslation().whiteLabelCommunityShareLink.concat(AppConfig.getInstance().appName) : moreLink);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, privateMessage);
                    } else {
                        String publicMessage = App.appData.getTranslation().communitiesShareCommunityPublicSubject;
                        publicMessage = publicMessage.replace("<community_name>", community.getName());
                        publicMessage = publicMessage.replace("<branch_link>", AppConfig.getInstance().isWhiteLabel ? App.appData.getTranslation().whiteLabelCommunityShareLink.concat(AppConfig.getInstance().appName) : moreLink);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, publicMessage);
                    }

                    sendIntent.setType("text/plain");
                    // createChooser lets the user pick any installed app that accepts a plain-text
                    // send.
                    context.startActivity(Intent.createChooser(sendIntent, "Share to..."));
                }
            }
        });

        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (facebookLink != null) {
                    mixpanel.track("Invite Network - Messenger");
                    shareViaFacebookMessenger();
                }
            }
        });
        whatsappIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (whatsappLink != null) {
                    mixpanel.track("Invite Network - WhatsApp");
                    shareViaWhatsApp();
                }
            }
        });
        gmailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gmailLink != null) {
                    mixpanel.track("Invite Network - Mail");
                    shareViaGmail();
                }
            }
        });
        textIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (smsLink != null) {
                    mixpanel.track("Invite Network - Text");
                    shareViaText();
                }
            }
        });

        // The message uses the regular font, while the header, channel labels and share button use
        // the bold font.
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{messageText});
        FontApplier.applyTypeface(App.fontBold, new TextView[]{
                header,
                facebookText,
                gmailText,
                whatsappText,
                textText,
                shareButton});

        // Channel labels come from translations, so they follow the app's loaded language.
        facebookText.setText(App.appData.getTranslation().communitiesNewCommunityShareFacebookMessenger);
        whatsappText.setText(App.appData.getTranslation().getCommunitiesNewCommunityShareWhatsApp);
        gmailText.setText(App.appData.getTranslation().getGetCommunitiesNewCommunityShareGmail);
        textText.setText(App.appData.getTranslation().getGetGetCommunitiesNewCommunityShareText);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        if (getOwnerActivity() != null) {
            getOwnerActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            ControllerUtil.hideKeyboard(getOwnerActivity());
        }

        super.dismiss();
        if (finishOnDismiss) {
        }
    }

    /**
     * Works because the constructor has already run initViews, which assigns messageText.
     */
    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setFinishOnDismiss(boolean value) {
        finishOnDismiss = value;
    }

    private void shareViaFacebookMessenger() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        // Uses the same template choice as the chooser path, but with the Facebook link.
        String shareBody = "public".equalsIgnoreCase(community.getType()) ? null : community.label;
        if (shareBody != null) {
            String privateMessage = App.appData.getTranslation().communitiesShareCommunityPrivateSubject;
            privateMessage = privateMessage.replace("<community_name>", community.getName());
            privateMessage = privateMessage.replace("<reference_code>", "");
            privateMessage = privateMessage.replace("<branch_link>", AppConfig.getInstance().isWhiteLabel ? App.appData.getTranslation().whiteLabelCommunityShareLink.concat(AppConfig.getInstance().appName) : facebookLink);
            sendIntent.putExtra(Intent.EXTRA_TEXT, privateMessage);
        } else {
            String publicMessage = App.appData.getTranslation().communitiesShareCommunityPublicSubject;
            publicMessage = publicMessage.replace("<community_name>", community.getName());
            publicMessage = publicMessage.replace("<branch_link>", AppConfig.getInstance().isWhiteLabel ? App.appData.getTranslation().whiteLabelCommunityShareLink.concat(AppConfig.getInstance().appName) : facebookLink);
            sendIntent.putExtra(Intent.EXTRA_TEXT, publicMessage);
        }
        sendIntent.setType("text/plain");
        // setPackage limits the intent to the Messenger app. If Messenger is not installed,
        // startActivity throws ActivityNotFoundException and the toast below is shown.
        sendIntent.setPackage("com.facebook.orca");
        try {
            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            ToastUtil.showToast(context, App.appData.getTranslation().communitiesShareCommunityFacebookMessengerError);
        }
    }

    private void shareViaWhatsApp() {
        // The intent names one WhatsApp activity directly. If that activity does not exist,
        // startActivity throws ActivityNotFoundException and a translated toast is shown.
        ComponentName name = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        Intent whatsAppIntent = new Intent();
        whatsAppIntent.setComponent(name);
        whatsAppIntent.setType("text/plain");

        // Same template selection as the other share paths, with the WhatsApp link.
        String shareBody = "public".equalsIgnoreCase(community.getType()) ? null : community.label;
        if (shareBody != null) {
            String privateMessage = App.appData.getTranslation().communitiesShareCommunityPrivateSubject;
            privateMessage = privateMessage.replace("<community_name>", community.getName());
            privateMessage = privateMessage.replace("<reference_code>", "");
            privateMessage = privateMessage.replace("<branch_link>", AppConfig.getInstance().isWhiteLabel ? App.appData.getTranslation().whiteLabelCommunityShareLink.concat(AppConfig.getInstance().appName) : whatsappLink);
            whatsAppIntent.putExtra(Intent.EXTRA_TEXT, privateMessage);
        } else {
            String publicMessage = App.appData.getTranslation().communitiesShareCommunityPublicSubject;
            publicMessage = publicMessage.replace("<community_name>", community.getName());
            publicMessage = publicMessage.replace("<branch_link>", AppConfig.getInstance().isWhiteLabel ? App.appData.getTranslation().whiteLabelCommunityShareLink.concat(AppConfig.getInstance().appName) : whatsappLink);
            whatsAppIntent.putExtra(Intent.EXTRA_TEXT, publicMessage);
        }

        try {
            context.startActivity(whatsAppIntent);
        } catch (ActivityNotFoundException ex) {
            ToastUtil.showToast(context, App.appData.getTranslation().getCommunitiesNewCommunityWhatsAppError);
        }
    }

    /**
     * A community that is not public selects the private template and fills <reference_code>
     * from its label. Otherwise the public template is used. Both templates need a logged-in user for <my_name>, since
     * getCurrentUser is dereferenced.
     */
    private void shareViaGmail() {
        String gmailMessage = !"public".equalsIgnoreCase(community.getType()) ? App.appData.getTranslation().getCommunitiesShareCommunityGmailBodyPrivate : App.appData.getTranslation().communitiesShareCommunityGmailBodyPublic;
        if (!"public".equalsIgnoreCase(community.getType())) {
            gmailMessage = gmailMessage.replace("<community_name>", community.getName());
            gmailMessage = gmailMessage.replace("<reference_code>", community.label);
            gmailMessage = gmailMessage.replace("<branch_link>", AppConfig.getInstance().isWhiteLabel ? App.appData.getTranslation().whiteLabelCommunityShareLink.concat(AppConfig.getInstance().appName) : gmailLink);
            gmailMessage = gmailMessage.replace("<my_name>", App.getInstance().getCurrentUser().getName());
        } else {
            gmailMessage = gmailMessage.replace("<community_name>", community.getName());
            gmailMessage = gmailMessage.replace("<branch_link>", AppConfig.getInstance().isWhiteLabel ? App.appData.getTranslation().whiteLabelCommunityShareLink.concat(AppConfig.getInstance().appName) : gmailLink);
            gmailMessage = gmailMessage.replace("<my_name>", App.getInstance().getCurrentUser().getName());
        }

        try {
            // Only ActivityNotFoundException from the email helper is caught, and it is answered
            // with a translated toast.
            EmailUtils.sendEmail(context, "", App.appData.getTranslation().getCommunitiesShareCommunityGmailSubject, gmailMessage, null);
        } catch (ActivityNotFoundException ex) {
            ToastUtil.showToast(context, App.appData.getTranslation().getGetCommunitiesNewCommunityGmailError);
        }
    }

    private void shareViaText() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK allows startActivity to work even when the stored context is not
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An "sms:" URI without a number opens a messaging app with no recipient, and the text
        // travels in the "sms_body" extra.
        intent.setData(Uri.parse("sms:"));

        // Both branches below overwrite this initial value.
        String messageBody = "";
        // A community that is not public selects the private template and its reference code;
        // otherwise the public template is used.
        if (!"public".equalsIgnoreCase(community.getType())) {
            messageBody = App.appData.getTranslation().communitiesShareCommunityPrivateSubject;
            messageBody = messageBody.replace("<community_name>", community.getName());
            messageBody = messageBody.replace("<reference_code>", community.label);
            messageBody = messageBody.replace("<branch_link>", AppConfig.getInstance().isWhiteLabel ? App.appData.getTranslation().whiteLabelCommunityShareLink.concat(AppConfig.getInstance().appName) : smsLink);
        } else {
            messageBody = App.appData.getTranslation().communitiesShareCommunityPublicSubject;
            messageBody = messageBody.replace("<community_name>", community.getName());
            messageBody = messageBody.replace("<branch_link>", AppConfig.getInstance().isWhiteLabel ? App.appData.getTranslation().whiteLabelCommunityShareLink.concat(AppConfig.getInstance().appName) : smsLink);
        }
        // The "sms_body" extra is added after the template is chosen, so it always carries
        // whichever template was filled in.
        intent.putExtra("sms_body", messageBody);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // No app can handle the SMS intent, so there is nothing to open.
        }
    }
}
