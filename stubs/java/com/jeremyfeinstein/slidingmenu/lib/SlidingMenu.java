/*
 * Stand-in (stubs/) for the sliding menu library, which no registry here serves: the menu layout
 * sits behind the activity's content, and showing the menu slides the content aside, leaving
 * the behind offset of it in view. Only the members this app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout mMenuFrame;
    private final FrameLayout mContentFrame;
    private int mMode = LEFT;
    private int mTouchModeAbove;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private int mBehindOffset;
    private float mFadeDegree;
    private boolean mSlidingEnabled = true;
    private boolean mMenuShowing = false;
    private float mDownX;

    public SlidingMenu(Activity activity) {
        super(activity);
        mMenuFrame = new FrameLayout(activity);
        mMenuFrame.setVisibility(INVISIBLE);
        mContentFrame = new FrameLayout(activity);
        addView(mMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mContentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getResources().getDrawable(resId);
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
    }

    /**
     * How much the menu is dimmed while it shows, from 0 (not at all) to 1.
     */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    /**
     * Moves the activity's content views into this menu's content frame and puts the menu in
     * their place, so they are still found through the activity.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            mContentFrame.addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        mMenuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, mMenuFrame, true);
    }

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showContent() {
        mMenuShowing = false;
        refresh();
    }

    private void showMenu() {
        mMenuShowing = true;
        refresh();
    }

    private void refresh() {
        mMenuFrame.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
        mMenuFrame.setAlpha(1f - mFadeDegree / 2);
        int shift = mMenuShowing ? Math.max(0, getWidth() - mBehindOffset) : 0;
        mContentFrame.setTranslationX(mMode == LEFT ? shift : -shift);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mMenuShowing && mShadowDrawable != null) {
            int edge = (int) mContentFrame.getTranslationX() + (mMode == LEFT ? 0 : getWidth());
            mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }

    /**
     * With sliding enabled, a sideways drag (anywhere in full-screen touch mode, else from the
     * edge) opens or closes the menu.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mSlidingEnabled) {
            return false;
        }
        float dx = mMode == LEFT ? event.getX() - mDownX : mDownX - event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                return false;
            case MotionEvent.ACTION_MOVE:
                boolean fromEdge = mTouchModeAbove == TOUCHMODE_FULLSCREEN || mMenuShowing
                        || Math.min(mDownX, getWidth() - mDownX) < mShadowWidth * 3;
                if (fromEdge && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (dx > 0 != mMenuShowing) {
                        toggle();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
