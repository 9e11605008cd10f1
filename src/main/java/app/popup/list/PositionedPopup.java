package app.popup.list;

import android.content.Context;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class PositionedPopup extends PopupWindow {
    public PositionedPopup(Context context) {
        super(context);
    }

    public void showAnchored(View view, int vertical, int horizontal) {
        showWithOffset(view, vertical, horizontal, 0, 0);
    }

    public void showWithOffset(View view, int vertical, int horizontal, int offsetX, int offsetY) {
        View contentView = getContentView();
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int viewWidth = contentView.getMeasuredWidth();
        int viewHeight = contentView.getMeasuredHeight();
        offsetX = offsetX(view, horizontal, offsetX, viewWidth);
        offsetY = offsetY(view, vertical, offsetY, viewHeight);
        PopupWindowCompat.showAsDropDown(this, view, offsetX, offsetY, Gravity.NO_GRAVITY);
    }

    // Vertical placement: 0 centered on the anchor, 1 above it, 3 top edges aligned,
    // 4 bottom edges aligned; any other value keeps the popup below the anchor.
    private int offsetY(View view, int vertical, int offsetY, int viewHeight) {
        switch (vertical) {
            case 1:
                offsetY -= viewHeight + view.getHeight();
                break;
            case 0:
                offsetY -= viewHeight / 2 + view.getHeight() / 2;
                break;
            case 3:
                offsetY -= view.getHeight();
                break;
            case 4:
                offsetY -= viewHeight;
                break;
        }
        return offsetY;
    }

    // Horizontal placement: 0 centered on the anchor, 1 left of it, 2 right of it,
    // 4 right edges aligned; any other value keeps the left edges aligned.
    private int offsetX(View view, int horizontal, int offsetX, int viewWidth) {
        switch (horizontal) {
            case 1:
                offsetX -= viewWidth;
                break;
            case 0:
                offsetX += view.getWidth() / 2 - viewWidth / 2;
                break;
            case 2:
                offsetX += view.getWidth();
                break;
            case 4:
                offsetX -= viewWidth - view.getWidth();
                break;
        }
        return offsetX;
    }
}
