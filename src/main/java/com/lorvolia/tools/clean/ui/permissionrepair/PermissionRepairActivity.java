package com.lorvolia.tools.clean.ui.permissionrepair;

import android.app.Activity;

/**
 * Screen opened from the home screen by class only; its own screen is not part of this code.
 */
public class PermissionRepairActivity extends Activity {
}
