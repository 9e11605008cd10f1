package com.zenranor.android.sdk.view.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;

import app.sdk.main.Strings;

class ImeObserverUtils$ImeObserverLayout extends FrameLayout {

    private ArrayList<EditText> editTexts;

    public ImeObserverUtils$ImeObserverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Strings.decode(""));
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    private void collectEditTexts(View view) {
        if (editTexts == null) {
            editTexts = new ArrayList<>();
        }
        if (view instanceof ViewGroup) {
            ViewGroup v = (ViewGroup) view;
            int count = v.getChildCount();
            for (int i = 0; i < count; i++) {
                collectEditTexts(v.getChildAt(i));
            }
        } else if (view instanceof EditText) {
            EditText editText = (EditText) view;
            if (!editTexts.contains(editText)) {
                editTexts.add(editText);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        collectEditTexts(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        clearEditTexts();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutside(ev)) {
                hideKeyboard();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public ImeObserverUtils$ImeObserverLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void clearEditTexts() {
        if (editTexts != null) {
            editTexts.clear();
            editTexts = null;
        }
    }

    private boolean isTouchOutside(MotionEvent ev) {
        boolean isOutside = false;
        if (editTexts != null && !editTexts.isEmpty()) {
            Rect mTempRect = new Rect();
            // the touch is in this layout's coordinates, the fields' rectangles in the window's
            int[] origin = new int[2];
            getLocationInWindow(origin);
            int x = (int) ev.getX() + origin[0];
            int y = (int) ev.getY() + origin[1];
            for (EditText editText : editTexts) {
                editText.getGlobalVisibleRect(mTempRect);
                if (!mTempRect.contains(x, y)) {
                    isOutside = true;
                } else {
                    isOutside = false;
                    break;
                }
            }
        }
        return isOutside;
    }
}
