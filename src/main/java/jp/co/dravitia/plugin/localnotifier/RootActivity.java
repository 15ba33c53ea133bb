/*
 * This Unity host activity keeps itself in a static field so that its static methods, called
 * without an instance, can reach the AlarmManager. Scheduling and cancelling both rebuild the same
 * broadcast PendingIntent, keyed by the tag, so a cancel hits the alarm scheduled with that tag.
 * When an alarm fires, it delivers to LocalNotifierReceiver.
 */
package jp.co.dravitia.plugin.localnotifier;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import java.util.Calendar;

public class RootActivity extends UnityPlayerActivity {

  private static Activity sActivity;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The static methods below depend on this field; calling them before any onCreate has run
    // leaves sActivity null.
    sActivity = this;
  }

  /**
   * ローカル通知をセットします。
   * @param message 内容
   * @param interval 実行時間（秒）
   * @param tag ユーザタグ
   */
  public static void showLocalNotification(String message, int interval, int tag) {
    PendingIntent pendingIntent = getPendingIntent(message, tag);

    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    calendar.add(Calendar.SECOND, interval);

    AlarmManager alarmManager = (AlarmManager)sActivity.getSystemService(Context.ALARM_SERVICE);
    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
  }

  public static void cancelLocalNotification(int tag) {
    // Extras are not part of PendingIntent matching, so the null message still finds the alarm
    // scheduled with this tag.
    PendingIntent pendingIntent = getPendingIntent(null, tag);

    AlarmManager alarmManager = (AlarmManager)sActivity.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(pendingIntent);
  }

  private static PendingIntent getPendingIntent(String message, int tag) {
    // タグごとに区別されるブロードキャスト用 PendingIntent
    Intent intent = new Intent(sActivity, LocalNotifierReceiver.class);
    intent.putExtra("notification_id", tag);
    intent.putExtra("message", message);

    return PendingIntent.getBroadcast(sActivity, tag, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
  }
}
