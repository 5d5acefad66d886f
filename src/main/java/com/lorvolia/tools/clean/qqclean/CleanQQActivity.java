/*
 * Fills the clean-screen template with the FROM_TYPE_QQ tag, the float_view_qq title and four
 * types, and scans through QqCleanData.
 */
package com.lorvolia.tools.clean.qqclean;

import com.lorvolia.tools.clean.R;
import com.jaldano.core.QqCleanData;

/**
 * QQ clean screen.
 */
public class CleanQQActivity extends CleanFilesActivity {
    @Override
    public int fromType() {
        return CleanContentFragment.FROM_TYPE_QQ;
    }

    @Override
    public int titleRes() {
        return R.string.float_view_qq;
    }

    @Override
    public int[][] cleanTypes() {
        // Row order sets screen order (image, video, voice, file), and each type is paired with
        // its title string.
        return new int[][]{{QqCleanData.TYPE_IMAGE, R.string.clean_type_image},
                {QqCleanData.TYPE_VIDEO, R.string.clean_type_video},
                {QqCleanData.TYPE_VOICE, R.string.clean_type_voice},
                {QqCleanData.TYPE_FILE, R.string.clean_type_file}};
    }

    @Override
    public void scan() {
        // Called on the worker thread that CleanFilesActivity starts, so it may block.
        QqCleanData.scan();
    }
}
