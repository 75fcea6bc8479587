/*
 * Bridges a native game engine to Android services. Static entry points such as handleMsg and
 * buyMsg wrap their arguments in a MessageData and post it to a Handler built in onCreate, so
 * dialogs, browsing, purchases, downloads and ads run on the main thread. Results go back to the
 * engine through resMsg and the other native methods. Other static helpers read device details,
 * schedule and cancel alarms, load assets, and delegate sound and accelerometer calls to objects
 * created in onCreate. The static context, handler, sound and accel fields are null until onCreate
 * runs. Lifecycle callbacks stop the accelerometer on pause and restart it on resume, first
 * waiting for the screen to be unlocked.
 */
package com.framework;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calneno.AOSBTEAM.MainActivity;
import com.calneno.ggapi.InAppBillingActivity;
import com.flurry.android.FlurryAgent;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class OGLActivity extends InAppBillingActivity implements IUnityAdsListener {
	OGLView glview;	
	/**
	 * Records whether the engine asked for accelerometer updates, so a pause can stop the sensor
	 * and a resume can start it again without losing the request.
	 */
	public static boolean bEnableAccel = false;
	private static Cocos2dxAccelerometer accel;
	private static Handler handler;
	/**
	 * Counts alarms scheduled by SetNotification; each value becomes a distinct PendingIntent
	 * request code, starting at 1.
	 */
	private static int alramCnt = 0;
	/**
	 * Holds the activity so the static helpers can reach system services, assets and files.
	 */
	private static Context context;
	private static SoundManager sound;
	/**
	 * Forwards the ad type unchanged to MainActivity.showInterstitial.
	 */
	public static void gad(int type){
		MainActivity.showInterstitial(type);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity as the ads listener, so onUnityAdsFinish and the other callbacks
		// below receive the results.
		UnityAds.initialize(this, "1070735", this,false);
		// The static helpers read these fields, so they must be assigned before the engine calls
		// any of them.
		context = OGLActivity.this;
		Cocos2dxBitmap.setContext(this);
		sound = new SoundManager(this);
		accel = new Cocos2dxAccelerometer(this);
		
		// Created on the main thread inside onCreate, so it is bound to that thread's looper and
		// every case below runs there, whatever thread sent the message.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what) 
                {
                case JConst.HANDLEMSG_SHOW_DIALOG:
                	showMsgBox(((MessageData)msg.obj).title, ((MessageData)msg.obj).message, ((MessageData)msg.obj).kind);
                	break;
                case JConst.HANDLEMSG_OPEN_URL:
                	openUrl(((MessageData)msg.obj).message);
                	break;
                case JConst.HANDLEMSG_PURCHASE:
                	chkItem(((MessageData)msg.obj).message);
                	break;
                case JConst.HANDLEMSG_EXIT:
                	android.os.Process.killProcess(android.os.Process.myPid());
                	break;
                case JConst.HANDLEMSG_URL_IMAGE:
                	// title is the file name inside the files directory and message is the URL,
                	// matching params[0] and params[1] of FileDownloader.
                	new FileDownloader().execute(((MessageData)msg.obj).title, ((MessageData)msg.obj).message);
                	break;
                // Sent by buyMsg when the product id is null or empty.
                case 6:
                	chkConsu();
                	break;
                // Sent by handleMsg for kind 10; the message field carries the ad placement id.
                case 7:
                	showAds(((MessageData)msg.obj).message);
                	break;
                }
			};
		};
		
	}
	/**
	 * Shows the placement only when the ads library reports it ready; otherwise it reports code
	 * 50102 to the engine at once. A shown ad is reported later through onUnityAdsFinish.
	 */
	public void showAds(String szType){
		if (UnityAds.isReady(szType)){
			UnityAds.show(this, szType);
		}else{
			resMsg(50102);
		}
	}
    public void setCurrView( OGLView glview)
    {
        this.glview = glview;
    }
    
    /**
     * Stores price, ver, info1 and info2 in the static fields of InAppBillingActivity and clears
     * err before posting, so the handler's chkItem or chkConsu call sees this request's values. A
     * null or empty szId posts message 6, which calls chkConsu. Any other id posts a purchase
     * message whose message field is szId; for example, buyMsg("gem10", 100, 1, 0, 0) ends in
     * chkItem("gem10").
     */
    public static void buyMsg(String szId, int price, int ver, int info1, int info2){
    	InAppBillingActivity.price = price;
    	InAppBillingActivity.ver = ver;
    	InAppBillingActivity.info1 = info1;
    	InAppBillingActivity.info2 = info2;
    	InAppBillingActivity.err = 0;
    	Message msg = new Message();
    	if(szId == null || szId.equals("")){
    		msg.what = 6;
    	}else{
   			msg.what = JConst.HANDLEMSG_PURCHASE;
    	}
		msg.obj = new MessageData("", szId, JConst.JMSG_BUYITEM);
		handler.sendMessage(msg);
    }
    /**
     * Maps a JConst kind to a handler message. All six dialog kinds share one message, and
     * showMsgBox then picks the buttons from the kind. Kind 10 maps to message 7, which shows an
     * ad for the placement in szMsg. A kind not listed keeps the default what of 0. The kind is
     * stored in the MessageData in every case.
     */
    public static void handleMsg(String title, String szMsg, int kind ) {
		Message msg = new Message();
		switch(kind){
		case JConst.JMSG_SHOWDLG_OK:
		case JConst.JMSG_SHOWDLG_YESNO:
		case JConst.JMSG_SHOWDLG_YESNOCLR:
		case JConst.JMSG_SHOWDLG_EXIT:
		case JConst.JMSG_SHOWDLG_ERR:
		case JConst.JMSG_SHOWDLG_BUY:
			msg.what = JConst.HANDLEMSG_SHOW_DIALOG;
			break;
		case JConst.JMSG_OPENURL:
			msg.what = JConst.HANDLEMSG_OPEN_URL;
			break;
		case JConst.JMSG_URLIMAGE:
			msg.what = JConst.HANDLEMSG_URL_IMAGE;
			break;
		case JConst.JMSG_BUYITEM:
			msg.what = JConst.HANDLEMSG_PURCHASE;
			break;
		case JConst.JMSG_GAMEEXIT:
			msg.what = JConst.HANDLEMSG_EXIT;
			break;
		case 10:
			msg.what = 7;
			break;
		}
		msg.obj = new MessageData(title, szMsg, kind);
		handler.sendMessage(msg);
    }
	public void showMsgBox(String title, String szMsg, int kind ) {
		// Cancels the dialog still showing, so at most one is open. Button results go back through
		// resMsg: OK or Yes gives 1, No gives 2, exit Yes gives 3, buy Yes gives 100 and buy No
		// gives 101. A kind outside 0 to 5 shows a dialog with only a title.
		if(alert != null ){
			alert.cancel();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(kind){
		case JConst.JMSG_SHOWDLG_OK: // OK only
			builder.setMessage(szMsg).setCancelable(false).setPositiveButton(android.R.string.ok, btnOk);
			break;
		case JConst.JMSG_SHOWDLG_YESNO: // Yes/No, not cancelable
			builder.setMessage(szMsg).setCancelable(false).setPositiveButton(android.R.string.yes, btnOk).setNegativeButton(android.R.string.no, btnClr);
			break;
		case JConst.JMSG_SHOWDLG_YESNOCLR: // Yes/No, cancelable
			builder.setMessage(szMsg).setPositiveButton(android.R.string.yes, btnOk).setNegativeButton(android.R.string.no, btnClr);
			break;
		case JConst.JMSG_SHOWDLG_EXIT:
			builder.setMessage(szMsg).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					resMsg( JConst.DIALOGSEL_EXIT);
					dialog.cancel();
				}
			}).setNegativeButton(android.R.string.no, btnClr);
			break;
		case JConst.JMSG_SHOWDLG_ERR: // shutdown
			builder.setMessage(szMsg).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			break;
		case JConst.JMSG_SHOWDLG_BUY:
			builder.setMessage(szMsg).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					resMsg( 100);
					dialog.cancel();
				}
			}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					resMsg( 101);
					dialog.cancel();
				}
			});		
			break;
		}
		alert = builder.create();
		alert.setTitle(title);
		alert.show();
	}
  /**
   * The last dialog shown; showMsgBox cancels it before building the next one.
   */
  AlertDialog alert = null; 
  /**
   * Shared by the OK and Yes buttons of the plain dialog kinds; it reports DIALOGSEL_YES and
   * closes the dialog.
   */
  DialogInterface.OnClickListener btnOk = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			resMsg( JConst.DIALOGSEL_YES);
			dialog.cancel();
		}
	};
  /**
   * Shared by the No buttons, including the one on the exit dialog; it reports DIALOGSEL_NO and
   * closes the dialog.
   */
  DialogInterface.OnClickListener btnClr = new DialogInterface.OnClickListener() {
	  public void onClick(DialogInterface dialog, int id) {
		  resMsg( JConst.DIALOGSEL_NO);
		  dialog.cancel();
	  }
  };
	void showMemoBox( String aData) {
		Toast.makeText(this,
				aData, Toast.LENGTH_LONG).show();
	}
    /**
     * Hands the URL to whichever activity handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if none does.
     */
    public void openUrl(String url){
    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }   
    /**
     * nType 0 gives the locale country code, 1 the language code, 2 the ANDROID_ID setting, 4 the
     * device model and 5 the OS release; 3 and any other value return an empty string.
     */
    public static String getDvInfo(int nType){
    	String szRet = "";
    	switch(nType){
    	case 0:
    		szRet = context.getResources().getConfiguration().locale.getCountry();
    		break;
    	case 1:
    		szRet = context.getResources().getConfiguration().locale.getLanguage();
    		break;
    	case 2:
    		szRet = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    		break;
    	case 4:
    		szRet = android.os.Build.MODEL;
    		break;
    	case 5:
    		szRet = android.os.Build.VERSION.RELEASE;
    		break;
    	}
    	return szRet;
    }
	/**
	 * Schedules a one-shot wake-up alarm that starts the Notice service with type as the "kind"
	 * extra. For seconds = 60, the trigger time is the current time plus 60000 ms.
	 */
	public static void SetNotification( int imageRes, int type, int seconds, int messageid ){
		Intent intent = new Intent(context, Notice.class);
		intent.putExtra("kind", type);		
		// Incremented before use, so the first alarm gets request code 1; distinct codes keep a
		// later alarm from replacing an earlier PendingIntent.
		alramCnt ++;
		PendingIntent sender = PendingIntent.getService(context, alramCnt, intent,
				PendingIntent.FLAG_ONE_SHOT);
		long firstTime = System.currentTimeMillis();
		firstTime += seconds * 1000;
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, firstTime, sender);

		// Persists the count so ClearNotificationAll can cancel alarms after the static counter is
		// lost. FileOutputStream.write(int) stores one byte, the low 8 bits of the count, and any
		// I/O error is ignored.
		File file = new File(context.getFilesDir(), "alramf");
		try{
			FileOutputStream fos = new FileOutputStream(file);
			if(fos != null){
				fos.write(alramCnt);
				fos.close();
			}
		}catch(Exception e){
		}
	}
	/**
	 * Rebuilds a Notice intent with the given request code. Extras take no part in PendingIntent
	 * matching, so this matches the alarm SetNotification made with that code, and cancel removes
	 * it.
	 */
	public static void ClearNotification(int messageid, int number){
		Intent intent = new Intent(context, Notice.class);
		PendingIntent sender = PendingIntent.getService(context, number, intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
		alarmManager.cancel(sender);
	}
	/**
	 * If the file cannot be read, the in-memory count is used instead. Codes 1 through the count
	 * are then cancelled; for example, a stored 3 cancels codes 1, 2 and 3. Afterwards the counter
	 * restarts at 0 and the file is deleted.
	 */
	public static void ClearNotificationAll(){
		File file = new File(context.getFilesDir(), "alramf");
		try{
			FileInputStream fis = new FileInputStream(file);
			if(fis != null){
				alramCnt = fis.read();
				fis.close();
			}
		}catch(Exception e){
		}
		
		for(int i = 1; i <= alramCnt; i++){
			ClearNotification(0, i);
		}
		alramCnt = 0;
		context.deleteFile("alramf");
	}
	/**
	 * Returns 1 when mobile data is connected or connecting, else 2 for Wi-Fi, else 3 for any
	 * other active network, else 0. Mobile is tested first, so a device on both networks reports
	 * 1.
	 */
	public static int getNetworkStatus(){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        int retVal = 0;
        if (mobile != null && mobile.isConnectedOrConnecting()) {
            retVal = 1;
        }else {
            if (wifi != null && wifi.isConnectedOrConnecting()) {
                retVal = 2;
            }else {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                    retVal = 3;
                }
            }
        }
        
		return retVal;
	}
	/**
	 * Sizes the buffer from available() and fills it with a single read call. Returns null when
	 * the asset cannot be opened; the catch only logs the name and size.
	 */
	public static byte[] getResFile(String fileName){
		byte[] buffer = null;
		int size = 0;
		try{
			InputStream is = context.getAssets().open(fileName);
			size = is.available();
	        buffer = new byte[size];
	        is.read(buffer, 0, buffer.length);
	        is.close();
		}catch( Exception e){
			System.out.println("e getRes("+fileName+")"+size);
		}
		return buffer;
	}
    /**
     * This and the sound helpers below delegate to the SoundManager made in onCreate and pass
     * their arguments through; loadSnd and loadBgm add fixed flags.
     */
    public static void startVib( int duration)
    {
        sound.vibrate(duration);
    }
	public static void loadSnd(String file){
		sound.loadSound(file, true);
	}
    public static void playSnd(String file, int loop)
    {		
        sound.playSound(file, loop);
    }
    
    public static void stopSnd(String file)
    {
        sound.stopSound(file);
    }
    
    public static void stopSndAll()
    {
        sound.stopAllSounds();
    }
    
    public static void clearSnd(String file){
        sound.clearSound(file);
    }
    
    public static void clearSndAll()
    {
       sound.clearAllSounds();
    }
    public static void loadBgm(String file){
    	sound.loadBgm(file, true, false);
    }
    public static void playBgm(String file, boolean loop, boolean force)
    {
        sound.playBgm(file, loop, force);
    }
    
    public static void stopBgm(String file)
    {
        sound.stopBgm( file);
    }
    
    public static void stopAll()
    {
        sound.stopAll();
    }
    
    public static void clearBgm(String file){
        sound.clearBgm(file);
    }
    
    public static void clearBgmAll()
    {
        sound.clearAllBgm();
    }
	/**
	 * Sets the flag together with the sensor state, so onPause and onOGLResume follow the engine's
	 * latest choice.
	 */
	public static void setAccel(boolean enable) {
		if (enable) {
			bEnableAccel = true;
			accel.start();
		} else {
			bEnableAccel = false;
			accel.stop();
		}		
	}
	public static void setAccelInterval(double interval) {
		accel.setUpdateInterval(interval);
	}
	/**
	 * Stops the sensor but leaves bEnableAccel set, so onOGLResume restarts it after the pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (bEnableAccel)
			accel.stop();
	}
    private UnlockReceiver unlockReceiver;
    /**
     * A one-shot listener: when the user unlocks, it resumes the sensor and unregisters itself. It
     * also clears the field so onResume can register a new one later.
     */
    private class UnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                onOGLResume();
                if (unlockReceiver != null) {
                    unregisterReceiver(unlockReceiver);
                    unlockReceiver = null;
                }
            }
        }
    }
    // Downloads the URL in params[1] into the app's files directory as params[0]
    private class FileDownloader extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            InputStream is = null;
            FileOutputStream fos = null;
            File file = new File(context.getFilesDir(), params[0]);
            try {
                URL url = new URL(params[1]);
                // Copies in 1 KB chunks until read returns -1, then closes both streams. On any
                // exception both streams are closed and a partly written file is removed.
                is = new BufferedInputStream(url.openConnection().getInputStream());
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = is.read(buffer);
                    if (read == -1) {
                        fos.close();
                        is.close();
                        return null;
                    }
                    fos.write(buffer, 0, read);
                }
            } catch (Exception e) {
                try {
                    if (fos != null) {
                        file.delete();
                        fos.close();
                    }
                    if (is != null) is.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
    }
    /**
     * Restarts the accelerometer only if the engine had enabled it.
     */
    protected void onOGLResume() {
        if (bEnableAccel)
            accel.start();
    }
	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
		
	}
	/**
	 * Reports code 50101 to the engine for every finish state except SKIPPED.
	 */
	@Override
	public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
		if(result != UnityAds.FinishState.SKIPPED)
			resMsg(50101);
	}
	@Override
	public void onUnityAdsReady(String placementId) {
		
	}
	@Override
	public void onUnityAdsStart(String placementId) {
		
	}
	@Override
	protected void onResume() {
        super.onResume();
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            // wait for the user to unlock the screen before resuming; a receiver already waiting is kept
            if (unlockReceiver == null) {
                IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
                unlockReceiver = new UnlockReceiver();
                registerReceiver(unlockReceiver, filter);
            }
        } else {
        	onOGLResume();
        }
	}
	/**
	 * Unregisters the unlock receiver if the activity is destroyed while still waiting for an
	 * unlock.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();	 
		if (unlockReceiver != null) {
			unregisterReceiver(unlockReceiver);
			unlockReceiver = null;
		}
	}
	
	/**
	 * A null value logs the event without parameters; otherwise the event carries the single key
	 * and value pair.
	 */
	public static void flurryEvt(String event, String key, String value){
		if(value == null){
			FlurryAgent.logEvent(event);
		}else{
			Map<String, String> extraParams = new HashMap<String, String>();
			extraParams.put (key, value);
			FlurryAgent.logEvent(event, extraParams);
		}

	}
	/**
	 * key holds flattened pairs, name then value, and cnt is the number of entries, of which cnt /
	 * 2 pairs are read. For example, cnt = 5 maps key[0] to key[1] and key[2] to key[3], and
	 * key[4] is ignored. With key null, the event is logged untimed whatever bTimed says.
	 */
	public static void flurryEvt(String event, String[] key, int cnt, boolean bTimed){
		Map<String, String> extraParams;
		if(key != null){
			extraParams = new HashMap<String, String>(cnt/2);  
			for(int i = 0; i < cnt/2; i++){
				extraParams.put (key[i*2], key[i*2+1]);
			}
			FlurryAgent.logEvent(event, extraParams, bTimed);
		}else{
			FlurryAgent.logEvent(event);
		}
		
	}   
	Bitmap bmp;

    /**
     * Implemented in the engine's native library; resMsg, getStr and setGG below forward to these
     * three.
     */
    public native void nativeMsg(int msgid);
    public native String nativeStr(int stringid);
    public native void nativeGG(String szPid, int price);
    @Override
    public String getStr( int stringid )
    {
        return nativeStr(stringid);
    }
    /**
     * Dialog buttons and ad results in this class report through here, passing their code to the
     * engine.
     */
    @Override
    public void resMsg( int msgid )
    {
        nativeMsg(msgid);
    }
    @Override
    public void setGG( String info, int ID)
    {
        nativeGG(info, ID);
    }
}
