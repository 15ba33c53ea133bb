/*
 * Schedules a one-shot alarm that, after the given delay, broadcasts the message and key to
 * NotificationReceiver, which shows the notification. It keeps no state and takes its context from
 * Unity's current activity, so a Unity activity must be running when it is called.
 */
package net.welmevik;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class LocalNotification{

    /**
     * seconds is a delay added to the current time, not an absolute time. For example,
     * 60 fires a minute later.
     */
    public void sendNotification(String message,int seconds,int primary_key){
        Log.i("Unity","SendNotificationStart");
        Activity act = UnityPlayer.currentActivity;
        Context context = act.getApplicationContext();
        //インテントの作成
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra ("MESSAGE", message);
        intent.putExtra ("PRIMARY_KEY", primary_key);
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

        //通知する日時を設定する
        Calendar calendar = Calendar.getInstance();
        //現在時刻を取得
        calendar.setTimeInMillis(System.currentTimeMillis());
        //日時を設定する
        calendar.add(Calendar.SECOND, seconds);

        // The key doubles as the request code, so sending again with the same key replaces the
        // earlier alarm's extras and time instead of adding a second alarm.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, primary_key, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

}
