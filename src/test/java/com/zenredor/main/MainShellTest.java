package com.zenredor.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;

import com.remode.R;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.menu.MenuFragment;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.zenredor.whitelabel.WhiteLabelMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import standin.StandInServer;

/** The main screen (M1), its session guard (M2), forced logout and forbidden answers (M4), the offline queue (M5). */
public class MainShellTest extends MainTestBase {

    @Test
    public void tabsSwitchAndBackAtTheRootAsksBeforeLeaving() {
        consentGiven();
        signIn();
        assertTrue(screen() instanceof MenuFragment);
        tap(R.id.fragment_menu_tab_chats_fl);
        assertEquals(1, ((ViewPager) view(R.id.fragment_menu_vp)).getCurrentItem());
        assertTrue(view(R.id.fragment_menu_tab_chats_fl).isSelected());
        MenuFragment.selectTab(4);
        assertTrue(view(R.id.fragment_menu_tab_more_fl).isSelected());

        top().onBackPressed();
        settle();
        AlertDialog exit = (AlertDialog) dialog();
        assertTrue(exit.isShowing());
        assertEquals("Leave the app?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(top().isFinishing());
    }

    @Test
    public void withoutASessionTheMainScreenOpensTheLoginScreen() {
        launch();
        stack.add(Robolectric.buildActivity(MainFragmentActivity.class, new Intent(app(), MainFragmentActivity.class)).setup());
        waitFor("login screen", () -> !(top() instanceof MainFragmentActivity));
        assertEquals(WhiteLabelMainActivity.class, top().getClass());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsSignsOut() {
        consentGiven();
        signIn();
        StandInServer.state().revokeTokens(1001);
        pressOnTopCard(R.id.card_skip_button);
        pressInDialog(R.id.dialog_nalert_right_btn);
        waitFor("login screen", () -> top() instanceof WhiteLabelMainActivity);
        assertNull(App.getInstance().getCurrentUser());
        assertFalse(App.getInstance().getPreferences().contains("ACCESS_TOKEN"));
    }

    @Test
    public void aForbiddenAnswerShowsTheForbiddenDialog() {
        consentGiven();
        signIn();
        // Founders Circle (301) belongs to Ben: the server refuses Anna's deactivation with 403.
        ApiClient.getInstance().getEndpoints().deleteContainer(301).enqueue(new Callback<GenericResponse<MessageResponse>>() {
            @Override
            public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
            }

            @Override
            public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {
            }
        });
        waitFor("forbidden dialog", () -> dialog() instanceof AlertDialog && dialog().isShowing());
        assertEquals(App.appData.getTranslation().permissionForbiddenMessage, shadowOf((AlertDialog) dialog()).getMessage().toString());
    }

    @Test
    public void offlineBannerShowsAndAQueuedScanIsSentWhenTheNetworkReturns() {
        consentGiven();
        signIn();
        network(false);
        assertTrue(view(R.id.no_connection_container).isShown());
        assertEquals(App.appData.getTranslation().connectionError, text(R.id.no_connection_text));

        App.appData.addFollowedTag("SCAN-1002"); // a badge scanned while offline waits here
        network(true);
        waitFor("scan sent", () -> StandInServer.state().facts.contains("scan:1001:1002"));
        assertTrue(App.appData.getFollowedTags().isEmpty());
        assertEquals(App.appData.getTranslation().connectionBack, text(R.id.no_connection_text));
    }

    private void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(up ? info : null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        settle();
    }
}
