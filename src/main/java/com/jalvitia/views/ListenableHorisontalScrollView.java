/*
 * Exposes a HorizontalScrollView's scroll changes. The overridden onScrollChanged lets the base
 * class react first, then forwards the new and old offsets, together with the view itself, to the
 * listener if one is set.
 */
package com.jalvitia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each scroll change to its listener.
 */
public class ListenableHorisontalScrollView extends HorizontalScrollView {

    public interface OnScrollViewListener {
        void onScrollChanged(ListenableHorisontalScrollView v, int l, int t, int oldl, int oldt);
    }

    private OnScrollViewListener mOnScrollViewListener;

    public ListenableHorisontalScrollView(Context context) {
        super(context);
    }

    public ListenableHorisontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null stops the forwarding.
     */
    public void setOnScrollViewListener(OnScrollViewListener listener) {
        mOnScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollViewListener != null) {
            mOnScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
