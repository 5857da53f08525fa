/*
 * Supplies tutorial cards to a swipe-fling stack view. For each position it inflates a card layout
 * and fills its texts, progress bar, image, fonts and button labels, then offsets the card with
 * margins and elevation so the cards look stacked. setCards keeps the caller's list itself, so
 * getCount and getView read whatever that list holds at the time. The caller changes the list and
 * then calls notifyDataSetChanged. The swipe view's size is read once after its first layout and
 * feeds the margin math, so every margin is zero before that.
 */
package com.zenredor.tutorial;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.zenredor.App;
import com.zenredor.util.adapters.RtmAdapter;
import com.zenredor.util.retrofit.models.Card;
import com.zenredor.util.retrofit.models.CardTranslation;
import com.remode.R;

import dk.taltaren.controllers.AppConfigurator;
import dk.taltaren.controllers.text.FontApplier;

import java.util.ArrayList;

public class TutorialCardAdapter extends BaseAdapter {
    public static final String tag = TutorialCardAdapter.class.getSimpleName();
    /**
     * Divisor for the progress percentage; it starts at 1 and is never set below 1, so the
     * division in getView cannot be by zero.
     */
    private int cardCount = 1;
    private int cardHeight, cardWidth;

    /**
     * Swipe view height divided by width, measured once; it stays 0 until the first layout pass.
     */
    private float aspectRatio;
    private SwipeFlingAdapterView swipeView;
    private ArrayList<Card> cards;
    private Context context;
    private RtmAdapter analytics;
    /**
     * Fraction of the swipe view height used as the margin step for each stacked card.
     */
    private float marginRatio = 0.014f;


    // View holder
    static class ViewHolder {
        /**
         * Adapter position this holder was last bound to; it is rewritten on every getView.
         */
        int position;
        @Bind(R.id.card_image_iv)
        ImageView cardImageIv;
        @Bind(R.id.card_name_tv)
        TextView cardNameTv;
        @Bind(R.id.card_location_tv)
        TextView cardLocationTv;
        @Bind(R.id.card_headline_tv)
        TextView cardHeadlineTv;
        @Bind(R.id.card_progressbar)
        ProgressBar cardProgressbar;
        @Bind(R.id.card_progress_tv)
        TextView cardProgressTv;
        @Bind(R.id.card_summary_tv)
        TextView cardSummaryTv;
        @Bind(R.id.card_progressbar_fl)
        FrameLayout cardProgressbarFl;
        @Bind(R.id.card_skip_button)
        Button cardSkipButton;
        @Bind(R.id.card_interested_button)
        Button cardInterestedButton;
        @Bind(R.id.card_buttons_main_ll)
        LinearLayout cardButtonsMainLl;
        @Bind(R.id.card_view)
        CardView cardView;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    // Keeps the swipe view and measures it once it has been laid out
    public TutorialCardAdapter(final Context context, final SwipeFlingAdapterView swipeView) {
        this.context = context;
        this.swipeView = swipeView;

        // Wait until the view is ready to determine with and height
        swipeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // remove the layout change listener
                swipeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The listener removes itself just before this, so the size is taken only from the
                // first global layout.
                cardHeight = swipeView.getHeight();
                cardWidth = swipeView.getWidth();

                aspectRatio = (float) cardHeight / (float) cardWidth;
                // Asks for another layout pass now that the sizes used by the margin math are
                // known.
                swipeView.requestLayout();
            }
        });

        analytics = new RtmAdapter(context, "Card");
    }


    public void setCards(ArrayList<Card> cards) {
        this.cards = cards;
        // An empty list still gives cardCount 1, keeping the progress divisor positive.
        if (this.cards.size() != 0) {
            this.cardCount = this.cards.size();
        } else {
            this.cardCount = 1;
        }
    }

    /**
     * Recomputes only cardCount from the given list and leaves the held list unchanged; a list of
     * 0 cards gives 1.
     */
    public void updateCardCount(ArrayList<Card> cards) {
        if (cards.size() != 0) {
            this.cardCount = cards.size();
        } else {
            this.cardCount = 1;
        }

    }

    @Override
    public int getCount() {
        // Reads the held list directly, so setCards must run before the swipe view asks for the
        // count.
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    public Card getCard(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The card's own id serves as the item id.
        return cards.get(position).getCardId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null view means nothing can be recycled, so a new card is inflated and its holder
        // stored in the tag; a recycled view brings its holder back from the tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.layout_tutorial_card, parent, false);

            viewHolder = new ViewHolder(view);
            viewHolder.cardView = (CardView) view.findViewById(R.id.card_view);
            viewHolder.cardView.setCardBackgroundColor(Color.WHITE);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.position = position;

        Card card = cards.get(position);

        // Every text comes from the first translation, so each card needs at least one
        // translation.
        viewHolder.cardNameTv.setText(card.getTranslations().get(0).getName());
        viewHolder.cardHeadlineTv.setText(card.getTranslations().get(0).getHeadline());
        viewHolder.cardLocationTv.setText(card.getTranslations().get(0).getSubheader());
        viewHolder.cardSummaryTv.setText(card.getTranslations().get(0).getSummary().toString());
        // The integer division happens first; with 4 cards and cardOrder 2 this gives 25 * 2 = 50,
        // and with 3 cards and cardOrder 1 it gives 33 * 1 = 33.
        final int progress = (100 / this.cardCount) * card.getCardOrder();
        viewHolder.cardProgressbar.setProgress(progress);

        // After the bar is laid out, the percentage label is placed over the filled end of the
        // bar.
        viewHolder.cardProgressbar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                TextView progressTv = (TextView) viewHolder.cardProgressbarFl.findViewById(R.id.card_progress_tv);
                FontApplier.applyTypeface(App.fontBold, new TextView[]{progressTv});
                progressTv.setText(String.valueOf(progress) + "%");
                // With a bar width of 500 and progress 50, the label's x is 500 * 0.5 - 55 = 195.
                progressTv.setX(v.getWidth() * (progress / (float) 100) - 55);
                progressTv.setY(top + 9);
            }
        });

        // Load the card image
        App.loadImage(viewHolder.cardImageIv, card.getPictureUrl(), App.ImageSize.LARGE, App.ImageTransform.CIRCLE, true);

        // Stack the cards with elevation and margins by position
        int offsetPosition = position > 0 ? position - 1 : position;
        // Higher cards get more elevation: with 4 visible cards, position 0 gets 2 + 8 = 10 dp and
        // position 3 gets 2 + 2 = 4 dp, so earlier cards draw above later ones.
        int max_visible_cards = Math.min(getCount(), context.getResources().getInteger(R.integer.max_visible_cards));
        if (Build.VERSION.SDK_INT >= 21) {
            viewHolder.cardView.setElevation(AppConfigurator.dpToPx(2 + (max_visible_cards - position) * 2));
        } else {
            viewHolder.cardView.setCardElevation(AppConfigurator.dpToPx(2 + (max_visible_cards - position) * 2));
        }
        int paddingBottom = AppConfigurator.dpToPx(3.0f);
        // Positions 0 and 1 both have offset 0 and get no margin. With a height of 1000, the step
        // is (int)(1000 * 0.014) = 14, so position 3 (offset 2) gets 28.
        int marginHorizontal = ((int) (cardHeight * marginRatio)) * offsetPosition;
        // The vertical margin scales with the height-to-width ratio: with a horizontal margin of
        // 14 and a ratio of 1.25, it becomes (int)17.5 = 17.
        int marginVertical = (int) (marginHorizontal * aspectRatio);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.cardView.getLayoutParams();
        // The bottom always keeps a fixed 3 dp, whatever the stack offset.
        params.setMargins(marginHorizontal, marginVertical, marginHorizontal, paddingBottom);
        viewHolder.cardView.requestLayout();

        // Apply font style
        FontApplier.applyTypeface(App.fontBold, new TextView[]{viewHolder.cardSkipButton, viewHolder.cardInterestedButton, viewHolder.cardNameTv});
        // The progress label gets the regular font here, but the layout listener sets it to bold
        // each time the bar is laid out.
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{viewHolder.cardLocationTv, viewHolder.cardHeadlineTv, viewHolder.cardProgressTv});

        // Button labels come from the app's current translation data, not from string resources.
        viewHolder.cardSkipButton.setText(App.appData.getTranslation().swipeScreenCardSkip);

        viewHolder.cardInterestedButton.setText(App.appData.getTranslation().swipeScreenCardInterested);

        // Set listener for the card buttons
        viewHolder.cardSkipButton.setOnClickListener(new View.OnClickListener() {
            // Skip flings the swipe view's top card to the left, whichever card this button sits
            // on.
            @Override
            public void onClick(View view) {
                swipeView.getTopCardListener().selectLeft();
            }
        });
        // Interested flings the top card to the right.
        viewHolder.cardInterestedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeView.getTopCardListener().selectRight();
            }
        });


        return view;
    }

}
