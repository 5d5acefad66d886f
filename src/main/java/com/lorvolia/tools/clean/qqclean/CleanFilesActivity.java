/*
 * Template for a chat app's clean screen: subclasses supply the source tag, the title, the type
 * list and a blocking scan. onCreate sets up the header, runs scan on a new thread and then posts
 * showTypes to the main thread. showTypes adds one container per type and replaces a
 * CleanContentFragment into each within a single transaction. The activity passes itself as each
 * fragment's OnCleanListener, and onCleanDone answers with a toast.
 */
package com.lorvolia.tools.clean.qqclean;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.widget.HeaderView;

/**
 * A chat app's clean screen: scans its folders off the main thread, then shows one
 * CleanContentFragment per clean type, stacked.
 */
public abstract class CleanFilesActivity extends FragmentActivity
        implements CleanContentFragment.OnCleanListener {

    /** CleanContentFragment.FROM_TYPE_QQ or FROM_TYPE_WX. */
    public abstract int fromType();

    /**
     * String resource shown as the header title.
     */
    public abstract int titleRes();

    /** Clean types in screen order, with the title of each. */
    public abstract int[][] cleanTypes();

    /** Scans the folders; runs off the main thread. */
    public abstract void scan();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_files);
        HeaderView header = findViewById(R.id.header_clean);
        header.setTitle(titleRes(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Leaving the screen does not stop this thread, and it keeps the activity referenced until
        // scan returns, which is why showTypes checks the activity's state first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTypes();
                    }
                });
            }
        }).start();
    }

    private void showTypes() {
        // The scan can finish after the user has left; adding fragments to a destroyed activity
        // would throw.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        LinearLayout content = findViewById(R.id.ll_clean_content);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int[][] types = cleanTypes();
        // Each row is {type, title resource}, taken in order from cleanTypes.
        for (int i = 0; i < types.length; i++) {
            FrameLayout container = new FrameLayout(this);
            // replace rejects a container id of 0, so ids count from 1; four types give containers
            // 1 to 4, the same ids on every run.
            container.setId(i + 1);
            content.addView(container, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Replacing drops a fragment that recreation restored into this container id, which has
            // no view on screen, so rotations do not pile up hidden copies.
            transaction.replace(container.getId(), CleanContentFragment.newInstance(this, fromType(),
                    types[i][0], types[i][1], CleanContentFragment.FROM_SIMPLE, this));
        }
        // Allowing state loss lets the commit go through even if the scan ends after the state was
        // saved; such a commit is simply left out of the saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCleanDone() {
        Toast.makeText(this, R.string.clean_done, Toast.LENGTH_SHORT).show();
    }
}
