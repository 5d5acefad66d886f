/*
 * Prompt view whose countdown is started during construction. initData, called from the
 * BaseFrameLayout constructor, labels the clean button with the clean string plus (3s) and starts
 * a CountDownTimer that relabels it each second and calls listener.onClean at the end. Both button
 * handlers and onDetachedFromWindow stop the timer before anything else, so the countdown cannot
 * fire after a click or after removal.
 */
package com.lorvolia.tools.clean.residual;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvolia.tools.clean.R;

/**
 * Prompt with cancel and clean buttons. Clean also fires by itself after a three-second countdown,
 * unless cancel, clean or removal of the prompt comes first.
 */
public class UninstallCleanPromptView extends BaseFrameLayout{
    @BindView(R.id.mContentTextView)
    public TextView mContentTextView;
    @BindView(R.id.mCancelTextView)
    public Button mCancelTextView;
    @BindView(R.id.mCleanTextView)
    public Button mCleanTextView;

    public PromptListener listener;
    public CountDownTimer countDownTimer;

    public UninstallCleanPromptView(@NonNull Context context) {
        this(context, null);
    }

    public UninstallCleanPromptView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UninstallCleanPromptView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.view_uninsall_prompt);
    }

    @Override
    public void initData() {
        // The starting label matches the full 3,000 ms before the first tick has run.
        mCleanTextView.setText(mContext.getString(R.string.clean_single_clean)+"(3s)");
        // The timer runs 3,000 ms in total with a tick every 1,000 ms; it starts here, before
        // setListener can have been called, and the listener is only read when it finishes.
        countDownTimer = new CountDownTimer(3000, 1000){
            @Override
            public void onTick(long millisUntilFinished) {
                // unbind nulls the bound fields, so the update is skipped if a tick arrives after
                // that.
                if(mCleanTextView != null) {
                    // Integer division truncates, so 2,400 ms left shows as (2s).
                    mCleanTextView.setText(mContext.getString(R.string.clean_single_clean) + "(" + millisUntilFinished / 1000 + "s)");
                }
            }
            @Override
            public void onFinish() {
                if(listener != null) {
                    listener.onClean();
                }
            }
        }.start();
    }

    @Override
    public void initListener() {

    }

    /**
     * Html.fromHtml turns the string into styled text, so markup shows as formatting; the call is
     * skipped while the view is unbound.
     */
    public void setContentTextViewHTMLValue(String value){
        if(mContentTextView != null){
            mContentTextView.setText(Html.fromHtml(value));
        }
    }

    @OnClick(R.id.mCancelTextView)
    public void onClickCancelTextView(){
        // Cancelled first, so the countdown cannot clean after the user said no.
        countDownTimer.cancel();
        if(listener != null) {
            listener.onCancel();
        }
    }

    @OnClick(R.id.mCleanTextView)
    public void onClickCleanTextView(){
        // Stopping the timer first keeps the countdown from calling onClean a second time after
        // this click.
        countDownTimer.cancel();
        if(listener != null) {
            listener.onClean();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // A prompt taken off the screen before the countdown ends does not clean.
        countDownTimer.cancel();
        super.onDetachedFromWindow();
    }

    public void setListener(PromptListener listener){
        this.listener = listener;
    }

    public interface PromptListener{
        public void onCancel();
        public void onClean();
    }

}
