/*
 * Requests an identifier from a service reached by an explicit component and action, using the
 * IdQueryService binder interface. The LegacyServiceBinder base class builds the binding from
 * createIntent and passes the connected binder to parseBinder. getHash then sends this app's
 * package name, a hex digest of its first signing certificate, and a fixed query string.
 */
package llp.oll.pp.oll.oooaoooo;

import static app.sdk.main.Strings.decode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;

import sdk.core.device.identity.ipc.IdQueryService;
import app.bind.legacy.LegacyServiceBinder;

import java.security.MessageDigest;

public class RequestServiceProvider extends LegacyServiceBinder {

    public RequestServiceProvider(Context context) {
        super(context);
    }

    @Override
    protected Intent createIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(decode(""), decode("")));
        intent.setAction(decode(""));
        return intent;
    }

    @Override
    protected String parseBinder(IBinder service) {
        IdQueryService service1 = IdQueryService.Stub.asInterface(service);
        if (service1 != null) {
            return getHash(decode(""), service1);
        }

        // An empty string means no IdQueryService was available from the binder.
        return "";
    }

    /**
     * Only the first signature is hashed; when signatures cannot be read, signatureHash stays null
     * and is still sent.
     */
    private String getHash(String query, IdQueryService service1) {
        String pkgName = context.getPackageName();
        Signature[] signatures = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            signatures = info.signatures;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String signatureHash = null;
        if (signatures != null && signatures.length > 0) {
            byte[] sigdata = signatures[0].toByteArray();
            try {
                // java.security.MessageDigest
                MessageDigest digest = MessageDigest.getInstance(decode(""));
                if (digest != null) {
                    byte[] signatureBytes = digest.digest(sigdata);
                    StringBuilder builder = new StringBuilder();
                    for (byte b : signatureBytes) {
                        // Each byte becomes exactly two lowercase hex digits: 0x05 masks to 5,
                        // then 0x105 gives "105", which becomes "05".
                        builder.append(Integer.toHexString(b & 0xff | 0x100).substring(1, 3));
                    }

                    signatureHash = builder.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The cast requires that service1 is a Stub.Proxy; any other implementation would throw
        // ClassCastException.
        return ((IdQueryService.Stub.Proxy) service1).transact3(pkgName, signatureHash, query);
    }
}
