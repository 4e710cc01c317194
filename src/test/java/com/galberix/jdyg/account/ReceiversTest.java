/*
 * Exercises three receivers registered in the manifest. Each test sends a broadcast to the
 * application and idles the main looper so the receivers run, then checks which services were
 * started or stopped and which broadcasts followed. The alarm test logs in first, because the
 * alarm it checks is the one that was scheduled at log-in. The network test writes a uid and
 * iscancle false to config, as a logged-in session would.
 */
package com.galberix.jdyg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.service.AlarmBroadcastReceiver;
import com.galberix.jdyg.service.KeepAlive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The keep-alive alarm, the send time-out alarm and the network-change receiver, through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Lists the actions of every broadcast the application has sent so far, in order, including
	 * the test's own broadcasts.
	 */
	private List<String> broadcasts() {
		List<String> l = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			l.add(i.getAction());
		}
		return l;
	}

	@Test
	public void theAlarmArmedAtLogInRestartsThePushServiceAndArmsItselfAgain() {
		Users.user("13800000601", "p601a", "Ida");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_loginname)).setText("13800000601");
		((EditText) login.findViewById(R.id.et_login_password)).setText("p601a");
		login.findViewById(R.id.btn_login).performClick();
		Screens.next(login);
		// Clears the service start caused by the log-in, so the check below sees only the start
		// caused by the alarm.
		shadowOf(app).clearStartedServices();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		// getSavedIntent unwraps the PendingIntent's intent, which the test then broadcasts itself
		// as if the alarm had gone off.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmBroadcastReceiver.ACTION_CUSTOM_ALARM, fired.getAction());
		// Emptying the schedule means the final non-null check can only pass if the receiver
		// scheduled a new alarm.
		alarms.getScheduledAlarms().clear();
		app.sendBroadcast(fired);
		// Sending a broadcast only queues it; idling the main looper delivers it before the
		// assertions run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(KeepAlive.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNotNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void theSendTimeOutAlarmTellsTheChatScreens() {
		app.sendBroadcast(new Intent("send.msg.time.out"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, broadcasts().contains("sendtimeout"));
	}

	@Test
	public void losingTheNetworkStopsThePushServiceAndItsReturnStartsItAgain() {
		app.getSharedPreferences("config", 0).edit().putString("uid", "1").putBoolean("iscancle", false).commit();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// a phone with Wi-Fi only
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(KeepAlive.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(true, broadcasts().contains("netdisconnect"));

		// The same broadcast is sent again, this time with Wi-Fi connected, to check the opposite
		// path.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(KeepAlive.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(true, broadcasts().contains("netconnect"));
	}
}
