package com.jaldano.core;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The app's name for ButterKnife's click listener that drops repeated taps; subclasses give
 * doClick.
 */
public abstract class DebouncingClickListener extends DebouncingOnClickListener {
}
