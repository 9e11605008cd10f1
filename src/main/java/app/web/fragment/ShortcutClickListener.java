package app.web.fragment;

import android.view.View;

import app.sdk.core.main.ui.fragment.countdown.CountdownFragment;

class ShortcutClickListener implements View.OnClickListener {
    final WebPageFragment f;
    final String url;

    ShortcutClickListener(WebPageFragment fragment, String countdownUrl) {
        f = fragment;
        url = countdownUrl;
    }

    @Override
    public void onClick(View v) {
        CountdownFragment fragment = CountdownFragment.newInstance("", url, true);
        f.showFragment(fragment);
    }
}
