/*
 * Receives the alarm broadcast from LocalNotification and posts a notification with a fixed title
 * and the carried message. It uses the app icon as both small and large icon, with default sound,
 * vibration and light. Tapping the notification opens Unity's native player activity, which is
 * found by class name at run time. Two lookups can fail, the activity class and the app's own
 * info, and either failure ends the method with no notification. The key from the intent is the
 * notification id, so a repeated key replaces the shown entry.
 */
package net.welmevik;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
        Log.i("Unity","NotificationReceiverStart");
        String message = intent.getStringExtra("MESSAGE");
        // A missing key reads as 0.
        int primary_key = intent.getIntExtra("PRIMARY_KEY", 0);
        Class<?> activityClass = null;

        //クラスの存在チェック
        try {
            // The class is looked up by name; if it is absent, the method returns here and nothing
            // is posted.
            activityClass = context.getClassLoader().loadClass("com.unity3d.player.UnityPlayerNativeActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }

        Intent activityIntent = new Intent(context,activityClass);
        // Every notification uses request code 0, so they all share one content PendingIntent
        // whose target is updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.w("Unity", "NotificationReceiver:" + e.getMessage());
            return;
        }

        //	 アイコン
        int icon = applicationInfo.icon;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);

        //通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(pendingIntent);
        //	  通知がとどきました
        builder.setTicker("通知がとどきました");
        //	  アイコン
        builder.setSmallIcon(icon);
        //	  タイトル
        builder.setContentTitle("メイデンクラフト");
        //	  テキスト
        builder.setContentText(message);
        //	  ビック画像
        builder.setLargeIcon(bitmap);
        //	  時間
        builder.setWhen(System.currentTimeMillis());
        //	  デフォルト通知
        builder.setDefaults(Notification.DEFAULT_ALL);
        //	  自動消去
        builder.setAutoCancel(true);
        //	  通知を飛ばす
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(primary_key, builder.build());

	}

}
