/*
 * Schedules notifications through AlarmManager and posts them when the alarm broadcast arrives,
 * plus an immediate variant for the Unity activity. ShowNotification packs the text into an intent
 * aimed at this receiver, and onReceive later turns its extras into a notification. onReceive,
 * Notify and ClearNotification share one static counter used as the notification id. It is touched
 * under the class lock and reset after everything is cancelled.
 */
package com.brarivo.unityplugins;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NativeNotificator extends BroadcastReceiver{
	/**
	 * Next notification id: posting uses this value and then increments it, and ClearNotification
	 * resets it to 0.
	 */
	private static int m_nLastID = 0;
	
	public static void ShowNotification(String pAppName, String pTitle, String pContent, int pDelaySecond, boolean pIsDailyLoop, int requestCode) throws IllegalArgumentException
	{
		Log.e("KOR", "ShowNotificationp Title:" + pTitle + " Content:" + pContent + " DelaySecond:" + pDelaySecond);
		
		// Negative delays are rejected before any alarm is built.
		if(pDelaySecond < 0)
			throw new IllegalArgumentException("The param: pDelaySecond < 0");

		Activity curActivity = UnityPlayer.currentActivity;	
		
		// onReceive reads these extras back by the same keys.
		Intent intent = new Intent("UNITY_NOTIFICATOR");
		intent.setClass(curActivity, NativeNotificator.class);
		intent.putExtra("appname", pAppName);
		intent.putExtra("title", pTitle);
		intent.putExtra("content", pContent);
		intent.putExtra("requestCode", requestCode);
		
		// With FLAG_UPDATE_CURRENT, a later call with the same requestCode reuses this
		// PendingIntent with the new extras, so its alarm replaces the earlier one.
		PendingIntent pi = PendingIntent.getBroadcast(curActivity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager am = (AlarmManager)curActivity.getSystemService(Context.ALARM_SERVICE);
		
		// 1000L keeps the product in long arithmetic. A 90 s delay gives elapsedRealtime() + 90000
		// ms, a clock that wall-clock changes do not shift.
		long alarmTime = SystemClock.elapsedRealtime() + pDelaySecond * 1000L;
		
		if(pIsDailyLoop) {
			// Fires first at alarmTime, then every INTERVAL_DAY after that.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY, pi);
		} else {
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTime, pi);
		}
	}
	
	public static synchronized void ClearNotification() {
		Log.e("KOR", "--- ClearNotification ---");
		
		Activity act = UnityPlayer.currentActivity;		
		NotificationManager nManager = (NotificationManager)act.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Cancels every id from m_nLastID down to 0, including m_nLastID itself, which has not
		// been posted yet.
		for (int i = m_nLastID; i >= 0; i--) {
			nManager.cancel(i);
		}
		
		// Also removes any of the app's notifications whose ids fall outside that range.
		nManager.cancelAll();
		
		m_nLastID = 0;
	}
	
	@Override
	public void onReceive(Context pContext, Intent pIntent) {
				
		Log.e("KOR", "----------------------onReceive------------------------");
		
		Class<?> unityActivity = null;
		
		try
		{
			unityActivity = pContext.getClassLoader().loadClass("com.amazing.magicage.uc.GhActivity");	
		}
		catch(Exception ex) {
			ex.printStackTrace();
			// Without the activity class there is nothing to open on tap, so no notification is
			// posted.
			return;
		}
		
		ApplicationInfo applicationInfo = null;
		PackageManager pm = pContext.getPackageManager();
		
		try
		{
			// The application info supplies the icon used as the small icon.
			applicationInfo = pm.getApplicationInfo(pContext.getPackageName(), PackageManager.GET_META_DATA);	
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return;
		}
		
		Bundle bundle = pIntent.getExtras();
		
	    Intent i = new Intent(pContext, unityActivity);
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // Reusing the alarm's requestCode keeps each alarm's tap intent distinct from the others.
	    PendingIntent contentIntent = PendingIntent.getActivity(pContext, bundle.getInt("requestCode"), i, PendingIntent.FLAG_UPDATE_CURRENT); 
	    
	    Notification.Builder mBuilder = new Notification.Builder(pContext);
	    
	    mBuilder.setTicker((String)(bundle.get("appname")));
	    mBuilder.setSmallIcon(applicationInfo.icon);
	    mBuilder.setContentTitle((String)(bundle.get("title")));
	    mBuilder.setContentText((String)(bundle.get("content")));
	    mBuilder.setAutoCancel(true);
	    mBuilder.setWhen(java.lang.System.currentTimeMillis());
	    mBuilder.setContentIntent(contentIntent);	    
	    // Vibration and lights use the defaults; sound is not requested.
	    mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
	    mBuilder.setPriority(Notification.PRIORITY_HIGH);
	    // Locks the same class monitor as the static synchronized methods, so reading the id,
	    // posting and incrementing cannot interleave with Notify or ClearNotification.
	    synchronized (NativeNotificator.class) {
		    // The shown number equals the id, so the first notification after a reset shows 0.
		    mBuilder.setNumber(m_nLastID);
		    
		    NotificationManager nm = (NotificationManager)pContext.getSystemService(Context.NOTIFICATION_SERVICE);
		    nm.notify(m_nLastID, mBuilder.build());
		    
		    m_nLastID++;
	    }
	}
	
	/**
	 * Posts right away with no alarm, using the current Unity activity's context.
	 */
	public static synchronized void Notify(String appname, String title, String content)
	{
		Log.e("KOR", "---------------------- Notify ------------------------");
			
		Activity curActivity = UnityPlayer.currentActivity;	
		Class<?> unityActivity = null;
		
		try
		{
			unityActivity = curActivity.getClassLoader().loadClass("com.unity3d.player.UnityPlayerProxyActivity");	
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return;
		}
		
		ApplicationInfo applicationInfo = null;
		PackageManager pm = curActivity.getPackageManager();
		
		try
		{
			applicationInfo = pm.getApplicationInfo(curActivity.getPackageName(), PackageManager.GET_META_DATA);	
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return;
		}
		
	    // Uses the current id as request code and no flags.
	    PendingIntent contentIntent = PendingIntent.getActivity(curActivity, m_nLastID, new Intent(curActivity, unityActivity), 0);
	    
	    Notification.Builder mBuilder = new Notification.Builder(curActivity);
	    
	    mBuilder.setTicker(appname);
	    mBuilder.setSmallIcon(applicationInfo.icon);
	    mBuilder.setContentTitle(title);
	    mBuilder.setContentText(content);
	    mBuilder.setAutoCancel(true);
	    mBuilder.setWhen(java.lang.System.currentTimeMillis());
	    mBuilder.setContentIntent(contentIntent);
	    
	    NotificationManager nm = (NotificationManager)curActivity.getSystemService(Context.NOTIFICATION_SERVICE);
	    // Takes its id from the counter shared with onReceive.
	    nm.notify(m_nLastID, mBuilder.build());
	    
	    m_nLastID++;
	}
}
