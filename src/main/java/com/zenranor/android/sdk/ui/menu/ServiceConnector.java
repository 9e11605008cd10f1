/*
 * Wraps one bindService registration for a service class and reports connect and disconnect to a
 * ServiceCallback. Two flags, binding for a pending request and connected for a live link, gate
 * the calls: bind issues bindService only when no request is pending, and unbind calls
 * unbindService only when either flag is set, so a second unbind does nothing. Once connected, the
 * binder is watched with linkToDeath, and its death triggers an unbind followed by a fresh bind.
 */
package com.zenranor.android.sdk.ui.menu;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public class ServiceConnector implements ServiceConnection, IBinder.DeathRecipient {
    private final Context context;
    private ServiceCallback callback;

    private final Class<? extends Service> serviceClass;
    private boolean binding = false;
    private boolean connected = false;

    public ServiceConnector(Context c, Class<? extends Service> clazz, ServiceCallback callback) {
        this.context = c;
        serviceClass = clazz;
        this.callback = callback;
    }

    public void bind() {
        if (!binding) {
            // The flag is set before bindService, so repeated bind calls issue no second request
            // while one is pending.
            binding = true;
            context.bindService(new Intent(context, serviceClass), this, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbind() {
        if (binding || connected) {
            context.unbindService(this);
            connected = false;
        }
        binding = false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binding = false;
        connected = true;
        callback.onServiceConnected(name, service);
        try {
            // This is registered after the callback has been told; if the binder is already dead,
            // the RemoteException is only printed.
            service.linkToDeath(this, 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        callback.onServiceDisconnected(name);
        connected = false;
        // the binding stays registered until unbind, and connects again when the service is back
        binding = true;
    }

    @Override
    public void binderDied() {
        // unbind clears both flags first, which lets bind pass its guard and send a new
        // bindService.
        unbind();
        bind();
    }

    @Override
    public void onBindingDied(ComponentName name) {
        // The callback is dropped after it hears about the disconnect, so this connector reports
        // nothing further to it.
        callback.onServiceDisconnected(name);
        callback = null;
    }

    public interface ServiceCallback {
        void onServiceConnected(ComponentName name, IBinder service);
        void onServiceDisconnected(ComponentName name);
    }
}
