/*
 * Asks the server whether a user may request another meeting of a given type and reports the
 * answer through AvailabilityListener. The request runs asynchronously. On success, a hit pending
 * limit shows a translated popup and calls onLimitReached; otherwise onAvailable is called. The
 * dialog field allows one popup at a time: it is set when the popup is built and cleared when the
 * popup is dismissed or cancelled. The constructor stores the newest object in a static field,
 * which getInstance returns and which is null until one has been constructed.
 */
package com.zenredor.menu.meetings;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;

import com.zenredor.App;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.MeetingStatus;
import com.remode.R;

import dk.taltaren.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingAvailabilityChecker
{
    /**
     * Non-null while the limit popup is showing; checking it keeps overlapping checks from
     * stacking popups.
     */
    AlertDialog.Builder dialog;

    private static MeetingAvailabilityChecker instance;

    public MeetingAvailabilityChecker()
    {
        // Each new object replaces the previous one as the shared instance.
        instance = this;
    }

    public static MeetingAvailabilityChecker getInstance()
    {
        return instance;
    }

    /**
     * Neither listener method is called when the request fails, when it returns a non-success
     * status, or when the limit is hit while a popup is already open.
     */
    public void checkAvailability(final Activity activity, long userId, String type, final AvailabilityListener listener)
    {
        ApiClient.getInstance().getEndpoints().getMeetingAvailability(userId, type).enqueue(new Callback<GenericResponse<MeetingStatus>>()
        {
            @Override
            public void onResponse(Call<GenericResponse<MeetingStatus>> call, Response<GenericResponse<MeetingStatus>> response)
            {
                if (!response.isSuccessful())
                {
                    Logger.debug("", response.message());
                }
                else
                {
                    if (response.body().data.isPendingLimitHit())
                    {
                        if (dialog == null)
                        {
                            // The activity is wrapped in the popup style so the alert takes that
                            // theme; passing null as the OK button's listener lets the button
                            // simply close the dialog.
                            dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.DialogPopupStyle));
                            dialog.setTitle(App.getInstance().appData.getTranslation().pendingMeetingsLimitReachedPopupTitle);
                            dialog.setMessage(App.getInstance().appData.getTranslation().pendingMeetingsLimitReachedPopupText);
                            dialog.setPositiveButton(App.getInstance().appData.getTranslation().utilOk, null);

                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                            {
                                @Override
                                public void onDismiss(DialogInterface dialog)
                                {
                                    // Clearing the field on dismiss or cancel lets the next limit
                                    // hit build a fresh popup.
                                    MeetingAvailabilityChecker.this.dialog = null;
                                }
                            });
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                            {
                                @Override
                                public void onCancel(DialogInterface dialog)
                                {
                                    MeetingAvailabilityChecker.this.dialog = null;
                                }
                            });
                            dialog.show();
                            listener.onLimitReached();
                        }
                    }
                    else
                    {
                        listener.onAvailable();
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<MeetingStatus>> call, Throwable t)
            {
            }
        });
    }

    public interface AvailabilityListener
    {
        void onAvailable();

        void onLimitReached();
    }
}
