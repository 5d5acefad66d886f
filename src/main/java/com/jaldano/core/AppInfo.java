/*
 * Holds one app's icon, label and package name, which never change after construction, plus a
 * selection flag that the battery list toggles.
 */
package com.jaldano.core;

import android.graphics.drawable.Drawable;

/**
 * An installed app the battery saver can stop.
 */
public class AppInfo {
    private final Drawable icon;
    private final String name;
    private final String packageName;
    /**
     * Starts false and changes only through setSelected; the adapter's selection checks read it.
     */
    private boolean selected;

    public AppInfo(Drawable icon, String name, String packageName) {
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
