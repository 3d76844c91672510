/*
 * Handles GCM callbacks: on registration it stores the device's registration id in
 * HomeActivity.deviceregid. For each incoming message it posts a system notification under id 0
 * and saves the text as an unread row. It then broadcasts "unique_name" so open screens recount
 * their badge, and turns the screen on for five seconds. Tapping the notification opens
 * GCMMessageView with the message text.
 */
package com.cyvoDor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.cyvoDor.adapters.DatabaseHandler;
import com.cyvoDor.adapters.Notifications;
import com.google.android.gcm.GCMBaseIntentService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GCMIntentService extends GCMBaseIntentService {
	
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final String TAG = "GCM Tutorial::Service";
 
    public GCMIntentService() {
        super(SENDER_ID);
    }
 
    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String registrationId) {
        // Other code can only read a value here after this asynchronous callback has run.
        HomeActivity.deviceregid = registrationId;
        System.out.println("Testing" + HomeActivity.deviceregid);
        Log.i(TAG, "onRegistered: registrationId=" + registrationId);
    }
 
    /**
     * Method called on device un registered
     * */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "onUnregistered: registrationId=" + registrationId);
    }
 
    /**
     * Method called on Receiving a new message from GCM server
     * */
    @Override
    protected void onMessage(Context context, Intent intent) {
        // The payload's "message" extra supplies both the notification text and the stored row.
        String message = intent.getStringExtra("message");
        Intent startIntent = new Intent(this, GCMMessageView.class);
        startIntent.putExtra("message", message);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so GCMMessageView always gets the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Notification notification = new Notification.Builder(this)
        .setSmallIcon(getNotificationIcon())
        .setWhen(System.currentTimeMillis())
        .setContentTitle("Android GCM Tutorial")
        .setContentText(message)
        .setContentIntent(pendingIntent)
        .getNotification();
        
        // Auto-cancel removes the notification when tapped; sound and vibration use the system
        // defaults.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under a fixed id 0 makes each message replace the previous notification instead
        // of stacking.
        manager.notify(0, notification);

        // Kept unread for the notification list, and every open screen's badge is told
        new DatabaseHandler(context).addContact(new Notifications(0, message, "unread",
                new SimpleDateFormat("HH:mm:ss / dd-MM-yyyy").format(new Date())));
        // Sent after the row is written, so a receiver that recounts on this broadcast already
        // sees the new unread entry.
        sendBroadcast(new Intent("unique_name"));
        
        // Wake the screen briefly, releasing the lock after five seconds
        final PowerManager.WakeLock mWakelock = ((PowerManager)context.getSystemService(
			Context.POWER_SERVICE)).newWakeLock
			(PowerManager.FULL_WAKE_LOCK|
			PowerManager.ACQUIRE_CAUSES_WAKEUP,
			"GCM_PUSH");
		// The lock is held until the timer fires 5000 ms later; the task then cancels its Timer so
		// its thread ends.
		mWakelock.acquire();
		Timer t = new Timer();
		 t.schedule(new TimerTask()
		 {
		 @Override
		 public void run()
		 {
		 mWakelock.release();
		 t.cancel();
		 }
		 },5000);
    }
    
		  private int getNotificationIcon() {
			  // From API 21 the ic_launcher1 drawable is used; older versions get ic_launcher.
			  boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= 21);
		    return useWhiteIcon ? R.drawable.ic_launcher1 : R.drawable.ic_launcher;
		  }
		  
 
    /**
     * Method called on Error
     * */
    @Override
    protected void onError(Context context, String errorId) {
        // Errors are only logged; no retry or user message follows.
        Log.e(TAG, "onError: errorId=" + errorId);
    }
}
