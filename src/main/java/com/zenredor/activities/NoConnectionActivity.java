/*
 * Shows a connection-error screen with a translated title, a two-part message and a retry button.
 * onCreate sets the layout, binds the views, then applies fonts and texts in that order, because
 * the fonts and texts need the bound fields.
 */
package com.zenredor.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenredor.App;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

public class NoConnectionActivity extends AppCompatActivity {


    @Bind(R.id.toolbar_title)
    TextView title;

    @Bind(android.R.id.text1)
    TextView text;

    @Bind(R.id.try_again_button)
    Button tryAgainButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_no_connection);

        // Binding must follow setContentView, because the lookups search the layout just set;
        // before that, the required views would be missing.
        ButterKnife.bind(this);

        FontApplier.applyTypeface(App.fontRegular, new TextView[]{text});
        FontApplier.applyTypeface(App.fontBold, new TextView[]{title, tryAgainButton});

        applyTexts();
    }


    private void applyTexts() {
        title.setText(App.appData.getTranslation().connectionErrorTitle);
        // The two text parts are joined by a blank line.
        text.setText(App.appData.getTranslation().connectionErrorScreenText1 + "\n\n" + App.appData.getTranslation().connectionErrorScreenText2);
        tryAgainButton.setText(App.appData.getTranslation().connectionErrorRetry);
    }


    @OnClick(R.id.try_again_button)
    public void retryClicked(View view) {
        // Finishes with a fixed result code, which an activity that started this one for a result
        // receives in onActivityResult.
        setResult(228);
        finish();
    }


}
