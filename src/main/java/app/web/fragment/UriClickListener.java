/*
 * Click handler that resolves the stored URI to a file path using the application context and
 * passes that path to the owning fragment.
 */
package app.web.fragment;

import android.net.Uri;
import android.view.View;

import app.sdk.main.bootstrap.AppContext;
import app.sdk.android.main.util.FileUtil;

class UriClickListener implements View.OnClickListener {
    final WebPageFragment f;
    final Uri uri;

    UriClickListener(WebPageFragment fragment, Uri fetchFileUri) {
        f = fragment;
        uri = fetchFileUri;
    }

    @Override
    public void onClick(View v) {
        // The path is resolved on each tap, not in the constructor, so it uses the URI as it
        // stands when the user clicks.
        String filePath = FileUtil.getPathFromUri(AppContext.getContext(), uri);
        f.sendFilePath(filePath);
    }
}
