/*
 * Inflates view_header into itself and keeps its parts, so a screen can pick one of two modes.
 * setTitle shows the back button and hides the animated buttons and the right mark, while init
 * hides the back button and shows the animated buttons and the mark. Each mode call sets the
 * visibility of every part, so the last call fully decides the layout. After that, the right mark
 * can be toggled on its own.
 */
package com.lorvolia.tools.clean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvolia.tools.clean.R;

/**
 * Screen header: a back button and title, or a title and two animated buttons on the right,
 * followed by a small right-hand mark that the screen may hide.
 */
public class HeaderView extends FrameLayout {
    private final View backView;
    private final TextView titleView;
    private final View rightView;
    private final LottieAnimationView lottie1;
    private final LottieAnimationView lottie2;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's children directly; an id missing
        // from view_header would leave its field null.
        LayoutInflater.from(context).inflate(R.layout.view_header, this);
        backView = findViewById(R.id.header_left);
        titleView = findViewById(R.id.tv_header_title);
        rightView = findViewById(R.id.header_right);
        lottie1 = findViewById(R.id.lottie_animation_view1);
        lottie2 = findViewById(R.id.lottie_animation_view2);
    }

    /**
     * Title with a back button; the listener gets the back view's clicks.
     */
    public void setTitle(int titleRes, OnClickListener backListener) {
        titleView.setText(titleRes);
        backView.setVisibility(VISIBLE);
        backView.setOnClickListener(backListener);
        lottie1.setVisibility(GONE);
        lottie2.setVisibility(GONE);
        rightView.setVisibility(GONE);
    }

    /**
     * Title with the two animated buttons; the listener gets their clicks.
     */
    public void init(int titleRes, OnClickListener listener) {
        titleView.setText(titleRes);
        backView.setVisibility(GONE);
        lottie1.setVisibility(VISIBLE);
        lottie2.setVisibility(VISIBLE);
        rightView.setVisibility(VISIBLE);
        lottie1.setOnClickListener(listener);
        // Both animated views share one listener, which receives the clicked view so it can tell
        // them apart.
        lottie2.setOnClickListener(listener);
    }

    /**
     * In setTitle mode both animated views are gone, so playing them shows nothing.
     */
    public void playAnimation() {
        lottie1.playAnimation();
        lottie2.playAnimation();
    }

    public boolean isRightVisible() {
        return rightView.getVisibility() == VISIBLE;
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE; isRightVisible treats
     * only VISIBLE as shown.
     */
    public void setRightVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }
}
