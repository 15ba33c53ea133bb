/*
 * Posts a test notification at once, with fixed placeholder texts, the app icon, and default
 * sound, vibration and light, taking its context from Unity's current activity. It follows the
 * same steps as NotificationReceiver: look up Unity's native player activity by name as the tap
 * target, read the app's icon, then build and post. If either lookup fails, it returns without a
 * notification. Each post gets a random id.
 */
package net.welmevik;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class SendTest{
    public void sendNotification(){
        Log.i("Unity", "START sendNotification()");

        Activity act = UnityPlayer.currentActivity;
        Context context = act.getApplicationContext();

        Log.i("Unity", " ********* context ********* :" + context.getPackageName());
        Class<?> activityClass = null;

        //クラスの存在チェック
        try {
            activityClass = act.getClassLoader().loadClass("com.unity3d.player.UnityPlayerNativeActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // Math.random() is in [0,1), so the id spans 1 to 10000; for example, 0.42 gives 4200 + 1
        // = 4201. Two calls can draw the same id, and then the later notification replaces the
        // earlier one.
        int id = (int)(Math.random() * 10000 + 1);

        Intent intent = new Intent(context,activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        // The tap intent uses request code 0, shared with every other call, so each post updates
        // that one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        //	 アイコン
        int icon = applicationInfo.icon;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);

        //通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // No setAutoCancel call is made here, so the entry stays after being tapped until it is
        // dismissed.
        builder.setContentIntent(pendingIntent);
        //	  ティッカー
        builder.setTicker("Ticker");
        //	  アイコン
        builder.setSmallIcon(icon);
        //	  タイトル
        builder.setContentTitle("ContentTitle");
        //	  テキスト
        builder.setContentText("ContentText");
        //	  ビック画像
        builder.setLargeIcon(bitmap);
        //	  時間
        builder.setWhen(System.currentTimeMillis());
        //	  サウンド・バイブ・ライト
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        //	  通知を飛ばす
        NotificationManager notificationManager = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());

        Log.i("Unity", "END sendNotification()");
    }
}
