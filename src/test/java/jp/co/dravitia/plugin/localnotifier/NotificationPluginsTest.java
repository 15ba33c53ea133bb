/*
 * Drives both notification plug-ins under Robolectric and checks the alarms they schedule and the
 * notifications their receivers later post. Before each test, launch() starts a fresh RootActivity
 * and keeps the shadows of its AlarmManager and NotificationManager, which all the helpers read. A
 * test calls a plug-in, inspects the scheduled alarms, then calls fireAlarms so the broadcasts
 * reach the manifest's receivers, and reads the posted notifications back by id. fireAlarms is
 * static and package-visible so UnityHostExample can reuse it.
 */
package jp.co.dravitia.plugin.localnotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.Collections;
import java.util.List;

import net.welmevik.LocalNotification;
import net.welmevik.NotificationReceiver;
import net.welmevik.SendTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

/** Tests each call of both plug-ins, with RootActivity launched as Android launches it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPluginsTest {

  private RootActivity activity;
  private ShadowAlarmManager alarms;
  private ShadowNotificationManager notifications;

  @Before
  public void launch() {
    // setup() takes the activity through create, start and resume, and the first test relies on
    // this to find it as UnityPlayer.currentActivity.
    activity = Robolectric.buildActivity(RootActivity.class).setup().get();
    // These shadows record every alarm and notification made through the two services, so the
    // tests read them here instead of asking Android.
    alarms = shadowOf(activity.getSystemService(AlarmManager.class));
    notifications = shadowOf(activity.getSystemService(NotificationManager.class));
  }

  /** Fires every alarm in the order of its time, so that it reaches the manifest's receiver. */
  static void fireAlarms(ShadowAlarmManager alarms) {
    ScheduledAlarm next;
    // peekNextScheduledAlarm gives the earliest alarm still left, or null. The loop relies on
    // fireAlarm taking the fired alarm off the list, or it would keep firing the same one.
    while ((next = alarms.peekNextScheduledAlarm()) != null) {
      alarms.fireAlarm(next);
    }
    // Fired broadcasts wait on the main looper, and idling it runs the receivers before the caller
    // looks for notifications.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Checks an RTC_WAKEUP alarm at the given seconds after {@code before}, the time of the call. */
  private static void assertDue(long before, int seconds, ScheduledAlarm alarm) {
    assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
    // delay is how far past the expected moment the alarm lands. For example, before=1000000,
    // seconds=30 and a trigger of 1030400 give 400 ms, which passes. A trigger taken from a clock
    // reading earlier than before gives a negative delay and fails.
    long delay = alarm.getTriggerAtMs() - before - seconds * 1000L;
    assertTrue("off by " + delay + " ms", delay >= 0 && delay < 1000);
  }

  private static String extra(Notification notification, String key) {
    // A missing extra makes getCharSequence return null, so toString throws and the test fails
    // instead of comparing against null.
    return notification.extras.getCharSequence(key).toString();
  }

  private static String text(Notification notification) {
    return extra(notification, Notification.EXTRA_TEXT);
  }

  /** What net.welmevik's notifications share: the app's icon, and a tap that opens Unity. */
  private void assertAppIconAndUnityTap(Notification notification) {
    assertEquals(activity.getApplicationInfo().icon, notification.getSmallIcon().getResId());
    assertNotNull(notification.getLargeIcon());
    // getSavedIntent returns the Intent wrapped in the PendingIntent, so its component names the
    // activity that a tap starts.
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(UnityPlayerNativeActivity.class.getName(), tap.getComponent().getClassName());
  }

  @Test
  public void launchStartsTheAppFromItsManifest() {
    assertSame(activity, UnityPlayer.currentActivity);
    assertEquals("jp.co.dravitia.plugin.localnotifier", activity.getPackageName());
    // A nonzero icon proves the manifest declares one, so the icon comparisons in the later tests
    // cannot pass as a trivial 0 == 0.
    assertTrue(activity.getApplicationInfo().icon != 0);
  }

  @Test
  public void showSchedulesOneAlarmPerTagAndReplacesTheSameTag() {
    long before = System.currentTimeMillis();
    RootActivity.showLocalNotification("first", 60, 1);
    RootActivity.showLocalNotification("other", 120, 2);
    // Tag 1 is reused with 30 s, so it replaces the 60 s alarm. This leaves exactly two alarms,
    // due at 30 s and 120 s, and tag 1 then shows "again".
    RootActivity.showLocalNotification("again", 30, 1);

    List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
    // ScheduledAlarm orders by trigger time, so after sorting, index 0 holds the earliest alarm.
    Collections.sort(scheduled);
    assertEquals(2, scheduled.size());
    assertDue(before, 30, scheduled.get(0));
    assertDue(before, 120, scheduled.get(1));

    fireAlarms(alarms);
    // The notification id is the tag passed to showLocalNotification.
    assertEquals("again", text(notifications.getNotification(1)));
    assertEquals("other", text(notifications.getNotification(2)));
  }

  @Test
  public void cancelRemovesOnlyThatTag() {
    RootActivity.showLocalNotification("gone", 60, 1);
    RootActivity.showLocalNotification("kept", 60, 2);
    RootActivity.cancelLocalNotification(1);
    // Cancelling a tag that was never scheduled must neither throw nor touch tag 2's alarm.
    RootActivity.cancelLocalNotification(99);
    assertEquals(1, alarms.getScheduledAlarms().size());

    fireAlarms(alarms);
    assertNull(notifications.getNotification(1));
    assertEquals("kept", text(notifications.getNotification(2)));
  }

  @Test
  public void tagsNotificationOpensTheActivity() {
    RootActivity.showLocalNotification("hello", 60, 7);
    fireAlarms(alarms);

    assertEquals(1, notifications.size());
    Notification notification = notifications.getNotification(7);
    assertEquals("hello", text(notification));
    assertEquals("hello", notification.tickerText.toString());
    assertEquals(activity.getApplicationInfo().icon, notification.getSmallIcon().getResId());
    assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(RootActivity.class.getName(), tap.getComponent().getClassName());
    // assertEquals demands exactly this flag, so adding any other flag to the tap intent fails the
    // test.
    assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, tap.getFlags());
  }

  @Test
  public void keyIsScheduledAndShownWhenItsAlarmFires() {
    long before = System.currentTimeMillis();
    new LocalNotification().sendNotification("first", 60, 3);
    // The second call with key 3 replaces the first, so one alarm remains and it is due at 90 s,
    // not 60 s.
    new LocalNotification().sendNotification("message", 90, 3);
    assertEquals(1, alarms.getScheduledAlarms().size());
    assertDue(before, 90, alarms.peekNextScheduledAlarm());

    fireAlarms(alarms);
    assertEquals(1, notifications.size());
    Notification notification = notifications.getNotification(3);
    // In this plug-in the title and ticker are fixed strings, and only the text carries the
    // message.
    assertEquals("メイデンクラフト", extra(notification, Notification.EXTRA_TITLE));
    assertEquals("message", text(notification));
    assertEquals("通知がとどきました", notification.tickerText.toString());
    assertAppIconAndUnityTap(notification);
  }

  @Test
  public void keyBroadcastWithoutExtrasUsesIdZero() {
    // A broadcast with no extras still posts a notification, and it goes under id 0.
    activity.sendBroadcast(new Intent(activity, NotificationReceiver.class));
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(notifications.getNotification(0));
  }

  @Test
  public void sendTestPostsOneNotificationAtOnce() {
    // This call posts immediately without an alarm, and its id can be anywhere from 1 to 10000, so
    // the test reads the active notifications instead of looking one up by id.
    new SendTest().sendNotification();

    StatusBarNotification[] posted = notifications.getActiveNotifications();
    assertEquals(1, posted.length);
    assertTrue(posted[0].getId() >= 1 && posted[0].getId() <= 10000);
    Notification notification = posted[0].getNotification();
    assertEquals("ContentTitle", extra(notification, Notification.EXTRA_TITLE));
    assertEquals("ContentText", text(notification));
    assertEquals("Ticker", notification.tickerText.toString());
    assertAppIconAndUnityTap(notification);
  }
}
