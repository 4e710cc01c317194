/*
 * Tests daily sign-in, once through SignOnActivity and once by calling SignOnServer directly.
 * open() builds the screen and waits until its loading dialog has been shown and dismissed, so the
 * day counter holds server data. The first test signs through the button and checks the count on
 * screen, in the server Store and after reopening. The second test seeds yesterday's sign-in and
 * compares the raw code, result and extra of each reply.
 */
package com.galberix.jdyg.find;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.SignOnServer;
import com.galberix.jdyg.ui.SignOnActivity;
import com.galberix.jdyg.util.PFOutPutStream;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignOnTest {

	private static SignOnActivity open() {
		final SignOnActivity a = Robolectric.buildActivity(SignOnActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SignOnActivity.class)).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				// The condition requires a dialog to exist and to be hidden. Checking only
				// isShowing() could pass before any dialog had appeared.
				return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return a;
	}

	@Test
	public void signingCountsTheDayOnceAndIsRemembered() {
		final Store.User u = Users.login("13900000012", "abc123", "signer");
		final SignOnActivity a = open();
		// A fresh user starts at zero days with the sign button enabled.
		assertEquals("0", ((TextView) a.findViewById(R.id.tv_days)).getText().toString());
		Button sign = (Button) a.findViewById(R.id.btn_sign);
		assertEquals(true, sign.isEnabled());
		sign.performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return "1".equals(((TextView) a.findViewById(R.id.tv_days)).getText().toString());
			}
		});
		// Once signed, the button stays disabled.
		assertEquals(false, sign.isEnabled());
		Store store = TestApp.server.store();
		// sicount is read under the store lock because the server updates it.
		synchronized (store) {
			assertEquals(1, u.sicount);
		}
		// A second screen must show the signed state again, so the state comes from the server
		// rather than from the first screen's views.
		SignOnActivity again = open();
		assertEquals("1", ((TextView) again.findViewById(R.id.tv_days)).getText().toString());
		assertEquals(false, again.findViewById(R.id.btn_sign).isEnabled());
	}

	@Test
	public void aNewDayAddsOneAndASecondSignTheSameDayIsRefused() throws Exception {
		Store.User u = Users.login("13900000013", "abc123", "signer2");
		Store store = TestApp.server.store();
		synchronized (store) {
			// A sign-in dated yesterday is seeded, and the count returned below is 2.
			store.insert("signin", Json.obj("ywid", u.ywid, "day", LocalDate.now().minusDays(1).toString()));
		}
		// Each reply is read as "code result extra". The first sign today gets code 1 and result
		// 2. A repeat with the same type is refused with -111 while result and extra stay the
		// same. Type "2" gets code 1 again.
		assertEquals("1 2 1", sign(u.ywid, "1"));
		assertEquals("-111 2 1", sign(u.ywid, "1"));
		assertEquals("1 2 1", sign(u.ywid, "2"));
	}

	private static String sign(String uid, String type) throws Exception {
		// The body is the user id followed by the type, each written with
		// PFOutPutStream.writeString.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(PFOutPutStream.writeString(uid));
		b.write(PFOutPutStream.writeString(type));
		final List<BaseDataService.DataServiceResult> got = new ArrayList<BaseDataService.DataServiceResult>();
		new SignOnServer(new BaseDataService.DataServiceResponder() {
			public void onResult(BaseDataService.DataServiceResult r) {
				got.add(r);
			}

			public void onFailure() {
			}
		}, b.toByteArray(), "userSignIn.action", RuntimeEnvironment.getApplication()).execute();
		Users.until(new Users.Condition() {
			public boolean met() {
				return !got.isEmpty();
			}
		});
		// Only the first reply is read. Its fields are joined with spaces, so a null field appears
		// as "null".
		return got.get(0).code + " " + got.get(0).result + " " + got.get(0).extra;
	}
}
