/*
 * Shows and edits the signed-in user's profile: name, headline, job title, company, location and
 * summary fields, a round picture, counts for two reason lists, and a QR code entry for the
 * current community. loadData fills the labels from the translation and calls refreshProfile,
 * which copies the current user into the fields with the shared text watcher detached and
 * reattaches it at the end. Once typing pauses, the watcher calls updateConnectionState, which
 * sends the trimmed fields through patchMe and, if a picture was picked, uploads it as multipart.
 * A successful patch stores the returned account through loginUser and refreshes the fields again.
 * A picture is chosen through onImageClicked, and onActivityResult scales it and saves it to
 * imageFile, keeping imageUri for the upload.
 */
package com.zenredor.menu.profile;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.api.QrCodeScanService;
import com.zenredor.eventbus.QrCodeScanResultEvent;
import com.zenredor.eventbus.RefreshEvent;
import com.zenredor.eventbus.SelectEvent;
import com.zenredor.fragments.BaseFragmentNew;
import com.zenredor.fragments.ProfileQRCodeFragment;
import com.zenredor.menu.profile.reasons.EditReasonsListFragment;
import com.zenredor.profile.ThingPopupFragment;
import com.zenredor.util.BitmapUtils;
import com.zenredor.util.TintHelper;
import com.zenredor.util.communities.AllCommunitiesFragment;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.JobPosition;
import com.zenredor.util.retrofit.models.Word;
import com.zenredor.util.retrofit.models.WordEntry;
import com.zenredor.util.retrofit.postmodels.ProfileUpdateRequest;
import com.zenredor.util.widgets.CircleTransform;
import com.remode.R;
import com.squareup.picasso.Picasso;

import dk.taltaren.cache.TimedList;
import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;
import dk.taltaren.utils.ToastUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import lolodev.permissionswrapper.callback.PermissionCallback;
import lolodev.permissionswrapper.wrapper.PermissionWrapper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfileFragment extends BaseFragmentNew implements AllCommunitiesFragment.CloseListener {

    /**
     * Request codes sent with startActivityForResult in onImageClicked. onActivityResult routes
     * REQUEST_CAMERA to the thumbnail branch and the other two to the content-Uri branch.
     */
    public static int REQUEST_PICK_IMAGE = 152;
    public static int REQUEST_OPEN_DOCUMENT = 231;
    public static int REQUEST_CAMERA = 412;
    /**
     * These views are filled by ButterKnife.bind and set back to null by ButterKnife.unbind in
     * onDestroyView; the null checks on profileDetailsFirstNameEt elsewhere rely on that.
     */
    @Bind(R.id.profile_image_iv)
    ImageView profileImageIv;
    @Bind(R.id.profile_name_tv)
    TextView profileNameTv;
    @Bind(R.id.profile_headline_tv)
    TextView profileHeadlineTv;
    @Bind(R.id.profile_header_ll)
    LinearLayout profileHeaderLl;
    @Bind(R.id.profile_recommendations_header_tv)
    TextView profileRecommendationsHeaderTv;
    @Bind(R.id.profile_ltm_tv)
    TextView profileLtmTv;
    @Bind(R.id.profile_ltm_count_tv)
    TextView profileLtmCountTv;
    @Bind(R.id.profile_ltm_fl)
    FrameLayout profileLtmFl;
    @Bind(R.id.profile_interested_in_tv)
    TextView profileInterestedInTv;
    @Bind(R.id.profile_interested_in_count_tv)
    TextView profileInterestedInCountTv;
    @Bind(R.id.profile_interested_in_fl)
    FrameLayout profileInterestedInFl;
    @Bind(R.id.profile_profile_header_tv)
    TextView profileProfileHeaderTv;
    @Bind(R.id.profile_details_first_name_tv)
    TextView profileDetailsFirstNameTv;
    @Bind(R.id.profile_details_first_name_et)
    EditText profileDetailsFirstNameEt;
    @Bind(R.id.profile_details_last_name_tv)
    TextView profileDetailsLastNameTv;
    @Bind(R.id.profile_details_last_name_et)
    EditText profileDetailsLastNameEt;
    @Bind(R.id.profile_details_jobtitle_tv)
    TextView profileDetailsJobtitleTv;
    @Bind(R.id.profile_details_jobtitle_et)
    EditText profileDetailsJobtitleEt;
    @Bind(R.id.profile_details_company_tv)
    TextView profileDetailsCompanyTv;
    @Bind(R.id.profile_details_company_et)
    EditText profileDetailsCompanyEt;
    @Bind(R.id.profile_details_summary_tv)
    TextView profileDetailsSummaryTv;
    @Bind(R.id.profile_details_summary_et)
    EditText profileDetailsSummaryEt;
    @Bind(R.id.fragment_menu_profile_sv)
    ScrollView fragmentMenuProfileSv;
    @Bind(R.id.profile_btn)
    Button profileBtn;
    @Bind(R.id.profile_details_headline_tv)
    TextView profileDetailsHeadlineTv;
    @Bind(R.id.profile_details_headline_et)
    EditText profileDetailsHeadlineEt;
    @Bind(R.id.profile_details_location_tv)
    TextView profileDetailsLocationTv;
    @Bind(R.id.profile_details_location_et)
    EditText profileDetailsLocationEt;
    @Bind(R.id.profile_pb)
    ProgressBar profilePb;
    @Bind(R.id.profile_image_fl)
    FrameLayout profileImageFl;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.qr_code_text)
    TextView qrCodeText;
    @Bind(R.id.qr_code_container)
    View qrCodeContainer;

    /**
     * Holds a picture that has been chosen but not yet uploaded: the decoded bitmap, the scaled
     * copy saved to disk and the Uri it came from. updateConnectionState uploads only when both
     * imageFile and imageUri are set, and refreshProfile stops loading the server picture once
     * imageFile exists.
     */
    private Bitmap bitmap ;
    private File imageFile;
    private Uri imageUri;
    /**
     * Created on the first loadData and kept until onDestroy, so it can outlive the view; its
     * handler checks getView() before reloading.
     */
    private BroadcastReceiver recommendationReceiver;

    /**
     * Passed as the "reasons" argument to EditReasonsListFragment in onCatClicked.
     */
    private ArrayList<Word> interests = new TimedList<>();
    private ArrayList<WordEntry> matches = new TimedList<>();
    private static final String TAG = ProfileFragment.class.getSimpleName();


    @Override
    public void onClose() {

    }

    /**
     * Acts only when the event's id equals the current community's group id, so a result for
     * another community is ignored. The scan id is stored with putLabel against that group id,
     * which is what refreshQRCode later passes to getLabel to show it without fetching.
     */
    @Subscribe
    public void onQRCodeReturned(QrCodeScanResultEvent event){
        if(App.appData.getCurrentCommunity() !=null && App.appData.getCurrentCommunity().getGroupId() == event.getEventId()){
            App.appData.putLabel(event.getScanId(), App.appData.getCurrentCommunity().getGroupId());
            applyQRCode(event.getScanId());
        }
    }

    /**
     * Keeps the scan id as the container's tag, which showQRCode reads back, and fills the
     * [event_name] placeholder with the current community's name. The caller must already have
     * checked that a current community exists, since it is read here without a null check.
     */
    private void applyQRCode(String qrCodeId){
        qrCodeContainer.setTag(qrCodeId);
        qrCodeText.setText(App.appData.getTranslation().profileQRCodeText
                .replace("[event_name]", App.appData.getCurrentCommunity().getName()));
        qrCodeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * With no current community nothing happens and the container keeps its previous visibility. A
     * cached label is shown at once; otherwise a fetch is started and nothing is returned here, so
     * the container appears only if onQRCodeReturned later receives a matching event.
     */
    private void refreshQRCode(){
        if(App.appData.getCurrentCommunity() != null) {
            if (App.appData.getLabel(App.appData.getCurrentCommunity().getGroupId()) != null) {
                applyQRCode(App.appData.getLabel(App.appData.getCurrentCommunity().getGroupId()));
            } else {
                QrCodeScanService.getInstance().fetchQrCodeScanId(App.appData.getCurrentCommunity().getGroupId());
            }
        }
    }

    /**
     * Binds the fields to the view that the base class inflated before returning it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Binds to the given view, then sets the save button text, fonts and tinted field backgrounds;
     * each of these needs the bound fields to be non-null.
     */
    @Override
    public void onViewReady(View v) {
        ButterKnife.bind(this, v);

        profileBtn.setText(App.appData.getTranslation().editProfileSaveButton);

        applyFonts();

        TintHelper.tintBackgroundDrawable(profileDetailsFirstNameEt);
        TintHelper.tintBackgroundDrawable(profileDetailsLastNameEt);
        TintHelper.tintBackgroundDrawable(profileDetailsCompanyEt);
        TintHelper.tintBackgroundDrawable(profileDetailsHeadlineEt);
        TintHelper.tintBackgroundDrawable(profileDetailsJobtitleEt);
        TintHelper.tintBackgroundDrawable(profileDetailsLocationEt);
        TintHelper.tintBackgroundDrawable(profileDetailsSummaryEt);
        TintHelper.tintBackgroundDrawable(qrCodeContainer);
    }

    /**
     * Attaches the shared textWatcher to the edit fields. The first-name field serves as the check
     * that the views are still bound, since all of them are bound and unbound together.
     */
    private void addTextWatchers(){
        if(profileDetailsFirstNameEt != null) {
            profileDetailsFirstNameEt.addTextChangedListener(textWatcher);
            profileDetailsLastNameEt.addTextChangedListener(textWatcher);
            profileDetailsJobtitleEt.addTextChangedListener(textWatcher);
            profileDetailsLocationEt.addTextChangedListener(textWatcher);
            profileDetailsCompanyEt.addTextChangedListener(textWatcher);
            profileDetailsSummaryEt.addTextChangedListener(textWatcher);
            profileDetailsJobtitleEt.addTextChangedListener(textWatcher);
            profileDetailsCompanyEt.addTextChangedListener(textWatcher);
            profileDetailsLocationEt.addTextChangedListener(textWatcher);
            profileDetailsSummaryEt.addTextChangedListener(textWatcher);
            profileDetailsHeadlineEt.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Detaches the same watcher instance so code can change field text without scheduling a save;
     * callers reattach it afterwards.
     */
    private void removeTextWatchers(){
        if(profileDetailsFirstNameEt != null) {
            profileDetailsFirstNameEt.removeTextChangedListener(textWatcher);
            profileDetailsLastNameEt.removeTextChangedListener(textWatcher);
            profileDetailsJobtitleEt.removeTextChangedListener(textWatcher);
            profileDetailsLocationEt.removeTextChangedListener(textWatcher);
            profileDetailsCompanyEt.removeTextChangedListener(textWatcher);
            profileDetailsSummaryEt.removeTextChangedListener(textWatcher);
            profileDetailsJobtitleEt.removeTextChangedListener(textWatcher);
            profileDetailsCompanyEt.removeTextChangedListener(textWatcher);
            profileDetailsLocationEt.removeTextChangedListener(textWatcher);
            profileDetailsSummaryEt.removeTextChangedListener(textWatcher);
            profileDetailsHeadlineEt.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * Fills the translated labels, copies the user into the fields, starts the two list requests
     * and shows the counts already held in appData.
     */
    @Override
    public void loadData() {
        //Set the texts
        profileDetailsFirstNameTv.setText(App.appData.getTranslation().editProfileFirstNameLabel);
        profileDetailsLastNameTv.setText(App.appData.getTranslation().editProfileLastNameLabel);
        profileDetailsCompanyTv.setText(App.appData.getTranslation().editProfileCompany);
        profileDetailsSummaryTv.setText(App.appData.getTranslation().editProfileJobCompany);
        profileDetailsLocationTv.setText(App.appData.getTranslation().editProfileLocation);
        profileDetailsJobtitleTv.setText(App.appData.getTranslation().editProfileJobTitle);
        profileDetailsHeadlineTv.setText(App.appData.getTranslation().profileHeadlineTitle);
        profileRecommendationsHeaderTv.setText(App.appData.getTranslation().editProfileRecommendationsHeader);
        profileProfileHeaderTv.setText(App.appData.getTranslation().editProfileBasicInfo);
        profileLtmTv.setText(App.appData.getTranslation().editProfileLookingToMeet);
        profileInterestedInTv.setText(App.appData.getTranslation().editProfileInterestedIn);

        toolbarTitle.setText(App.appData.getTranslation().toolbarProfile);

        refreshProfile();
        loadUserLists();

        // The receiver is created and registered only on the first call, so when it calls loadData
        // itself no second receiver is registered.
        if (recommendationReceiver == null) {
            recommendationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (getView() != null) {
                        loadData();
                    }
                }
            };
            // Only broadcasts sent through LocalBroadcastManager with exactly this action string
            // trigger a reload.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(recommendationReceiver, new IntentFilter("BROADCAST_RECOMMENDATION_LIST_DELTE"));
        }

        Logger.info(TAG, "Set fragment");

        // Shows the counts currently in appData right away; loadUserLists calls updateCounts again
        // as each response arrives.
        updateCounts();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_menu_profile;
    }

    /**
     * Applies the bold face to headers, labels, the name and the toolbar title, and the regular
     * face to the two list titles and their counts.
     */
    private void applyFonts(){
        FontApplier.applyTypeface(App.fontBold, new TextView[]{
                profileProfileHeaderTv,
                profileRecommendationsHeaderTv,
                profileDetailsCompanyTv,
                profileDetailsHeadlineTv,
                profileDetailsJobtitleTv,
                profileDetailsLocationTv,
                profileDetailsFirstNameTv,
                profileDetailsLastNameTv,
                profileDetailsSummaryTv,
                profileHeadlineTv,
                profileNameTv,
                toolbarTitle,
                qrCodeText
        });

        FontApplier.applyTypeface(App.fontRegular, new TextView[]{
                profileInterestedInCountTv,
                profileLtmCountTv,
                profileLtmTv,
                profileInterestedInTv
        });

    }

    /**
     * After unbind every bound field is null, yet a pending save, network callbacks and the
     * receiver can still run; they avoid the views through the getView() and field null checks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Unregistering here rather than in onDestroyView keeps the receiver live while the view is
     * torn down and rebuilt. Clearing the field lets a later loadData register afresh.
     */
    @Override
    public void onDestroy() {
        if (recommendationReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(recommendationReceiver);
            recommendationReceiver = null;
        }
        super.onDestroy();
    }

    // Saves the profile once typing has paused
    private TextWatcher textWatcher = new TextWatcher() {
        // delayMs is how long after the last non-empty edit the save is posted, and lastChangeTime
        // records that edit. The Handler is bound to the thread that constructs the fragment, so
        // the save runs on that thread.
        long delayMs = 1500;
        long lastChangeTime = 0;
        Handler handler = new Handler();

        private Runnable delayedRunnable = new Runnable() {
            @Override
            public void run() {
                // Saves only if at least 1000 ms (1500 − 500) have passed since the last change.
                // Example: an edit at t=0 posts the runnable for t=1500, and 1500 > 0 + 1000, so
                // it saves.
                if (System.currentTimeMillis() > lastChangeTime + delayMs - 500) {
                    updateConnectionState();
                    handler.removeCallbacks(delayedRunnable);
                }
            }
        };

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Every keystroke cancels the pending save, so a save fires only after typing has
            // stopped for delayMs.
            handler.removeCallbacks(delayedRunnable);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only a non-empty field reschedules the save. Clearing a field to empty leaves the
            // save cancelled by onTextChanged, so nothing is sent until another non-empty edit or
            // a tap on the save button.
            if (editable.length() > 0) {
                lastChangeTime = System.currentTimeMillis();
                handler.postDelayed(delayedRunnable, delayMs);
            }
        }
    };


    /**
     * Does nothing once the views are unbound. Otherwise it detaches the watcher, builds the
     * request from the trimmed field texts, disables the save button and sends the request; the
     * watcher returns through refreshProfile on success or addTextWatchers on failure. A pending
     * picture is uploaded in a separate request at the same time.
     */
    public void updateConnectionState() {

        ProfileUpdateRequest model = new ProfileUpdateRequest();

        if (profileDetailsFirstNameEt != null) {

            removeTextWatchers();

            String firstName = profileDetailsFirstNameEt.getText().toString().trim();
            String lastname = profileDetailsLastNameEt.getText().toString().trim();
            String headline = profileDetailsHeadlineEt.getText().toString().trim();
            String jobtitle = profileDetailsJobtitleEt.getText().toString().trim();
            String company = profileDetailsCompanyEt.getText().toString().trim();
            String location = profileDetailsLocationEt.getText().toString().trim();
            String summary = profileDetailsSummaryEt.getText().toString().trim();

            model.setFirstName(StringUtils.isBlank(firstName) ? "\u00A0" : firstName);
            model.setLastName(StringUtils.isBlank(lastname) ? "\u00A0" : lastname);
            model.setName((StringUtils.isBlank(firstName) ? "\u00A0" : firstName) + " " + (StringUtils.isBlank(lastname) ? "\u00A0" : lastname));
            model.setHeadline(StringUtils.isBlank(headline) ? "\u00A0" : headline);
            model.setJobTitle(StringUtils.isBlank(jobtitle) ? "\u00A0" : jobtitle);
            model.setCompanyName(StringUtils.isBlank(company) ? "\u00A0" : company);
            model.setLocation(StringUtils.isBlank(location) ? "\u00A0" : location);
            model.setSummary(StringUtils.isBlank(summary) ? "\u00A0" : summary);

            // The disabled button is left without text while the request is out; the response
            // handler and the upload callbacks put the translated label back.
            profileBtn.setEnabled(false);
            profileBtn.setText("");

            ApiClient.getInstance().getEndpoints().patchMe(model).enqueue(new Callback<GenericResponse<Account>>() {
                @Override
                public void onResponse(Call<GenericResponse<Account>> call, Response<GenericResponse<Account>> response) {
                    // The button is restored here only when no picture is pending. Otherwise it
                    // stays disabled until onImageUploaded or the upload error handler runs.
                    if (getView() != null) {
                        if(imageFile == null || imageUri == null){
                            profileBtn.setEnabled(true);
                            profileBtn.setText(App.appData.getTranslation().editProfileSaveButton);
                            profilePb.setVisibility(View.GONE);
                        }
                    }

                    // loginUser makes the returned account the current user, so refreshProfile
                    // shows the server's values and re-adds the watcher; SelectEvent is then
                    // posted to other subscribers.
                    if (response.isSuccessful()) {
                        Logger.info(TAG, "onSuccess");
                        App.getInstance().loginUser(response.body().data);
                        refreshProfile();
                        EventBus.getDefault().post(new SelectEvent());
                    } else {
                        // An unsuccessful status shows nothing to the user; the watcher is
                        // reattached so later edits still save.
                        addTextWatchers();
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<Account>> call, Throwable t) {
                    // getActivity() can be null once the fragment is detached, so the toast is
                    // wrapped and any failure is only logged; the watcher is reattached in either
                    // case.
                    try {
                        ToastUtil.showToast(getActivity(), App.getInstance().appData.getTranslation().myProfileUpdateFailed);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                    addTextWatchers();
                }
            });


            if (imageFile != null && imageUri != null) {


                if(imageFile != null && imageUri != null) {

                    // The MIME type comes from the content resolver, and image/png is used when it
                    // returns null, as it may for the camera branch's path-based Uri. The saved
                    // file is sent as the multipart part named "picture".
                    String contentType = getActivity().getContentResolver().getType(imageUri);

                    if(contentType == null){
                        contentType = "image/png";
                    }

                    RequestBody requestBody = RequestBody.create(MediaType.parse(contentType), imageFile);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("picture", imageFile.getName(), requestBody);

                    // Subscribing on a new thread and observing on the main thread lets onNext and
                    // onError touch views, guarded by getView().
                    ApiClient.getInstance().getEndpoints().userPostImage(body)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<GenericResponse<Object>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG, "onError: ", e);

                                    try {
                                        ToastUtil.showToast(getActivity(), App.getInstance().appData.getTranslation().myProfileImageUploadFailed);

                                        if (getView() != null) {
                                            profileBtn.setEnabled(true);
                                            profileBtn.setText(App.appData.getTranslation().editProfileSaveButton);
                                            profilePb.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e2) {
                                        Logger.logException(e2);
                                    }
                                }

                                @Override
                                public void onNext(GenericResponse<Object> genericResponse) {
                                    onImageUploaded(genericResponse);
                                }
                            });
                }
            }
        }
    }

    /**
     * Navigates back first and then saves; if the view has been unbound by then,
     * updateConnectionState returns without sending anything.
     */
    @OnClick(R.id.back_button)
    public void onBackClicked(View view) {
        MainFragmentActivity.getInstance().onBackPressed();

        updateConnectionState();
    }

    /**
     * Any RefreshEvent delivered to this subscriber triggers the same save as the button.
     */
    @Subscribe
    public void onBackPressed(RefreshEvent refreshEvent) {
        updateConnectionState();
    }

    /**
     * The response body is not read; this only restores the save button and hides the progress bar
     * if the view still exists.
     */
    private void onImageUploaded(GenericResponse<Object> response){
        if (getView() != null) {
            profileBtn.setEnabled(true);
            profileBtn.setText(App.appData.getTranslation().editProfileSaveButton);
            profilePb.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches end with imageFile holding a scaled copy saved as image.png and imageUri set,
     * which arms the upload in updateConnectionState; nothing is uploaded here. Any exception,
     * such as a Uri that cannot be read, is logged and the result is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // 262556 and 262375 are the camera and document request codes as delivered through the activity
            if (requestCode == REQUEST_CAMERA || requestCode == 262556) {
                // Reads the thumbnail bitmap from the "data" extra, which is what
                // ACTION_IMAGE_CAPTURE returns when no output Uri is supplied, as in
                // onImageClicked.
                if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {

                    bitmap = (Bitmap) data.getExtras().get("data");
                    // Each side is divided by the factor calculateInSampleSize gives for a 500×500
                    // target. Example: if it returns 4 for a 2000×1600 bitmap, the saved copy is
                    // 500×400, while a factor of 1 keeps the original size. The preview is then
                    // loaded from the saved file, and imageUri is parsed from its path.
                    imageFile = BitmapUtils.saveBitmap(getActivity(), Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / BitmapUtils.calculateInSampleSize(bitmap.getWidth(), bitmap.getHeight(), 500, 500), bitmap.getHeight() / BitmapUtils.calculateInSampleSize(bitmap.getWidth(), bitmap.getHeight(), 500, 500), false), "image.png");

                    Picasso.with(getActivity()).load(imageFile.getAbsoluteFile()).transform(new CircleTransform()).placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).fit().into(profileImageIv);
                    imageUri = Uri.parse(imageFile.getAbsolutePath());
                }
            } else if (requestCode == 262375 || requestCode == REQUEST_OPEN_DOCUMENT || requestCode == REQUEST_PICK_IMAGE) {

                    if (data != null && data.getData() != null) {
                        // Tries MediaStore first and falls back to decoding the stream directly;
                        // the stream is closed in finally even if decoding throws.
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());


                        if (bitmap == null) {
                            InputStream stream = getActivity().getContentResolver().openInputStream(data.getData());
                            try {
                                bitmap = BitmapFactory.decodeStream(stream);
                            } finally {
                                if (stream != null) {
                                    stream.close();
                                }
                            }
                        }

                        if (bitmap == null) {
                            Log.e(ProfileFragment.class.getSimpleName(), "NO BITMAP");
                        } else {
                            // The preview loads from the picked Uri itself, while the upload uses
                            // the scaled copy saved below. imageUri keeps the content Uri so
                            // updateConnectionState can ask the resolver for its MIME type.
                            App.loadImage(profileImageIv, data.getData(), App.ImageSize.LARGE, App.ImageTransform.CIRCLE, true);
                            imageUri = data.getData();


                            BitmapFactory.Options bounds;
                            bounds = new BitmapFactory.Options();
                            bounds.inJustDecodeBounds = true;

                            //Size of uploaded image
                            int maxWidth = 500;
                            int maxHeight = 500;

                            // Scales the same way as the camera branch and saves under the same
                            // image.png name.
                            imageFile = BitmapUtils.saveBitmap(getActivity(), Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / BitmapUtils.calculateInSampleSize(bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight), bitmap.getHeight() / BitmapUtils.calculateInSampleSize(bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight), false), "image.png");
                        }


                    }
                }

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Skipped when the views are unbound or no user is signed in; in either case the fields keep
     * whatever they showed before.
     */
    public void refreshProfile() {
        if (profileDetailsFirstNameEt != null) {

            if (App.getInstance().getCurrentUser() != null) {


                removeTextWatchers();

                // A space follows the first name only when it is non-empty. So "Ana" and "Lee"
                // give "Ana Lee", "Ana" with no last name gives "Ana ", and an empty first name
                // with "Lee" gives "Lee".
                StringBuilder name = new StringBuilder();
                if (!TextUtils.isEmpty(App.getInstance().getCurrentUser().getFirstName())) {
                    name.append(App.getInstance().getCurrentUser().getFirstName());
                    name.append(" ");
                }
                if (!TextUtils.isEmpty(App.getInstance().getCurrentUser().getLastName())) {
                    name.append(App.getInstance().getCurrentUser().getLastName());
                }
                profileNameTv.setText(name.toString());
                profileHeadlineTv.setText(App.getInstance().getCurrentUser().getHeadline());

                // A locally picked picture (imageFile set) is never replaced here. Otherwise the
                // server picture is loaded, with the last flag depending on whether the ImageView
                // already shows a drawable, and the placeholder is used when there is no URL.
                if (imageFile == null && !TextUtils.isEmpty(App.getInstance().getCurrentUser().getPictureUrl())) {
                    if(profileImageIv.getDrawable() == null){
                        App.loadImage(profileImageIv, App.getInstance().getCurrentUser().getPictureUrl(), App.ImageSize.LARGE, App.ImageTransform.CIRCLE, true);
                    }else {
                        App.loadImage(profileImageIv, App.getInstance().getCurrentUser().getPictureUrl(), App.ImageSize.LARGE, App.ImageTransform.CIRCLE, false);
                    }
                } else if (imageFile == null) {
                    App.loadImage(profileImageIv, R.drawable.image_placeholder, App.ImageTransform.CIRCLE, true);
                }

                // Each field is set only when its text differs from the user's value, so a
                // matching field is left untouched, cursor included. A null value never matches,
                // so that field is reset on every refresh. The watcher was removed above, so none
                // of these calls schedules a save.
                if (!profileDetailsFirstNameEt.getText().toString().equals(App.getInstance().getCurrentUser().getFirstName())) {
                    profileDetailsFirstNameEt.setText(App.getInstance().getCurrentUser().getFirstName());
                }
                if (!profileDetailsLastNameEt.getText().toString().equals(App.getInstance().getCurrentUser().getLastName())) {
                    profileDetailsLastNameEt.setText(App.getInstance().getCurrentUser().getLastName());
                }
                if (!profileDetailsJobtitleEt.getText().toString().equals(App.getInstance().getCurrentUser().getJobTitle())) {
                    profileDetailsJobtitleEt.setText(App.getInstance().getCurrentUser().getJobTitle());
                }
                if (!profileDetailsLocationEt.getText().toString().equals(App.getInstance().getCurrentUser().getLocation())) {
                    profileDetailsLocationEt.setText(App.getInstance().getCurrentUser().getLocation());
                }
                if (!profileDetailsCompanyEt.getText().toString().equals(App.getInstance().getCurrentUser().getCompanyName())) {
                    profileDetailsCompanyEt.setText(App.getInstance().getCurrentUser().getCompanyName());
                }
                if (!profileDetailsSummaryEt.getText().toString().equals(App.getInstance().getCurrentUser().getSummary())) {
                    profileDetailsSummaryEt.setText(App.getInstance().getCurrentUser().getSummary());
                }
                if (!profileDetailsHeadlineEt.getText().toString().equals(App.getInstance().getCurrentUser().getHeadline())) {
                    profileDetailsHeadlineEt.setText(App.getInstance().getCurrentUser().getHeadline());
                }
                profileDetailsFirstNameEt.setHint(App.appData.getTranslation().utilPlaceholderWriteHere);
                profileDetailsLastNameEt.setHint(App.appData.getTranslation().utilPlaceholderWriteHere);
                profileDetailsJobtitleEt.setHint(App.appData.getTranslation().utilPlaceholderWriteHere);
                profileDetailsCompanyEt.setHint(App.appData.getTranslation().utilPlaceholderWriteHere);
                profileDetailsLocationEt.setHint(App.appData.getTranslation().utilPlaceholderWriteHere);
                profileDetailsSummaryEt.setHint(App.appData.getTranslation().utilPlaceholderWriteHere);

                // Every position with a non-blank summary overwrites the summary field, so the
                // last such position in the list wins over the user's own summary.
                for (JobPosition jobPosition : App.getInstance().getCurrentUser().getPositions()) {
                    if (StringUtils.isNotBlank(jobPosition.getSummary())) {
                        profileDetailsSummaryEt.setText(jobPosition.getSummary());
                    }
                }

                // The watcher is reattached last so none of the setText calls above schedule a
                // save.
                refreshQRCode();
                addTextWatchers();
            }
        }
    }

    /**
     * Starts the two requests independently. Each success replaces its list in appData and
     * rewrites both counts, so the order in which they finish does not matter. Failures are only
     * logged, and the counts keep their previous values.
     */
    private void loadUserLists() {
        ApiClient.getInstance().getEndpoints().getUserInterests().enqueue(new Callback<DataList<Word>>() {
            @Override
            public void onResponse(Call<DataList<Word>> call, Response<DataList<Word>> response) {
                if (response.isSuccessful()) {
                    // Interests are stored with setMeetings, which updateCounts reads for the
                    // interested-in count.
                    App.getInstance().appData.setMeetings(response.body().data);

                    updateCounts();
                }
            }

            @Override
            public void onFailure(Call<DataList<Word>> call, Throwable t) {
                Logger.error(TAG, t.getMessage());
            }
        });
        ApiClient.getInstance().getEndpoints().getUserMatches().enqueue(new Callback<DataList<WordEntry>>() {
            @Override
            public void onResponse(Call<DataList<WordEntry>> call, Response<DataList<WordEntry>> response) {
                if (response.isSuccessful()) {
                    // Matches are stored with setAnnouncements, which updateCounts reads for the
                    // looking-to-meet count.
                    App.getInstance().appData.setAnnouncements(response.body().data);

                    updateCounts();
                }
            }

            @Override
            public void onFailure(Call<DataList<WordEntry>> call, Throwable t) {
                Logger.error(TAG, t.getMessage());
            }
        });
    }

    private void updateCounts() {
        // Responses can arrive after unbind, so the counts are written only while the view exists.
        if (getView() != null) {
            profileInterestedInCountTv.setText(String.valueOf(App.getInstance().appData.getMeetings().size()));
            profileLtmCountTv.setText(String.valueOf(App.getInstance().appData.getAnnouncements().size()));
        }
    }

    /**
     * Casts the host activity, so hosting this fragment in any other activity type throws
     * ClassCastException.
     */
    @Override
    protected MainFragmentActivity getMainActivity() {
        return (MainFragmentActivity) getActivity();
    }

    /**
     * Hides the keyboard and saves at once, without waiting for the typing pause.
     */
    @OnClick(R.id.profile_btn)
    public void onViewClicked(View view) {
        hideKeyboard();
        updateConnectionState();
    }

    /**
     * Both frames open EditReasonsListFragment. The clicked id selects the title, the "type"
     * argument ("interested_in" or "looking_to_meet") and which list goes into "reasons". On
     * dismissal the lists are reloaded, which also refreshes the counts; any other id creates the
     * fragment but never shows it.
     */
    @OnClick({R.id.profile_interested_in_fl, R.id.profile_ltm_fl})
    public void onCatClicked(View view) {
        EditReasonsListFragment fragment = new EditReasonsListFragment();

        switch (view.getId()) {
            case R.id.profile_interested_in_fl:
                Bundle interestsBundle = new Bundle();
                interestsBundle.putString("title", App.appData.getTranslation().editProfileInterestedIn);
                interestsBundle.putString("type", "interested_in");
                interestsBundle.putSerializable("reasons", interests);
                fragment.setDismissListener(new EditReasonsListFragment.DismissListener() {
                    @Override
                    public void onDismiss() {
                        loadUserLists();
                    }
                });
                getMainActivity().addFragmentWithAnimation(fragment, interestsBundle, TAG, "Right", "Right");
                break;
            case R.id.profile_ltm_fl:
                Bundle matchesBundle = new Bundle();
                matchesBundle.putString("title", App.appData.getTranslation().editProfileLookingToMeet);
                matchesBundle.putString("type", "looking_to_meet");
                matchesBundle.putSerializable("reasons", matches);
                fragment.setDismissListener(new EditReasonsListFragment.DismissListener() {
                    @Override
                    public void onDismiss() {
                        loadUserLists();
                    }
                });
                getMainActivity().addFragmentWithAnimation(fragment, matchesBundle, TAG, "Right", "Right");
                break;
        }
    }

    /**
     * The Gallery button uses ACTION_GET_CONTENT with a chooser below API 19 and
     * ACTION_OPEN_DOCUMENT from 19 on, each with its own request code. The Camera button needs an
     * app that resolves ACTION_IMAGE_CAPTURE; otherwise tapping it does nothing.
     */
    @OnClick(R.id.profile_image_fl)
    public void onImageClicked() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT < 19) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select image"), REQUEST_PICK_IMAGE);
                } else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_OPEN_DOCUMENT);
                }
            }
        });

        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // From API 23 the CAMERA permission is requested at runtime first, and a
                    // denial is only logged with no capture started; below 23 the capture starts
                    // at once.
                    if (Build.VERSION.SDK_INT >= 23) {
                        new PermissionWrapper.Builder(getContext())
                                .withPermissions(new String[]{Manifest.permission.CAMERA})
                                .withRationaleMessage("Please allow Camera Permission to be able to take photo")
                                .withRationale(true)
                                .withCallback(new PermissionCallback() {
                                    @Override
                                    public void onPermissionsGranted() {
                                        startActivityForResult(cameraIntent, REQUEST_CAMERA);
                                    }

                                    @Override
                                    public void onPermissionsDenied(String permission) {
                                        Log.i(this.getClass().getSimpleName(), "Permission was not granted.");
                                    }
                                }).build().request();
                    } else {
                        startActivityForResult(cameraIntent, REQUEST_CAMERA);
                    }

                }
            }
        });
        builder.show();
    }

    @OnClick(R.id.qr_code_container)
    public void showQRCode(){
        ProfileQRCodeFragment profileQRCodeFragment = new ProfileQRCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARGS_SCAN_ID", (String)qrCodeContainer.getTag());
        MainFragmentActivity.getInstance().addFragmentWithAnimation(profileQRCodeFragment, bundle, ThingPopupFragment.class.getName(), "Right", "Right");
    }
}
