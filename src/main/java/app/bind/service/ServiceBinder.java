/*
 * Connects to a service once to read a string identifier: start resolves and binds the subclass
 * intent, onServiceConnected converts the binder with parseBinder, reports it and unbinds. Every
 * failure path, including a later disconnect, runs through notifyFailure, which reports only while
 * no success has been delivered and then unbinds. start is final, so subclasses adjust it only
 * through prepare and createIntent.
 */
package app.bind.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

public abstract class ServiceBinder extends ServiceBinderBase implements ServiceConnection {

	/**
	 * Marks a delivered success; it stops later failure reports.
	 */
	private boolean connected;

	public ServiceBinder(Context context) {
		super(context);
	}

	@Override
	public final void start() {
		try {
			// Cleared on each start so a repeated run reports failures again.
			connected = false;
			prepare();
			Intent intent = createIntent();
			List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
			// With no resolving service, failure is reported without binding.
			if (services != null && !services.isEmpty()) {
				if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
					try {
						context.unbindService(this);
					} catch (Exception ignored) {
						ignored.printStackTrace();
					}
					notifyFailure();
				}
			} else {
				notifyFailure();
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
			notifyFailure();
		}
	}

	@Override
	protected void notifyFailure() {
		if (!connected) {
			super.notifyFailure();
		}
		// Unbinds even when the failure is suppressed; errors from an unregistered connection are
		// only logged.
		try {
			context.unbindService(this);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		try {
			if (listener != null) {
				listener.onSuccess(parseBinder(service));
			}
			// Set only after onSuccess, so throwing there still counts as failure.
			connected = true;
			try {
				context.unbindService(this);
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
			notifyFailure();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		notifyFailure();
	}

	protected void prepare() {

	}

	protected abstract Intent createIntent();

	protected abstract String parseBinder(IBinder binder);

}
