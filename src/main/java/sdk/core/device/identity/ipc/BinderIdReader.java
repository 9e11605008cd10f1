/*
 * Client side of a one-call binder interface. getValue sends a parcel holding only the interface
 * token, transacts the first call code and reads the reply string.
 */
package sdk.core.device.identity.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reads the id a vendor service's binder answers to its first call.
 */
public class BinderIdReader implements IInterface {

    static final String DESCRIPTOR = "sdk.core.device.identity.ipc.BinderIdReader";

    private final IBinder remote;

    public BinderIdReader(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public String getValue() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token tells the service which descriptor the caller addressed, so it can check
            // it before reading.
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows any exception the service wrote into the reply before the string is read.
            reply.readException();
            return reply.readString();
        } catch (RemoteException e) {
            // Rewrapped as unchecked, so callers see IllegalStateException rather than
            // RemoteException.
            throw new IllegalStateException(e);
        } finally {
            // Both parcels return to the pool on every path, including the exception path.
            reply.recycle();
            data.recycle();
        }
    }
}
