/*
 * Process-wide holder that binds FloatBallService through a ServiceConnector and forwards ball
 * calls to it once bound. onServiceConnected takes the service from its LocalBinder and shows the
 * ball; onServiceDisconnected clears it, so each forwarding call does nothing while unbound.
 * resumeBall, showBall and start first read a boolean setting from VoucherAdapter that defaults to
 * true. stop unbinds and clears both fields, so a later start binds again.
 */
package com.zenranor.android.sdk.ui.menu;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.zenranor.android.sdk.logic.service.FloatBallService;

import app.sdk.main.Strings;
import app.lib.base.utils.cache.VoucherAdapter;

public class FloatBallManager implements ServiceConnector.ServiceCallback {
    private ServiceConnector connection;
    private FloatBallService service;

    /**
     * The holder class is loaded on the first getInstance call, so INSTANCE is created lazily and
     * once, under JVM class-initialisation locking.
     */
    private static class SingletonHolder {
        private static final FloatBallManager INSTANCE = new FloatBallManager();
    }

    public static FloatBallManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void resumeBall() {
        if (VoucherAdapter.getInstance().getBoolean(Strings.decode(""), true)) {
            if (null != service) {
                service.showBall();
            }
        }
    }

    public void showBall() {
        if (VoucherAdapter.getInstance().getBoolean(Strings.decode(""), true)) {
            if (null != service) {
                service.refreshBall();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the binder to be a FloatBallService.LocalBinder; any other binder type
        // throws ClassCastException.
        this.service = ((FloatBallService.LocalBinder) service).getService();
        resumeBall();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    public void start(Context context) {
        if (VoucherAdapter.getInstance().getBoolean(Strings.decode(""), true)) {
            // There are three cases. If already bound, the ball is shown directly. If a bind is
            // pending (connection set, service still null), nothing happens and onServiceConnected
            // will show it. Otherwise a new connector is created and bound.
            if (null != service) {
                service.showBall();
            } else if (null == connection) {
                connection = new ServiceConnector(context, FloatBallService.class, this);
                connection.bind();
            }
        }
    }

    public void stop() {
        if (null != service) {
            service.refreshBall();
            service.hideBall();
        }
        if (null != connection) {
            connection.unbind();
        }
        // Both fields are reset even if no disconnect callback arrives, so the next start builds a
        // fresh connection.
        service = null;
        connection = null;
    }

    private FloatBallManager() {
    }

    /**
     * Closes the ball (it stays bound).
     */
    public void close() {
        if (null != service) {
            service.refreshBall();
        }
    }
}
