/*
 * EditText that shows a clear icon at its right end while it is focused and non-empty, and empties
 * the text when a touch is released over that icon. The view registers itself as its own focus and
 * text listener; those callbacks update the shared focused flag and set or remove the right
 * compound drawable. onTouchEvent checks that same slot to see whether the icon is showing.
 * Calling setOnFocusChangeListener from outside replaces this view as the listener, and the icon
 * then stops following focus.
 */
package com.zenranor.android.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.sdk.main.Strings;
import sdk.base.core.utils.ResourceUtil;

public class DeleteEditText extends EditText implements TextWatcher,
        View.OnFocusChangeListener {
    private Drawable clearIcon;
    private boolean focused;

    public DeleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DeleteEditText(Context context) {
        this(context, null);
    }

    private void initView() {
        // Index 2 is the right compound drawable; one set in XML becomes the icon, otherwise the
        // icon is loaded by resource name.
        clearIcon = getCompoundDrawables()[2];
        if (null == clearIcon) {
            clearIcon = ResourceUtil.getDrawableByName(Strings.decode(""));
        }
        // setCompoundDrawables uses the bounds as given, so without this the icon would draw at
        // zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text changed while unfocused, for example by setText from code, does not show the icon.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Worked example: width 300, paddingRight 10, a 24px icon and 6px drawable padding
            // give totalPaddingRight 40. A release at any x between 260 and 290 clears the text.
            if (getCompoundDrawables()[2] != null) {
                boolean touchable = event.getX() > (getWidth()
                        - getTotalPaddingRight()) && (event.getX() < ((getWidth()
                        - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
            }
        }
        // The event still reaches super, so normal cursor and focus handling runs even after a
        // clear.
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        // The left, top and bottom drawables are passed back unchanged, so only the right slot
        // toggles.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
}
