/*
 * Immutable entry of a name, a drawable id and a type; HomePresenter sets the type to the entry's
 * index in its FUNS table, and FunAdapter shows the name and icon.
 */
package com.jaldano.core;

/**
 * One function entry of the home screen; the type decides which screen it opens.
 */
public class FunItem {
    private final int type;
    private final String name;
    private final int iconRes;

    public FunItem(int type, String name, int iconRes) {
        this.type = type;
        this.name = name;
        this.iconRes = iconRes;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
