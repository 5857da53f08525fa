/*
 * Hosts TutorialFragment inside one frame layout, adding it only when the activity is first
 * created. The fragment calls finishTutorial to close the screen after the last tutorial card is
 * swiped away.
 */
package com.zenredor.tutorial;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.remode.R;

public class TutorialActivity extends AppCompatActivity{
    public static final String tag = TutorialActivity.class.getName();
    // Bind the activity view
    @Bind(R.id.activity_tutorial_fl)
    FrameLayout activityTutorialFl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial);
        // Binding must follow setContentView, or the frame layout cannot be found.
        ButterKnife.bind(this);

        // Start the tutorial swipe fragment
        if (savedInstanceState == null) {
            // Runs only on a fresh start, because after recreation the fragment manager restores
            // the existing fragment.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.activity_tutorial_fl, new TutorialFragment());
            ft.commit();
        }
    }


    public void finishTutorial() {
        this.finish();
    }

}
