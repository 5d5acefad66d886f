/*
 * Sets up the shared CleanFilesActivity screen for WeChat files: the WX from-type, the title, the
 * clean types with their labels, and scanning through WxCleanData.
 */
package com.lorvolia.tools.clean.wxclean;

import com.lorvolia.tools.clean.R;
import com.lorvolia.tools.clean.qqclean.CleanContentFragment;
import com.lorvolia.tools.clean.qqclean.CleanFilesActivity;
import com.jaldano.core.WxCleanData;

/**
 * WeChat clean screen.
 */
public class CleanWXActivity extends CleanFilesActivity {
    @Override
    public int fromType() {
        return CleanContentFragment.FROM_TYPE_WX;
    }

    @Override
    public int titleRes() {
        return R.string.float_view_wx;
    }

    @Override
    public int[][] cleanTypes() {
        // Each row pairs a WxCleanData type with the string resource used as its label, in this
        // order: image, video, voice, file.
        return new int[][]{{WxCleanData.TYPE_IMAGE, R.string.clean_type_image},
                {WxCleanData.TYPE_VIDEO, R.string.clean_type_video},
                {WxCleanData.TYPE_VOICE, R.string.clean_type_voice},
                {WxCleanData.TYPE_FILE, R.string.clean_type_file}};
    }

    @Override
    public void scan() {
        WxCleanData.scan();
    }
}
