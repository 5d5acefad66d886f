/*
 * Shows the outcome of a clean from three extras that startActivity packs: a title string
 * resource, an icon drawable resource and a plain label. A missing title falls back to the app
 * name and a missing icon to the check drawable. The header's back button closes the page.
 */
package com.lorvolia.tools.clean.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.widget.HeaderView;

/**
 * Result page of a clean: a title, an icon and a label.
 */
public class CleanResultActivity extends Activity {
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_ICON = "EXTRA_ICON";
    public static final String EXTRA_LABEL = "EXTRA_LABEL";

    /**
     * Title and icon travel as resource ids, not text, so callers pass R values; only the label is
     * ready-made text.
     */
    public static void startActivity(Activity activity, int titleRes, int iconRes, String label) {
        Intent intent = new Intent(activity, CleanResultActivity.class);
        intent.putExtra(EXTRA_TITLE, titleRes);
        intent.putExtra(EXTRA_ICON, iconRes);
        intent.putExtra(EXTRA_LABEL, label);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_result);
        // Every value comes from the launching Intent; a missing label reads as null, which
        // setText shows as empty text.
        Intent intent = getIntent();
        HeaderView header = findViewById(R.id.header_result);
        header.setTitle(intent.getIntExtra(EXTRA_TITLE, R.string.app_name), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.iv_result_icon)).setImageResource(
                intent.getIntExtra(EXTRA_ICON, R.drawable.check));
        ((TextView) findViewById(R.id.tv_result_label)).setText(intent.getStringExtra(EXTRA_LABEL));
    }
}
