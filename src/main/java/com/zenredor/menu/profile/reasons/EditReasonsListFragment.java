/*
 * Shows and edits one of two shared word lists kept in the application data, selected by the
 * "type" argument, and pushes the whole list to the server after every change. initViews binds the
 * views, picks the type and attaches the adapter that reads the same shared list; loadData then
 * sets the title. Adding through the button and removing through the adapter's delete callback
 * both change the shared list in place, refresh the adapter and call uploadReasons. On destruction
 * it notifies an optional dismiss listener and sends a local broadcast.
 */
package com.zenredor.menu.profile.reasons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenredor.App;
import com.zenredor.base.BaseFragment;
import com.zenredor.util.TintHelper;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.zenredor.util.retrofit.models.Word;
import com.zenredor.util.retrofit.models.WordEntry;
import com.zenredor.util.retrofit.postmodels.WordListBody;
import com.zenredor.util.retrofit.postmodels.WordListRequest;
import com.remode.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditReasonsListFragment extends BaseFragment implements ReasonsListAdapter.ReasonDeleteListener {
    private static final String TAG = EditReasonsListFragment.class.getSimpleName();
    @Bind(R.id.toolbar_title)
    TextView mTitleTv;
    @Bind(R.id.add_subject_title)
    TextView addSubjectTitle;
    @Bind(R.id.interests_subject_title)
    TextView interestSubjectTitle;
    @Bind(R.id.add_button)
    TextView addButton;
    @Bind(R.id.interest_edit)
    EditText interestEdit;
    @Bind(R.id.toolbar_back_arrow_ll)
    LinearLayout mBackArrowLl;
    @Bind(R.id.edit_reasons_list_lv)
    ListView mReasonsListLv;
    /**
     * Chosen once in initViews and never changed; it decides which shared list every other method
     * reads and writes.
     */
    private SubjectType subjectType;
    private ReasonsListAdapter reasonsAdapter;

    /**
     * Optional; onDestroy skips it when null.
     */
    private DismissListener dismissListener;

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_fragment_edit_profile_reasons;
    }

    @Override
    public void initViews(View v) {
        // Binding comes first because every later line here reads the bound fields; subjectType
        // must be set before the adapter is built and before applyLocalizedText switches on it.
        // getArguments() must be non-null.
        ButterKnife.bind(this, v);
        // Only the exact string "interested_in" selects INTERESTED_IN; any other value, or a
        // missing "type" entry (getString returns null), falls to LOOKING_TO_MEET.
        subjectType =  "interested_in".equals(getArguments().getString("type")) ? SubjectType.INTERESTED_IN : SubjectType.LOOKING_TO_MEET;
        reasonsAdapter = new ReasonsListAdapter(getContext(), this, subjectType);
        mReasonsListLv.setAdapter(reasonsAdapter);
        mBackArrowLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
                hideKeyboard();
            }
        });
        dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontBold, new TextView[]{mTitleTv, addSubjectTitle, interestSubjectTitle, addButton});
        addButton.setTextColor(TintHelper.greyTextStateList());
        applyLocalizedText();
        // textWatcher is a field initializer, so it is already set when this runs even though it
        // is declared further down.
        interestEdit.addTextChangedListener(textWatcher);
    }

    private void applyLocalizedText() {
        switch (subjectType) {
            case LOOKING_TO_MEET:
                interestEdit.setHint(App.appData.getTranslation().editProfileAddSubjectsHint);
                addSubjectTitle.setText(App.appData.getTranslation().userAddLookingToMeetTitle);
                interestSubjectTitle.setText(App.appData.getTranslation().userLookingToMeetListTitle);
                break;
            case INTERESTED_IN:
                interestEdit.setHint(App.appData.getTranslation().editProfileAddMatchesHint);
                addSubjectTitle.setText(App.appData.getTranslation().userAddInterestsTitle);
                interestSubjectTitle.setText(App.appData.getTranslation().userInterestsTitle);
                break;
        }
        addButton.setText(App.appData.getTranslation().utilAdd);
    }

    @Override
    public void loadData() {
        Bundle bundle = getArguments();
        // An empty or missing title leaves whatever text the layout gives the toolbar.
        if (!TextUtils.isEmpty(bundle.getString("title")))
            mTitleTv.setText(bundle.getString("title"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dismissListener != null)
            dismissListener.onDismiss();
        // Sent on each destruction, even when nothing was changed.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("LOCALBROADCAST_UPDATE_PROFILE"));
    }

    // Sends the whole current list of the shown type to the server.
    private void uploadReasons() {
        // Responses are ignored and failures are only logged, so the local list is not rolled back
        // when an upload fails; a later change resends the full list including the entries that
        // failed.
        ArrayList<String> values = new ArrayList<String>();
        if (subjectType == SubjectType.INTERESTED_IN) {
            for (Word wordEntry : App.getInstance().appData.getMeetings()) {
                values.add(wordEntry.getWord());
            }
            ApiClient.getInstance().getEndpoints().pustUserSubjects(new WordListRequest(values)).enqueue(new Callback<GenericResponse<MessageResponse>>() {
                @Override
                public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                }

                @Override
                public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {
                    dk.taltaren.utils.Logger.error(TAG, t.getMessage());
                }
            });
        } else {
            for (WordEntry wordEntry : App.getInstance().appData.getAnnouncements()) {
                values.add(wordEntry.getWord());
            }
            ApiClient.getInstance().getEndpoints().putUserMatches(new WordListBody(values)).enqueue(new Callback<GenericResponse<MessageResponse>>() {
                @Override
                public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                }

                @Override
                public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {
                    dk.taltaren.utils.Logger.error(TAG, t.getMessage());
                }
            });
        }
    }

    @OnClick(R.id.add_button)
    public void addReasonNew(View view) {
        if (subjectType == SubjectType.INTERESTED_IN) {
            Word wordEntry = new Word();
            wordEntry.setType("");
            wordEntry.setWord(interestEdit.getText().toString());
            // Index 0 puts the new word at the top of the list; an entry with text "cat" becomes
            // row 0 and the old row 0 shifts to row 1.
            App.getInstance().appData.getMeetings().add(0, wordEntry);
        } else {
            WordEntry wordEntry = new WordEntry();
            wordEntry.setType("");
            wordEntry.setWord(interestEdit.getText().toString());
            App.getInstance().appData.getAnnouncements().add(0, wordEntry);
        }
        // The adapter reads the shared list directly, so it is notified after the insert; clearing
        // the text last fires onTextChanged with an empty sequence, which disables addButton until
        // something is typed again.
        reasonsAdapter.notifyDataSetChanged();
        uploadReasons();
        interestEdit.getText().clear();
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Enabled only while the field holds at least one character; clearing the field, by
            // the user or by addReasonNew, disables it.
            addButton.setEnabled(!TextUtils.isEmpty(charSequence));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    public enum SubjectType {
        INTERESTED_IN, LOOKING_TO_MEET
    }

    @Override
    public void onRemove(int position) {
        switch (subjectType) {
            case LOOKING_TO_MEET:
                // A position at or past the end, e.g. 3 on a two-entry list from a stale row,
                // removes nothing, yet the adapter is still refreshed and the list re-uploaded.
                if (position < App.getInstance().appData.getAnnouncements().size())
                    App.getInstance().appData.getAnnouncements().remove(position);
                break;
            case INTERESTED_IN:
                if (position < App.getInstance().appData.getMeetings().size())
                    App.getInstance().appData.getMeetings().remove(position);
                break;
        }
        reasonsAdapter.notifyDataSetChanged();
        uploadReasons();
    }

    public interface DismissListener {
        void onDismiss();
    }

    public void hideKeyboard() {
        // rootView comes from BaseFragment; when it is null there is no window token to hide the
        // keyboard from, so nothing happens.
        if (rootView != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

}
