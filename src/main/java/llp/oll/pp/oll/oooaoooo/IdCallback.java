/*
 * Adapts the base-class connection listener to a GenericIdProvider's Callback: an empty id, or one
 * equal to a fixed rejected value ignoring case, becomes onFailure, and any other id goes to
 * onSuccess. The owner's private callback is reached only through its static package-level
 * helpers.
 */
package llp.oll.pp.oll.oooaoooo;

import static app.sdk.main.Strings.decode;

import android.text.TextUtils;

import app.bind.legacy.LegacyBinderBase;

class IdCallback implements LegacyBinderBase.LegacyConnectionListener {

    final GenericIdProvider owner;

    IdCallback(GenericIdProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String id) {
        if (TextUtils.isEmpty(id) || decode("").equalsIgnoreCase(id)) {
            GenericIdProvider.notifyFailure(owner);
        } else {
            if (GenericIdProvider.getCallback(owner) != null) {
                GenericIdProvider.getCallback(owner).onSuccess(id);
            }
        }
    }

    @Override
    public void onFailure() {
        GenericIdProvider.notifyFailure(owner);
    }
}
