/*
 * Runs the swipeable tutorial. It keeps its own card list, fills it either from cards already held
 * by the host's SwipeFragment or from a network request, and removes one card as each top card is
 * swiped away. onCreateView builds the adapter and copies any cards the host already has.
 * onViewCreated sets up the swipe view, attaches the adapter, starts the loading pulse and,
 * depending on the host, fetches cards. When the last card leaves, it closes the tutorial through
 * its host: the main activity's menu fragment or TutorialActivity.
 */
package com.zenredor.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.menu.swipe.SwipeFragment;
import com.zenredor.menu.swipe.SwipeMatchDialogFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.Card;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.UserProfile;
import com.remode.R;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TutorialFragment extends Fragment implements SwipeFlingAdapterView.onFlingListener,
        SwipeFlingAdapterView.OnItemClickListener,
        SwipeMatchDialogFragment.MatchActionListener {
    public static final String tag = TutorialFragment.class.getName();

    @Bind(R.id.activity_tutorial_sfav)
    SwipeFlingAdapterView activityTutorialSfav;
    @Bind(R.id.activity_tutorial_loading_iv)
    ImageView activityTutorialLoadingIv;

    /**
     * This list is handed to the adapter by reference in setCards; every add or remove here is
     * what the adapter shows after notifyDataSetChanged.
     */
    private ArrayList<Card> cards = new ArrayList<>();


    private TutorialCardAdapter cardAdapter;
    private Animation loadingAnimation;
    private Subscription cardsSubscription;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        ButterKnife.bind(this, view);


        // The adapter is created before the copy below so that updateCardCount can run; its list
        // is attached later, in onViewCreated.
        cardAdapter = new TutorialCardAdapter(getActivity(), activityTutorialSfav);

        // Copies cards only when the host is the main activity and its first menu fragment is a
        // SwipeFragment that holds tutorial cards.
        if (getActivity() instanceof MainFragmentActivity
                && ((MainFragmentActivity) getActivity()).getMenuFragment().getFragmentAt(0) instanceof SwipeFragment) {
            DataList<Card> tutorialCards = ((SwipeFragment) ((MainFragmentActivity) getActivity()).getMenuFragment().getFragmentAt(0)).tutorialCards;
            if (tutorialCards != null && tutorialCards.data != null) {

                for (Card card : tutorialCards.data) {
                    this.cards.add(card);
                }
                // Only the progress divisor changes here; the list reaches the adapter in
                // onViewCreated through setCards.
                cardAdapter.updateCardCount(this.cards);
                cardAdapter.notifyDataSetChanged();
            }
        }

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set listener for card interactions
        activityTutorialSfav.setMaxVisible(4);
        // The adapter should hold at least as many cards as are shown at once.
        activityTutorialSfav.setMinStackInAdapter(4);
        activityTutorialSfav.setFlingListener(this);
        activityTutorialSfav.setOnItemClickListener(this);


        // Wait until the view has been displayed. then set a few params
        activityTutorialSfav.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Stores the swipe view's height and width in App fields; the listener removes
                // itself, so this runs once.
                App.listSpacing = activityTutorialSfav.getHeight();
                App.actionNeededMeetings = activityTutorialSfav.getWidth();
                activityTutorialSfav.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Clears any child views from the swipe view before the adapter is attached.
        activityTutorialSfav.removeAllViewsInLayout();
        activityTutorialSfav.setAdapter(cardAdapter);
        // Attaches the fragment's own list, which may already hold copied cards.
        cardAdapter.setCards(cards);
        cardAdapter.notifyDataSetChanged();


        loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
        activityTutorialLoadingIv.setVisibility(View.VISIBLE);
        // The loading image pulses while the cards load.
        activityTutorialLoadingIv.startAnimation(loadingAnimation);

        // In the main activity, cards are fetched only if none were copied; in TutorialActivity
        // they are always fetched, added to any copied cards.
        if (cards.size() == 0 && getActivity() instanceof MainFragmentActivity) {
            loadCards();
        } else if (getActivity() instanceof  TutorialActivity) {
            loadCards();
        }
    }


    private void loadCards() {
        // The request runs on a new thread, and results arrive on the main thread, where the list
        // and the adapter are touched.
        cardsSubscription = ApiClient.getInstance().getEndpoints().getTutorialCards()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataList<Card>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged, so the stack stays as it is.
                        Log.e(tag, "onError: ", e);
                    }

                    @Override
                    public void onNext(DataList<Card> response) {
                        addLoadedCards(response);
                    }


                    // Appends the response's cards behind any existing ones, then updates the
                    // count and redraws.
                    public void addLoadedCards(DataList<Card> response) {
                        for (Card card : response.data) {
                            cards.add(card);
                        }
                        cardAdapter.updateCardCount(cards);
                        cardAdapter.notifyDataSetChanged();
                    }
                });
    }


    @Override
    public void onDestroyView() {
        // Cancelling the request keeps a late response from touching the adapter after the view is
        // gone.
        if (cardsSubscription != null) {
            cardsSubscription.unsubscribe();
            cardsSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public void removeFirstObjectInAdapter() {

    }

    @Override
    public void onLeftCardExit(Object dataObject) {
        if (this.cards.size() > 0) {
            // Index 0 is the top card that just left; the size check keeps an extra callback from
            // failing on an empty list.
            this.cards.remove(0);
        }
        cardAdapter.notifyDataSetChanged();

        // Each left swipe is sent to Mixpanel as a separate event.
        MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey()).track("Tutorial - Swipe Left");

        if (this.cards.size() == 0) {
            // Once the last card is gone, the tutorial is closed through whichever host holds the
            // fragment; any other host does nothing.
            if (getActivity() instanceof MainFragmentActivity) {
                ((MainFragmentActivity) getActivity()).getMenuFragment().closeTutorial();
            } else if (getActivity() instanceof TutorialActivity) {
                ((TutorialActivity) getActivity()).finishTutorial();
            }
        }
    }

    /**
     * Same steps as onLeftCardExit(Object), except for the event name it tracks.
     */
    @Override
    public void onRightCardExit(Object dataObject) {
        if (this.cards.size() > 0) {
            this.cards.remove(0);
        }
        cardAdapter.notifyDataSetChanged();

        MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey()).track("Tutorial - Swipe Right");

        if (this.cards.size() == 0) {

            if (getActivity() instanceof MainFragmentActivity) {
                ((MainFragmentActivity) getActivity()).getMenuFragment().closeTutorial();
            } else if (getActivity() instanceof TutorialActivity) {
                ((TutorialActivity) getActivity()).finishTutorial();
            }
        }
    }

    @Override
    public void onAdapterAboutToEmpty(int itemsInAdapter) {

    }

    @Override
    public void onRequestMeeting(UserProfile user) {

    }

    @Override
    public void onKeepSwiping(UserProfile user) {

    }

    @Override
    public void onItemClicked(int itemPosition, Object dataObject) {
    }

    @Override
    public void onScroll(float progress) {

    }

}
