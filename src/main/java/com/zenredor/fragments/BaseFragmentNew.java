/*
 * Base for fragments that inflate the layout given by getLayoutId, bind its views with ButterKnife
 * and keep an offline banner in step with the network. onCreateView inflates and binds, and then
 * onViewReady shows the banner if the device is offline. onResume calls loadData and rechecks the
 * banner every time the fragment returns to the foreground. Between onStart and onStop the
 * fragment is registered on the default EventBus, where connection events either show a
 * "connection back" banner that fades out or recheck the network. The class also turns HTTP error
 * bodies into snackbar messages and passes saved state or arguments to onRestoreArguments.
 */
package com.zenredor.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.eventbus.ConnectionEvent;
import com.zenredor.eventbus.ViewModeEvent;
import com.zenredor.util.NetworkUtils;
import com.zenredor.util.retrofit.postmodels.DataResponse;
import com.zenredor.util.widgets.SnackbarHelper;
import com.remode.R;

import dk.taltaren.base.NBaseFragment;
import dk.taltaren.controllers.text.FontApplier;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.adapter.rxjava.HttpException;

/**
 * A base class for fragments in the App
 *
 * Sets up fragments
 *  Binds fragment views and shows the connection state
 */


public abstract class BaseFragmentNew extends Fragment
{
    /**
     * Holds the name of NBaseFragment rather than this class, and is used only as the snackbar tag
     * in showError.
     */
    private static final String LOG_TAG = NBaseFragment.class.getName();
    /** Indicates, whether the fragment is visible or not */
    protected boolean isResumed;
    /** Contains the root view of the fragment */
    protected View rootView;
    /** Contains the layout inflater to create the rootView */
    protected LayoutInflater layoutInflater;

    public void onViewReady(View view) {
        if (!NetworkUtils.isConnected(getContext())) {
            showNoConnection();
        }
    }

    public abstract int getLayoutId();

    public abstract void loadData();

    @Override
    public void onResume() {
        // Set before loadData, so a subclass sees the fragment as resumed while it loads. loadData
        // runs on every resume, not only the first.
        isResumed = true;
        super.onResume();
        loadData();
        updateConnectionState();
    }



    @Override
    public void setArguments(Bundle b)
    {
        try
        {
            // super.setArguments throws once the fragment is already active. The catch then
            // replaces the contents of the existing bundle with those of b, and if there is no
            // existing bundle, b is dropped.
            super.setArguments(b);
        }
        catch(Exception e)
        {
            if(getArguments() != null)
            {
                getArguments().clear();
                getArguments().putAll(b);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        this.layoutInflater = inflater;
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container. Binding happens before onViewReady because the banner methods it may call use
        // the bound fields.
        rootView = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, rootView);
        onViewReady(rootView);
        return rootView;
    }

    /**
     * Defines if the fragment is allowed to be used offline or not
     *
     * @return Boolean defining if the fragment is ready to be used, even if offline
     */
    public boolean isOfflineAllowed()
    {
        return false;
    }


    @Override
    public void onPause()
    {
        super.onPause();
        isResumed = false;
    }

    /**
     * Hides the keyboard if its open
     */
    public void hideKeyboard()
    {
        // Needs rootView only for its window token. Before onCreateView there is none, and nothing
        // is done.
        if (rootView != null)
        {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    public void showError(Throwable throwable)
    {
        String messageToShow = null;
        // Only a Retrofit HttpException that has an error body can yield a server message. The
        // body is read as a string and parsed as DataResponse, and its data is used. Read or parse
        // failures are printed and fall through to "Unknown Error".
        if (throwable instanceof HttpException)
        {
            HttpException thr = (HttpException) throwable;
            if(thr.response() != null && thr.response().errorBody() != null) {
                try
                {
                    String msg = thr.response().errorBody().string();
                    if(msg != null) {
                        Gson gson = new Gson();
                        DataResponse dataResponse = gson.fromJson(msg, DataResponse.class);
                        messageToShow = dataResponse != null ? dataResponse.getData() : null;
                    }
                }
                catch(IOException | JsonParseException e)
                {
                    e.printStackTrace();
                }
            }
        }

        if(messageToShow == null)
            messageToShow = "Unknown Error";

        // The snackbar is anchored on rootView, so it depends on onCreateView having already run.
        SnackbarHelper.showTagged(rootView, messageToShow, LOG_TAG);

        throwable.printStackTrace();
    }


    protected MainFragmentActivity getMainActivity() {
        return ((MainFragmentActivity) getActivity());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 227 together with result code 228 is handled. Any other pair goes only
        // to the superclass.
        if(requestCode == 227)
        {
            if(resultCode == 228)
            {
                // No Retry Option...
                showNoRetryMessage();
            }
        }
    }

    /**
     * Shown when no retry option is available; override to offer one
     */
    protected void showNoRetryMessage()
    {
        Toast.makeText(getContext(), "No Retry option available. F", Toast.LENGTH_SHORT).show();
    }


    //-----------------------------------------------
    //---------------Saving state-----------------
    //-----------------------------------------------

    /**
     * Restores arguments from the saved state, or from the fragment arguments if there is none.
     *
     * @param savedInstanceState the previously saved state, or null
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over arguments, so values saved before recreation are the
        // ones restored. When neither exists, onRestoreArguments is not called.
        if (savedInstanceState != null) {
            onRestoreArguments(savedInstanceState);
        } else {
            if (getArguments() != null) {
                onRestoreArguments(getArguments());
            }
        }
    }

    /**
     * Fragments override this method to restore member variables from the saved state
     * or the fragment arguments. Called from onCreate.
     *
     * @param bundle Restorable bundle
     */
    protected void onRestoreArguments(Bundle bundle) {

    }

    /**
     * Registers the fragment with the event bus.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps exactly one registration while the
        // fragment is started. EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters the fragment from the event bus.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /*************************
     **** EVENT BUS BLOCK ****
     ************************/

    @Subscribe
    public void testMethod(ViewModeEvent event) {
        // Override in extending fragments
    }
    /**
     * Delivered on the main thread because both branches change views. A restored event shows the
     * fading "back" banner, and any other event type rechecks connectivity instead of assuming the
     * device is offline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent event) {
        if (event.type == ConnectionEvent.EventType.CONNECTION_RESTORED) {
            showConnectionRestored();
        } else {
            updateConnectionState();
        }
    }

    /**
     * Nullable because the binder looks these views up as optional, and the banner methods check
     * them before use.
     */
    @Nullable
    @Bind(R.id.no_connection_container)
    View noConnectionContainer;

    @Nullable
    @Bind(R.id.no_connection_text)
    TextView noConnectionText;
    /**
     * Called from onResume and for connection events other than CONNECTION_RESTORED.
     */
    private void updateConnectionState() {
        if (NetworkUtils.isConnected(getContext())) {
            hideNoConnection();
        } else {
            showNoConnection();
        }
    }
    public void showNoConnection() {
        if (noConnectionContainer != null && noConnectionText != null) {
            // A running animation here is the fade-out from showConnectionRestored. Its listener
            // is detached first so that its end does not hide the banner about to be shown, and
            // the container is set to GONE so the check below redraws the offline state.
            Animation running = noConnectionContainer.getAnimation();
            if (running != null) {
                running.setAnimationListener(null);
                noConnectionContainer.clearAnimation();
                noConnectionContainer.setVisibility(View.GONE);
            }
            // If the banner is already visible and not animating, nothing is redone, so repeated
            // offline events do not restart the color transition.
            if (noConnectionContainer.getVisibility() != View.VISIBLE) {
                FontApplier.applyTypeface(App.fontBold, new TextView[]{noConnectionText});
                noConnectionText.setText(App.appData.getTranslation().connectionError);
                noConnectionContainer.setBackgroundResource(R.drawable.transition_going_offline_color);
                noConnectionContainer.setVisibility(View.VISIBLE);
                // The cast requires the background set just above to be a TransitionDrawable.
                // startTransition fades from its first layer to its second over 300 ms.
                TransitionDrawable transition =
                        (TransitionDrawable) noConnectionContainer.getBackground();
                transition.startTransition(300);
            }
        }
    }

    public void hideNoConnection() {
        // Checks only the container, because that is the only view it touches.
        if (noConnectionContainer != null) {
            noConnectionContainer.setVisibility(View.GONE);
        }
    }

    public void showConnectionRestored() {
        if (noConnectionContainer != null && noConnectionText != null) {
            FontApplier.applyTypeface(App.fontBold, new TextView[]{noConnectionText});
            noConnectionText.setText(App.appData.getTranslation().connectionBack);
            noConnectionContainer.setBackgroundResource(R.drawable.transition_going_online_color);
            TransitionDrawable transition =
                    (TransitionDrawable) noConnectionContainer.getBackground();
            transition.startTransition(300);
            // With a 1500 ms start offset and an 800 ms duration, the "back" banner stays fully
            // shown for 1.5 s and has faded out by 2.3 s, when hideAnimationListener sets it to
            // GONE.
            Animation fadeOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            fadeOut.setDuration(800);
            fadeOut.setStartOffset(1500);
            fadeOut.setAnimationListener(hideAnimationListener);
            noConnectionContainer.startAnimation(fadeOut);
        }
    }

    /**
     * The same listener is attached to every fade-out, and showNoConnection detaches it to cancel
     * the pending hide.
     */
    private Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            // The fade-out does not change visibility. Hiding here stops the banner from
            // reappearing at full opacity after the animation, and lets showNoConnection's
            // visibility check pass next time.
            hideNoConnection();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
}
