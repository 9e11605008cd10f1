package app.sdk.android.main.util;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.sdk.main.Strings;
import app.web.fragment.AuthBaseFragment;
import sdk.base.core.utils.ResourceUtil;
import sdk.core.lib.app.ui.fragment.web.WebFragment;

/**
 * Binds resources to the SDK's views.
 */
public class ViewBinder {

    /** Shows the drawable as the image of an ImageView, as the background of any other view. */
    public static void setIconResource(View view, int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    /** Shows the title bar's link button; a click opens the url as a page with a back button. */
    public static void bindActionButton(final AuthBaseFragment fragment, final String url) {
        ImageButton imageButton = (ImageButton) fragment.findView(ResourceUtil.getIdType5(Strings.decode("")));
        imageButton.setImageResource(ResourceUtil.getIdType4(Strings.decode("")));
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.openFragment(WebFragment.newInstanceWithClose("", url, true));
            }
        });
    }

    /** Shows the title bar's image button with the icon at iconUrl; a click opens the url. */
    public static void bindImageButton(final AuthBaseFragment fragment, String iconUrl, final String url) {
        ImageButton imageButton = (ImageButton) fragment.findView(ResourceUtil.getIdType5(Strings.decode("")));
        ImageLoader.loadInto(iconUrl, imageButton);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.openFragment(WebFragment.newInstanceWithClose("", url, true));
            }
        });
    }

    /** Shows the title bar's text button in the given colour (made opaque); a click opens the url. */
    public static void bindTextButton(final AuthBaseFragment fragment, String message, int textColor, final String clickUrl) {
        TextView text = (TextView) fragment.findView(ResourceUtil.getIdType5(Strings.decode("")));
        text.setText(message);
        text.setVisibility(View.VISIBLE);
        textColor = 0xff000000 | textColor;
        try {
            text.setTextColor(textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.openFragment(WebFragment.newInstanceWithClose("", clickUrl, true));
            }
        });
    }
}
