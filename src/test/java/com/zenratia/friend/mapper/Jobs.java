package com.zenratia.friend.mapper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import de.keyboardsurfer.android.widget.crouton.Crouton;

/** What the job tests share: the backend stand-in, preferences and waiting for background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class Jobs {
	static final String APP = "http://backend.example/app/", API = "http://friendmap.example/api/";

	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
	}

	/** Crouton's queue outlives each test's main looper. */
	@After
	public void clearAlerts() {
		Crouton.cancelAllCroutons();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** A user id no other test uses, as the backend keeps its data for the whole run. */
	static String email(String name) {
		return name + "." + UUID.randomUUID() + "@mail.example";
	}

	static JSONObject call(String url, String method, String... pairs) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < pairs.length; i += 2)
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		return new JSONParser().makeHttpRequest(url, method, params);
	}

	/** Ann and Bob, each with an address, friends both ways. */
	static String[] annAndBob() {
		String[] ids = { email("ann"), email("bob") };
		String[][] rows = { { "Ann", "Lee", "12.5", "1 Main Street" }, { "Bob", "Stone", "13.5", "2 Hill Road" } };
		for (int i = 0; i < 2; i++) {
			call(APP + "create_user.php", "POST", "first_name", rows[i][0], "last_name", rows[i][1], "email_id", ids[i]);
			call(APP + "create_address.php", "POST", "latitude", rows[i][2], "longitude", "77.25", "address", rows[i][3],
					"u_id", ids[i], "time", "10:30 AM", "date", "15/12/2026");
			call(APP + "create_friend.php", "POST", "user_id", ids[i], "friend_id", ids[1 - i]);
		}
		return ids;
	}

	/**
	 * Answers for the backend each call whose URL and parameters hold `call`: `reply`, or null for a
	 * failed call. Notes a call made on the main thread.
	 */
	static class Parser extends JSONParser {
		final String call, reply;
		volatile boolean onMainThread;

		Parser(String call, String reply) {
			this.call = call;
			this.reply = reply;
		}

		@Override
		public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
			onMainThread |= Looper.myLooper() == Looper.getMainLooper();
			if (call == null || !(url + params).contains(call))
				return super.makeHttpRequest(url, method, params);
			try {
				return reply == null ? null : new JSONObject(reply);
			} catch (JSONException e) {
				throw new AssertionError(e);
			}
		}
	}

	static final String REJECTED = "{\"success\":0}";

	/** Waits until the latest dialog, the task's progress dialog, is dismissed. */
	static void taskEnded() throws InterruptedException {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static String started() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Runs the main looper until the background work has done what is asked, or fails. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
