/*
 * Binder interface with a Stub for the service side and a Proxy for callers. asInterface gives a
 * caller in the same process the Stub itself and wraps any other binder in a Proxy. The Proxy's
 * transact3 marshals three strings, sends the third call code and reads one string back.
 */
package sdk.core.device.identity.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A vendor id service asked through {@link Stub.Proxy#transact3}: the caller's package, the hash of
 * its signature and the name of what it asks for.
 */
public interface IdQueryService extends IInterface {

    abstract class Stub extends Binder implements IdQueryService {

        static final String DESCRIPTOR = "sdk.core.device.identity.ipc.IdQueryService";

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it when the
            // caller shares its process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IdQueryService asInterface(IBinder binder) {
            // A null binder gives a null interface, and callers must check for it.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IdQueryService) {
                return (IdQueryService) local;
            }
            // A remote binder, or a local one registered under another descriptor, is wrapped in a
            // Proxy.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IdQueryService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String transact3(String packageName, String signatureHash, String query) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The strings go in this order: package, signature hash, query; the receiving
                    // side must read them in the same order.
                    data.writeString(packageName);
                    data.writeString(signatureHash);
                    data.writeString(query);
                    // FIRST_CALL_TRANSACTION + 2 is the interface's third call code, and the
                    // service must dispatch on that same value.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply.
                    reply.readException();
                    return reply.readString();
                } catch (RemoteException e) {
                    // Rewrapped as an unchecked IllegalStateException, so transact3 declares no
                    // checked exception.
                    throw new IllegalStateException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
