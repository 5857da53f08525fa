/*
 * Builds a scrollable "about" screen whose header, body and legal texts come from the app's
 * current translation. `initViews` finds the views, fills in the texts, sets fonts and colors the
 * scroll view's edge effect and scroll bar. The screen can be closed in two ways: the toolbar's
 * close button pops the main activity's back stack, and the options-menu home item calls the
 * activity's back press. `loadData` does nothing, so all content is set while the views are built.
 */
package com.zenredor.menu.profile;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.base.BaseFragment;
import com.zenredor.util.TintHelper;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.widgets.edgeeffect.NEdgeEffectScrollView;

public class AboutFragment extends BaseFragment {

    private Toolbar toolbar;
    private ImageView closeButton;
    private TextView aboutHeaderText, aboutBodyText, legalHeaderText, legalBodyText, toolbarTitle;
    private NEdgeEffectScrollView scrollView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_menu_profile_about;
    }

    @Override
    public void initViews(View v) {
        // Without this the fragment is not sent options-menu callbacks, and the home-item handling
        // in `onOptionsItemSelected` would never run.
        setHasOptionsMenu(true);

        toolbar = (Toolbar)v.findViewById(R.id.toolbar);
        aboutHeaderText = (TextView)v.findViewById(R.id.fragment_menu_profile_about_about_header_tv);
        aboutBodyText = (TextView)v.findViewById(R.id.fragment_menu_profile_about_about_body_tv);
        legalHeaderText = (TextView)v.findViewById(R.id.fragment_menu_profile_about_legal_header_tv);
        legalBodyText = (TextView)v.findViewById(R.id.fragment_menu_profile_about_legal_body_tv);
        // The title and close button are searched for only inside the toolbar, so their ids only
        // need to be unique within the toolbar layout.
        toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
        closeButton = (ImageView)toolbar.findViewById(R.id.toolbar_close_ibtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainActivity().popBackStack();
            }
        });

        aboutHeaderText.setText(App.appData.getTranslation().aboutAboutUsHeader);
        aboutBodyText.setText(App.appData.getTranslation().aboutAboutUsBody);

        legalHeaderText.setText(App.appData.getTranslation().aboutLegalHeader);
        legalBodyText.setText(App.appData.getTranslation().aboutLegalBody);

        toolbarTitle.setText(App.appData.getTranslation().settingsAboutUs);

        scrollView = (NEdgeEffectScrollView)v.findViewById(R.id.fragment_menu_profile_about_sv);
        scrollView.setEdgeEffectColorRes(R.color.colorPrimary);

        // Headers and the toolbar title share one style code and both bodies share the other, so a
        // new text view must be added to the matching array to be styled.
        FontApplier.getInstance().applyFontStyle('b', new TextView[]{aboutHeaderText, legalHeaderText, toolbarTitle});
        FontApplier.getInstance().applyFontStyle('r', new TextView[]{aboutBodyText, legalBodyText});

        TintHelper.tintScrollViewScrollBar(scrollView);
    }

    @Override
    public void loadData() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true for the home item consumes the event. Any other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
