/*
 * Assembles a plain Dialog from an inflated layout and offers fluent setters for title, message
 * and two buttons. build() must run first: it inflates the layout, fills the view fields, hides
 * every part and creates a non-cancelable dialog. Every setter except setButtonDelay dereferences
 * those fields. Setters record flags such as hasTitle and hasPositive, and show() turns those
 * flags into visibility and backgrounds through applyVisibility. If a delay is set, show() also
 * keeps the cancel button disabled for buttonDelay ms, using a main-looper Handler shared by all
 * instances.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sdk.main.Strings;
import sdk.base.core.utils.ResourceUtil;

public class DialogBuilder {
    /**
     * Bound to the main looper, so the delayed re-enable runs on the UI thread whichever thread
     * calls show.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private Context context;
    private LinearLayout container;
    private TextView messageView;
    private TextView titleView;
    private Button cancelButton;
    private View extraView;
    private Button confirmButton;
    /**
     * Milliseconds; 0 or a negative value means no delay.
     */
    private long buttonDelay = 0;
    /**
     * Each flag is set by its matching setter and read only by applyVisibility at show time.
     */
    private boolean hasMessage = false;
    private boolean hasTitle = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public void show() {
        // Visibility is worked out only here, so setter order does not matter, but setters called
        // after show no longer change which views are visible.
        applyVisibility();
        if (buttonDelay > 0) {
            if (cancelButton != null) {
                // Keep the cancel button disabled until the delay has passed
                cancelButton.setEnabled(false);
                // For example, setButtonDelay(3000) keeps cancel disabled for about 3 s after
                // show, and the runnable holds this builder until it runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelButton != null) {
                            cancelButton.setEnabled(true);
                        }
                    }
                }, buttonDelay);
            }
        }
        dialog.show();
    }

    public DialogBuilder setPositiveButton(String text, final View.OnClickListener listener) {
        hasPositive = true;
        // Only an exactly empty string falls back to the decoded default; null is passed through
        // unchanged.
        if ("".equals(text)) {
            text = Strings.decode("");
        }
        confirmButton.setText(text);
        // Unlike the other button setters, this one does not dismiss, so the dialog stays open
        // after the listener runs.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public DialogBuilder setMessage(String text) {
        hasMessage = true;
        if ("".equals(text)) {
            text = Strings.decode("");
        }
        messageView.setText(text);
        return this;
    }

    public DialogBuilder setButtonDelay(long delay) {
        // Only show reads this, so it can be set before or after build.
        buttonDelay = delay;
        return this;
    }

    public DialogBuilder build() {
        // The font scale is reset before inflation, so the inflated views see the reset resources.
        ResourceUtil.resetFontScale(context.getResources());
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(Strings.decode("")), null);
        container = view.findViewById(ResourceUtil.getViewId(Strings.decode("")));
        messageView = view.findViewById(ResourceUtil.getViewId(Strings.decode("")));
        // Each part starts GONE, and applyVisibility reveals only the configured ones.
        messageView.setVisibility(View.GONE);
        titleView = view.findViewById(ResourceUtil.getViewId(Strings.decode("")));
        titleView.setVisibility(View.GONE);
        cancelButton = view.findViewById(ResourceUtil.getViewId(Strings.decode("")));
        cancelButton.setVisibility(View.GONE);
        confirmButton = view.findViewById(ResourceUtil.getViewId(Strings.decode("")));
        confirmButton.setVisibility(View.GONE);
        extraView = view.findViewById(ResourceUtil.getViewId(Strings.decode("")));
        extraView.setVisibility(View.GONE);
        dialog = new Dialog(context, ResourceUtil.getStyleId(Strings.decode("")));
        // Together with setCancelable(false) below, this leaves the buttons as the only way to
        // close the dialog unless a caller re-enables cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        container.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        // The window lookup is wrapped so that a failure here cannot stop build from returning.
        try {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
        }
        container.setGravity(Gravity.CENTER);
        setCancelable(false);
        return this;
    }

    public DialogBuilder setPositiveButtonAndDismiss(String text, final View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            text = Strings.decode("");
        }
        confirmButton.setText(text);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the dialog is dismissed after the listener either
                // way.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    // Shows the configured views; without message/title or buttons, defaults are used
    private void applyVisibility() {
        // The fallback text appears only when neither message nor title was set, so a title alone
        // leaves the message hidden.
        if (!hasMessage && !hasTitle) {
            messageView.setText(Strings.decode(""));
            messageView.setVisibility(View.VISIBLE);
        }
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }
        // With no buttons set, confirm gets default text, color and background and does nothing
        // but dismiss.
        if (!hasPositive && !hasNegative) {
            confirmButton.setText(Strings.decode(""));
            confirmButton.setTextColor(ResourceUtil.getColorByName(Strings.decode("")));
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setBackgroundResource(ResourceUtil.getDrawableId(Strings.decode("")));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // The four button cases are mutually exclusive, and extraView becomes visible only in this
        // two-button case.
        if (hasPositive && hasNegative) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setBackgroundResource(ResourceUtil.getDrawableId(Strings.decode("")));
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setBackgroundResource(ResourceUtil.getDrawableId(Strings.decode("")));
            extraView.setVisibility(View.VISIBLE);
        }
        if (hasPositive && !hasNegative) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setBackgroundResource(ResourceUtil.getDrawableId(Strings.decode("")));
        }
        // With only a negative button, cancel is shown with a single-button background and confirm
        // stays GONE.
        if (!hasPositive && hasNegative) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setBackgroundResource(ResourceUtil.getDrawableId(Strings.decode("")));
        }
    }

    public boolean isShowing() {
        // Null-safe, so it can be called before build.
        return dialog != null && dialog.isShowing();
    }

    public DialogBuilder setTitle(String text) {
        // Titles are centered unless a gravity is passed.
        return setTitle(text, Gravity.CENTER);
    }

    public DialogBuilder setTitle(String text, int gravity) {
        hasTitle = true;
        if ("".equals(text)) {
            text = Strings.decode("");
        }
        titleView.setText(text);
        titleView.setGravity(gravity);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        // Requires build(), because dialog is null before it.
        dialog.setCancelable(cancelable);
        return this;
    }

    public DialogBuilder setNegativeButton(String text, final View.OnClickListener listener) {
        hasNegative = true;
        if ("".equals(text)) {
            text = Strings.decode("");
        }
        cancelButton.setText(text);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; cancel always dismisses after the listener.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public DialogBuilder setMessage(String text, int gravity) {
        setMessage(text);
        // setMessage has already set hasMessage and the text; only gravity is added here.
        messageView.setGravity(gravity);
        return this;
    }
}
