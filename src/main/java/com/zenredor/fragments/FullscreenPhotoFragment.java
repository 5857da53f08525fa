/*
 * Shows one image full screen with a name in the toolbar, both taken from the fragment's
 * arguments, and closes through the activity's back handling.
 */
package com.zenredor.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

public class FullscreenPhotoFragment extends BaseFragmentNew {

    @Bind(R.id.toolbar_title)
    TextView title;
    @Bind(R.id.image)
    ImageView image;

    @Override
    public void onViewReady(View view) {

        FontApplier.applyTypeface(App.fontBold, new TextView[]{title});

        // The caller must set arguments, since getArguments returns null otherwise and these
        // lookups would throw.
        String name = getArguments().getString("ARGS_NAME");
        String imageUrl = getArguments().getString("ARGS_IMAGE_URL");

        title.setText(name);

        // With a null or empty URL no load starts, and the image view keeps what the layout gives
        // it.
        if (!TextUtils.isEmpty(imageUrl)) {
            App.loadImage(image,
                          imageUrl,
                          App.ImageSize.EXTRA_LARGE,
                          App.ImageTransform.ROUND_CORNERS,
                          true);
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo_fullscreen;
    }

    @OnClick(R.id.back_button)
    public void onBackClicked(View v) {
        // Delegates to the activity's back handling, the same path the system back key takes.
        MainFragmentActivity.getInstance().onBackPressed();
    }
}
