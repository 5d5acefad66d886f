/*
 * Serializable record of one leftover app's name, its leftover paths and their total size, all
 * fixed at construction.
 */
package com.jaldano.core;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What an uninstalled app left behind: its name, leftover paths and their size.
 */
public class CleanDataInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String appName;
    private final ArrayList<String> paths;
    private final long size;

    public CleanDataInfo(String appName, ArrayList<String> paths, long size) {
        this.appName = appName;
        // The list is stored as given and getPaths returns that same list, so later changes made
        // by the caller show through here.
        this.paths = paths;
        this.size = size;
    }

    public String getAppName() {
        return appName;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public long getSize() {
        return size;
    }
}
