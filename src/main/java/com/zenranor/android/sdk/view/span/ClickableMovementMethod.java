/*
 * Handles touches on a TextView with clickable spans. Pressing a ClickableSpan selects its range
 * and covers it with a shared RoundedBackgroundSpan; moving off that span cancels the press. On
 * release or any other action, the event reaches LinkMovementMethod only while the press is still
 * active, and LinkMovementMethod performs the click on ACTION_UP. One highlight instance is
 * reused, so at most one span is highlighted at a time. Every event is consumed.
 */
package com.zenranor.android.sdk.view.span;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableMovementMethod extends LinkMovementMethod {

    /**
     * 用于标识高亮显示的Span
     */
    private RoundedBackgroundSpan highlightSpan;

    /**
     * 按下的Span
     */
    private ClickableSpan pressedSpan;

    public ClickableMovementMethod(int backgroundColor, int textColor, int radius) {
        this.highlightSpan = new RoundedBackgroundSpan(backgroundColor, textColor, radius);
    }

    /**
     * Turns view coordinates into layout coordinates by removing padding and adding scroll, then
     * maps them to a line and character offset; for example, a touch at x 120 with 20 px left
     * padding and no scroll becomes x 100. Returns the first span at that offset, or null.
     */
    private ClickableSpan findClickableSpan(TextView tv, Spannable buffer, MotionEvent event){
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= tv.getTotalPaddingLeft();
        y -= tv.getTotalPaddingTop();

        x += tv.getScrollX();
        y += tv.getScrollY();

        Layout layout = tv.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

        return (links.length > 0) ? links[0] : null;
    }

    /**
     * Takes its bounds from pressedSpan, so it is only called while a press is active; setting the
     * same span instance again moves it rather than adding a second.
     */
    public void addHighlight(Spannable buffer) {
        buffer.setSpan(highlightSpan,
                buffer.getSpanStart(pressedSpan),
                buffer.getSpanEnd(pressedSpan),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event){
        // Hides the widget's own selection colour so only the rounded background marks the pressed
        // span.
        widget.setHighlightColor(Color.TRANSPARENT);
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            pressedSpan = findClickableSpan(widget, buffer, event);
            if(pressedSpan != null) {
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                addHighlight(buffer);
            }
        }
        else if(event.getAction() == MotionEvent.ACTION_MOVE){

            ClickableSpan touchSpan = findClickableSpan(widget, buffer, event);
            // Moving inside the pressed span keeps the press, while leaving it drops both the
            // highlight and the selection.
            if(pressedSpan != null && touchSpan != pressedSpan){
                removeHighlight(buffer);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }

        } else {
            // Without an active press the event is not passed on, so no click fires.
            if (pressedSpan != null) {
                super.onTouchEvent(widget, buffer, event);
            }

            removeHighlight(buffer);
            pressedSpan = null;

            Selection.removeSelection(buffer);
        }

        // Returning true for every action keeps the gesture with this widget.
        return true;
    }

    public void removeHighlight(Spannable buffer) {
        buffer.removeSpan(highlightSpan);
    }

}
