package com.jaldano.core;

/**
 * What the uninstall clean presenter shows: the same as after an install.
 */
public interface UninstallCleanView extends InstallCleanView {
}
