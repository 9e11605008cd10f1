/*
 * Binder plumbing for a two-method string lookup across processes. asInterface returns the local
 * Stub when the binder lives in this process, and otherwise a Proxy that marshals the calls.
 * Proxy.call writes the interface token and the package name, transacts, and reads the reply.
 * Stub.onTransact reads them in the same order, dispatches to fetch or resolve, and writes the
 * no-exception marker and then the result string. Both sides must agree on the descriptor and on
 * the transaction codes.
 */
package app.ipc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A vendor id service that answers a string for a package: {@link #fetch} the id it keeps,
 * {@link #resolve} one it works out.
 */
public interface IStringQuery extends IInterface {

    String fetch(String packageName) throws RemoteException;

    String resolve(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IStringQuery {

        static final String DESCRIPTOR = "app.ipc.service.IStringQuery";
        /**
         * Codes start at FIRST_CALL_TRANSACTION, with fetch first and resolve next; Proxy and
         * onTransact must use the same numbering.
         */
        static final int TRANSACTION_fetch = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_resolve = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStringQuery asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds the Stub attached in the constructor only when the binder
            // is in this process, which skips the Parcel round trip.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IStringQuery) {
                return (IStringQuery) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_fetch || code == TRANSACTION_resolve) {
                // A parcel whose interface token differs from DESCRIPTOR is rejected with a
                // SecurityException.
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                String result = code == TRANSACTION_fetch ? fetch(packageName) : resolve(packageName);
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IStringQuery {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String fetch(String packageName) throws RemoteException {
                return call(TRANSACTION_fetch, packageName);
            }

            @Override
            public String resolve(String packageName) throws RemoteException {
                return call(TRANSACTION_resolve, packageName);
            }

            private String call(int code, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception written by the remote side; it must come before the
                    // string is read, matching writeNoException before writeString.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
