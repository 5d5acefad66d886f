/*
 * Launcher activity that puts the home fragment into fl_container and offers a launch helper that
 * plays the page_in enter animation.
 */
package com.lorvolia.tools.clean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.ui.home.HomeFragment;

/**
 * Launcher screen; it hosts the home screen.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores the home fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, HomeFragment.newInstance())
                    .commit();
        }
    }

    /**
     * overridePendingTransition must follow startActivity directly; the 0 means the current page
     * leaves without an animation.
     */
    public void startActivityWithAnim(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.page_in, 0);
    }
}
