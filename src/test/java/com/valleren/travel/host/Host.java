package com.valleren.travel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Looper;

import com.valleren.travel.server.TravelServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric lacks, in one place for the tests and the start.
 */
public final class Host {

	private Host() {
	}

	/** ActivityGroup children start only when the activity thread has a system context. */
	public static Application prepare() {
		Application app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", app.getBaseContext());
		return app;
	}

	/**
	 * Starts the replacement server (stubs/server) once per JVM and sends every http:// request of
	 * the app to it through the JVM's proxy setting. The port is kept in a system property, so a
	 * second call, also from another Robolectric sandbox, reuses the running server.
	 */
	public static void startServer() {
		synchronized (System.getProperties()) {
			String port = System.getProperty("travel.server.port");
			if (port == null) {
				try {
					port = String.valueOf(TravelServer.start());
				} catch (IOException e) {
					throw new IllegalStateException("the replacement server did not start", e);
				}
				System.setProperty("travel.server.port", port);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			System.clearProperty("http.nonProxyHosts");
		}
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	public static void waitFor(String what, BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, condition, 10000);
	}
}
