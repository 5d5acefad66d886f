/*
 * Starts MainActivity under Robolectric and checks that the home fragment fills the container with
 * its bound header, its not-scanned rubbish label and its function entries.
 */
package com.lorvolia.tools.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.lorvolia.tools.clean.activity.MainActivity;
import com.lorvolia.tools.clean.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheBoundHomeScreen() {
        // setup() runs the activity through create, start and resume, so the fragment is attached
        // and its views are bound.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_container);
        assertNotNull(home);
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) home.headerView.findViewById(R.id.tv_header_title)).getText().toString());
        // No scan has run yet, so the rubbish size shows the not-scanned label.
        assertEquals(activity.getString(R.string.home_label_not_scan), home.tvRubbishSize.getText().toString());
        assertNotNull(home.tvBaseFun1);
        assertNotNull(home.tvBaseFun4);
    }
}
