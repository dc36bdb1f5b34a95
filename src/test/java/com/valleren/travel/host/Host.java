package com.valleren.travel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.valleren.travel.server.TravelServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric lacks, in one place for the tests and the start.
 */
public final class Host {

	private Host() {
	}

	/**
	 * ActivityGroup children start only when the activity thread has a system context; the phone is
	 * in touch mode, as a finger drives it. The main thread reads a file descriptor through the
	 * native graphics first: the native runtime fills its table of JNI classes on the first such read
	 * with the JNIEnv of the thread that came last, so picture threads that come at once abort the JVM.
	 */
	public static Application prepare() {
		try (FileInputStream empty = new FileInputStream("/dev/null")) {
			BitmapFactory.decodeFileDescriptor(empty.getFD());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		Application app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", app.getBaseContext());
		// a finger drives the phone: lists keep their header row at the top
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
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
		TravelServer.clearFaults();
	}

	/** Until the next startServer, every http:// request of the app fails to connect (an IOException). */
	public static void cutNetwork() {
		System.setProperty("http.proxyPort", "1");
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

	/** Creates, starts and resumes the activity that the intent names, as Android would. */
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the activity that the app started last; fails when it started none. */
	public static Activity openNext() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("no activity was started");
		}
		return open(next);
	}

	/** Stores the replacement server's user as the app's saved account, as a login leaves it. */
	public static void signIn(Context context) {
		context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("username", "traveller")
				.putString("password", "secret").putString("accountId", "10001").putString("mtName", "traveller")
				.commit();
	}
}
