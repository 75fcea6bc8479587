/*
 * Service that posts one notification, with its text picked by the intent's kind extra and the
 * device language, then stops; tapping the notification opens MainActivity.
 */
package com.framework;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.calneno.AOSBTEAM.MainActivity;
import com.calneno.AOSBTEAM.R;

public class Notice extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Any language other than ko gets the English titles.
		boolean isKor = getResources().getConfiguration().locale.getLanguage().equals("ko");
		
		// A missing kind reads as 0 and, like any value other than 2, 3 or 4, gets the last title.
		int kind = intent.getIntExtra("kind",0);
		String title = null;
		if(kind == 4) {
			if(isKor) title = "\ud398\uc774\uc2a4\ubd81 \uce5c\uad6c \ucda9\uc804 \uc644\ub8cc";
			else title = "Charge of friends in Facebook is completed.";
		}else
		if(kind == 3) {
			if(isKor) title = "\uc624\ud1a0\uac8c\uc774\uc9c0 \ucda9\uc804 \uc644\ub8cc";
			else title = "Charge of autogage is completed.";
		}else
		if(kind == 2) {
			if(isKor) title = "\ud788\uc5b4\ub85c \ubd80\ud65c \uc644\ub8cc";
			else title = "Recreation of units is completed.";
		}else{// any other kind
			if(isKor) title = "\ud788\uc5b4\ub85c \uce58\ub8cc \uc644\ub8cc";
			else title = "Treatment of units is completed.";
		}
		
		NotificationManager notM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notI = new Intent(getApplicationContext(), MainActivity.class) ;
		// FLAG_ONE_SHOT lets the pending intent fire once.
		PendingIntent pendingI = PendingIntent.getActivity(getApplicationContext(), 0,notI, PendingIntent.FLAG_ONE_SHOT);
		// notI is for tapping open activity ----------------------------------------------------------------------------

		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
			    .setContentTitle("AngerOfStick4")
			    .setContentText(title)
			    .setSmallIcon(R.drawable.ic_launcher)
			    .setTicker(title)
			    .setAutoCancel(true)
			    .setContentIntent(pendingI)
			    .setOnlyAlertOnce(true);
		
		Notification n = builder.build();
		// Sound and vibration from the system defaults are added to the built notification.
		n.defaults |= Notification.DEFAULT_SOUND;
		n.defaults |= Notification.DEFAULT_VIBRATE;

		// The current time in milliseconds, cut to an int, serves as the id, so a new notification
		// normally does not replace an earlier one.
		notM.notify((int)System.currentTimeMillis(), n);
		// The work is done, so the service stops once no later start is pending.
		stopSelf(startId);

		// Not restarted by the system if it is killed after this returns.
		return Service.START_NOT_STICKY;
	}
}
