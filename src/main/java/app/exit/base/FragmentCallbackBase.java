/*
 * A fragment-based callback base that adds nothing to SoftHolder.
 */
package app.exit.base;

import android.support.v4.app.Fragment;

import app.net.request.SoftHolder;

public class FragmentCallbackBase<L> extends SoftHolder<L> {

    public FragmentCallbackBase(Fragment fragment) {
        super(fragment);
    }
}
