/*
 * Turns an alarm broadcast into a visible notification. It reads the id and text from the intent
 * and builds a notification that opens RootActivity when tapped and clears itself. It posts that
 * notification under the id, so a later broadcast with the same id replaces the shown entry.
 */
package jp.co.dravitia.plugin.localnotifier;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class LocalNotifierReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    // A missing id falls back to 0, so broadcasts without this extra all share one notification
    // slot.
    int notificationId = intent.getIntExtra("notification_id", 0);
    String message     = intent.getStringExtra("message");

    // アプリ起動アクティビティへの PendingIntent
    Intent startIntent = new Intent(context, RootActivity.class);
    // This flag brings an already running RootActivity forward rather than stacking a new one.
    startIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, startIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);

    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    // アイコン (the app's own; without a small icon the system posts nothing)
    builder.setSmallIcon(context.getApplicationInfo().icon);
    // 本文
    builder.setContentText(message);
    // アラート
    builder.setTicker(message);
    // タップで非表示
    builder.setAutoCancel(true);
    // サウンド・バイブ・ライト
    builder.setDefaults(Notification.DEFAULT_ALL);
    // アプリ起動アクティビティ
    builder.setContentIntent(contentIntent);

    NotificationManager notificationManager =
        (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(notificationId, builder.build());
  }
}
