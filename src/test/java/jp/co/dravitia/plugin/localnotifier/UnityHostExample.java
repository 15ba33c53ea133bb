/*
 * Runs both plug-ins end to end as a printed walk-through, without assertions. It launches
 * RootActivity first, then makes the same calls the game's scripts make, lets the alarms come due
 * through NotificationPluginsTest.fireAlarms and prints each notification that is posted.
 */
package jp.co.dravitia.plugin.localnotifier;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;

import net.welmevik.LocalNotification;
import net.welmevik.SendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android (Robolectric) launches the game's activity, then this does what the game's
 * scripts do through Unity's Java bridge, lets the alarms come due and prints what is posted.
 * Run it with: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

  @Test
  public void run() {
    RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();

    RootActivity.showLocalNotification("Stamina is full", 60, 1);
    RootActivity.showLocalNotification("Daily bonus is waiting", 120, 2);
    // Tag 2 is cancelled before any alarm fires, so no notification 2 is printed. The output shows
    // tag 1, key 5 and SendTest's immediate notification, whose id varies between runs.
    RootActivity.cancelLocalNotification(2);
    new LocalNotification().sendNotification("A new event has started", 90, 5);
    new SendTest().sendNotification();

    // The alarms come due one after another, and their broadcasts reach the manifest's receivers.
    NotificationPluginsTest.fireAlarms(shadowOf(activity.getSystemService(AlarmManager.class)));

    NotificationManager manager = activity.getSystemService(NotificationManager.class);
    for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
      Notification notification = posted.getNotification();
      // The extras are concatenated rather than converted with toString, so a notification without
      // a title prints "null" instead of failing.
      System.out.println("notification " + posted.getId()
          + ": title=" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
          + ", text=" + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
          + ", ticker=" + notification.tickerText
          + ", tap opens " + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
  }
}
