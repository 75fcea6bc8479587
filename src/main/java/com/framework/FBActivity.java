/*
 * Bridges native game code to the Facebook SDK for login, friends, scores, gifts and posts. Native
 * code calls the static FBMsg or FBMsgArg, which post a Message to FBhandler, and its handler runs
 * the matching request method; most of these first check login and chkPermission. Replies arrive
 * in SDK callbacks that fill the shared fdat cache keyed by user id, start a PictureTask for each
 * new user, and report back through nativeFBMsg, nativeFBData and nativeFBGift. The session
 * StatusCallback keeps login current and, when notify is set, reports the change once to native
 * code.
 */
package com.framework;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FBActivity extends OGLActivity {
	
	/**
	 * Static so FBMsg and FBMsgArg can reach it; it is null until onCreate assigns it.
	 */
	private static Handler FBhandler;
	private static final List<String> PERMISSION = Arrays.asList("public_profile","user_friends");
	/**
	 * Set only by callback: true while the active session is open and no error came with the
	 * change.
	 */
	private boolean login = false;
	/**
	 * Set only by chkPermission, so the methods that test it do nothing until an earlier check
	 * found every PERMISSION entry granted.
	 */
	private boolean write = false;
	/**
	 * One-shot flag: callback reports the next state change to native code and clears it.
	 */
	private boolean notify = false;
	/**
	 * Filled by the me request in chkFriendList; chkScoreList compares against it to mark the
	 * player's own entry.
	 */
	String myid = "";
	/**
	 * Cache of users by id; chkFriendList fetches only when it is empty, so clearing it forces a
	 * refetch.
	 */
	Map<String,FBData> fdat;
	FBActivity self;
	
	// fb class
	public class FBData {
		boolean me;
		String uid;
		String name;
		int score;
		Bitmap pic;
	}
	public class FBGift {
		String rid;
		String uid;
		String gift1;
		String gift2;
	}

	// set permission
	private boolean chkPermission(){
		// Returns true only when every PERMISSION entry is already granted; otherwise it asks for
		// the missing ones and returns false, so the caller skips its request this time. If that
		// ask throws, an open session is closed and its token cleared.
		boolean ret = false;
		Session session = Session.getActiveSession();
    	
		// write stays true only on the granted path.
		write = true;
		
		if( isSubsetOf(PERMISSION, session.getPermissions()) == false ) {
			write = false;
        try {
    		session.requestNewReadPermissions(new Session.NewPermissionsRequest(self, PERMISSION));
        } catch (Exception e) {
            if (!session.isClosed()) {
                session.closeAndClearTokenInformation();
            }
            }
        } else {
        	ret = true;
        }
		return ret;
	}
	
	private Session.StatusCallback callback = new Session.StatusCallback() { // state change
		@Override
		public void call(Session session, SessionState state, Exception exception) {

			// login is recomputed on every state change, so an error or a session that is not open
			// leaves it false.
			login = false;
			if(exception == null && session.isOpened()) login = true;
			
			if(notify) {
				notify = false;
				if(login) {
					// Starts the friend fetch as soon as a login is reported.
					chkFriendList();
					nativeFBMsg(FBConst.PLATMSG_FB_LOGIN,"YES"); // login
				}else{// logout
					// Emptying the cache makes the next login fetch friends again.
					fdat.clear();
					nativeFBMsg(FBConst.PLATMSG_FB_LOGIN,"NO"); // login state
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// fdat must exist before callback can run, since its logout branch clears it.
		fdat = new HashMap<String,FBData>(); self = this;

		Session session = Session.getActiveSession();
		// Only when no session is active: one restored from savedInstanceState, or else a new one,
		// becomes active.
		if(session == null) {
			if(savedInstanceState != null) {
				session = Session.restoreSession(this, null, callback, savedInstanceState);
			}
			if(session == null) {
				session = new Session(this);
			}
			Session.setActiveSession(session);
			// A session opens here only when a cached token was loaded; otherwise login waits for
			// clickLogin.
			if(session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(this).setCallback(callback));
			}
		}
		// The Handler belongs to the thread that runs onCreate, so every request below runs there,
		// whatever thread calls FBMsg. FB_SETSCORE reads arg1. FB_DELGIFT to FB_SENDFEED cast obj to
		// MessageData and must be sent through FBMsgArg.
		FBhandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case FBConst.FB_CHKLOGINSTATE:
					chkLoginState();
					break;
				case FBConst.FB_CLICKLOGIN:
					clickLogin();
					break;
				case FBConst.FB_SETSCORE:
					setScore(msg.arg1);
					break;
				case FBConst.FB_CHKFRIENDLIST:
					chkFriendList();
					break;
				case FBConst.FB_CHKSCORELIST:
					chkScoreList();
					break;
				case FBConst.FB_CHKGIFTLIST:
					chkGiftList();
					break;
				case FBConst.FB_DELGIFT:
					delGift(((MessageData)msg.obj).message);
					break;
				case FBConst.FB_SENDGIFT:
					sendGift(((MessageData)msg.obj).message,((MessageData)msg.obj).title,((MessageData)msg.obj).extra);
					break;
				case FBConst.FB_SENDINVITE:
					sendInvite();
					break;
				case FBConst.FB_SENDMSG:
					sendMsg(((MessageData)msg.obj).message);
					break;
				case FBConst.FB_SENDINMSG:
					sendInMsg(((MessageData)msg.obj).message);
					break;
				case FBConst.FB_SENDPHOTO:
					sendPhoto(((MessageData)msg.obj).message,((MessageData)msg.obj).title);
					break;
				case FBConst.FB_SENDFEED:
					sendFeed(((MessageData)msg.obj).message,((MessageData)msg.obj).title);
					break;
				}
			}
		};
	}

	/**
	 * Callable from any thread once onCreate has run; the work itself runs later on FBhandler's
	 * thread.
	 */
	public static void FBMsg(int msg, int arg) {
		Message smsg = new Message();
		smsg.what = msg;
		smsg.arg1 = arg;
		FBhandler.sendMessage(smsg);
	}

	/**
	 * Wraps the three strings in a MessageData for the cases that read msg.obj.
	 */
	public static void FBMsgArg(int msg, String id, String t, String e) {
		Message smsg = new Message();
		smsg.what = msg;
		smsg.obj = new MessageData(id,t,e);
		FBhandler.sendMessage(smsg);
	}
	
	@Override
	protected void onOGLResume() {
		super.onOGLResume();
		// Every resume drops the cache, so the next chkFriendList reloads users and pictures.
		fdat.clear();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// callback is attached only between onStart and onStop, so it does not see state changes
		// while the activity is stopped.
		Session.getActiveSession().addCallback(callback);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(callback);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// report the resulting login state to native code
		notify = true;
		// notify must be set before the session handles the result, so that the change it causes
		// finds the flag.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back by restoreSession in onCreate.
		Session.saveSession(Session.getActiveSession(), outState);
	}
	
	// login & check state -------------------------------------------------------------------------------------
	
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) { // set permission
		// An empty subset counts as contained; each entry is checked with contains on the
		// superset.
		for( String string : subset ) {
			if( !superset.contains(string) ) {
				return false;
			}
		}
		return true;
	}
	
	private void chkLoginState() { // check login state
		// Native code always gets a YES or NO reply, and when logged in a friend fetch is tried
		// first.
		if(login) {
			chkFriendList(); // call friend list
		}
		nativeFBMsg(FBConst.PLATMSG_FB_LOGIN,login?"YES":"NO"); // login
	}

	public void clickLogin() { // login & logout
		Session session = Session.getActiveSession();

		if(login) { // logout -------
			LOGD("logout");
			// notify is set only when there is a session to close, so an already closed session
			// brings no reply to native code.
			if(!session.isClosed()) {
				notify = true; // logout = notify
				session.closeAndClearTokenInformation();
			}
		}else{ // login ------------
			LOGD("login");
			// A session that is neither open nor closed, such as a new one, is opened in place; an
			// open or closed one is handled by openActiveSession, which may show the login UI.
			if( !session.isOpened() && !session.isClosed() ) { // None : not authenticated --> create session
				session.openForRead(new Session.OpenRequest(this).setCallback(callback));
			}else{ // Opened or CreatedToken ... : created session --> get session
				Session.openActiveSession(this, true, callback);
			}
		}
	}
	
	// friend list -------------------------------------------------------------------------------
	
	public void chkFriendList() { // 101 : native callback
		if(login == false) return;
		// Runs only when logged in, permissions are granted and fdat is empty, so repeated calls
		// do nothing once the cache is filled.
		if(chkPermission()){
        
			if( fdat.isEmpty() ) {
    	    
				Session session = Session.getActiveSession();
	    	
				Request request1 = Request.newMeRequest(session, new Request.GraphUserCallback() {
					public void onCompleted(GraphUser user, Response response) {
						FacebookRequestError error = response.getError();
						if( error == null ) {
				    	
							FBData fd = new FBData();
				    	
							fd.me = true;
							fd.uid = user.getId();
							fd.name = user.getFirstName();
							fd.score = 0;
							fd.pic = null;
							
							// chkScoreList uses this to set me on score entries it creates.
							myid = fd.uid;
				    	
							// The picture loads in the background and reaches glview later; the
							// entry is stored now with pic null.
							new PictureTask().execute(fd);
				    	
							fdat.put(fd.uid,fd);
											    	
						}else{
							System.out.println("err: " + error.toString());
						}
					}
				});
	    	
				Request request2 = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
					public void onCompleted(List<GraphUser> users, Response response) {
						FacebookRequestError error = response.getError();
						if( error == null ) {
				    	
							// Reads the raw data array rather than users; an entry with a repeated
							// id replaces the earlier one in fdat.
							JSONArray dat = (JSONArray)response.getGraphObject().getProperty("data");
				    	
							for( int i=0; i<dat.length(); i++ ) {
								JSONObject obj = dat.optJSONObject(i);
					    	
								if(obj != null) {
									FBData fd = new FBData();
									fd.me = false;
									fd.uid = obj.optString("id");
									fd.name = obj.optString("name");
									fd.score = 0;
									fd.pic = null;
					    	
									new PictureTask().execute(fd);
									
									fdat.put(fd.uid,fd);
								}
							}
				    	
						}else{
							System.out.println("err: " + error.toString());
						}
				    	
						// Sent whether or not the request failed, so native code always learns the
						// fetch ended.
						nativeFBMsg(FBConst.PLATMSG_FB_FRIEND, "");
				    	
					}
				});
	    	
				// Both requests go out in one batch, two seconds later, without holding the UI thread.
				RequestBatch requestbatch = new RequestBatch();
				requestbatch.add(request1); // get my info
				requestbatch.add(request2); // get my friends info
				FBhandler.postDelayed(new Runnable() {
					public void run() {
						requestbatch.executeAsync();
					}
				}, 2000);	    	
			}
		}
	}
	
	// loads a friend's profile picture in the background
	private class PictureTask extends AsyncTask<FBData, Void, FBData> {
		@Override
		protected FBData doInBackground(FBData... fd) {
			// Runs on a worker thread, keeping the network read off the UI thread.
			return loadPicture(fd);
		}
          
		@Override
		protected void onPostExecute(FBData fd) {
	    	display(fd);
		}
          
		protected FBData loadPicture(FBData... fd) {
			try{
				// Asks the Graph picture endpoint for this uid at PIC_SIZE by PIC_SIZE.
				URL url = new URL("https://graph.facebook.com/" + fd[0].uid + "/picture?width=" + FBConst.PIC_SIZE + "&height=" + FBConst.PIC_SIZE);
				InputStream is = url.openConnection().getInputStream();
				fd[0].pic = BitmapFactory.decodeStream(is);
				is.close();
			}catch (Exception e) {
			}
	    	// Any failure is swallowed, so the entry comes back with pic still null and is passed
	    	// on anyway.
	    	return fd[0];
		}
	    	
		protected void display(FBData fd) {
			// A cancelled task does not hand its entry to glview.
			if(!isCancelled()) {
				glview.postFbImage(fd);
			}
		}
	}
	
	public void printFBData() {
		for (Object key : fdat.keySet()) {
			FBData fd = fdat.get(key);
			System.out.println("fdat:" + fd.uid + "/" + fd.name + "/" + fd.pic);
	    }
	}

	public native void nativeFBMsg(int type, String msg);
	public native void nativeFBData(FBData fd,boolean sco);
	public native void nativeFBGift(FBGift fg);
	
	// score -------------------------------------------------------------------------------
	
	public void setScore(int sco) {
		// Unlike chkFriendList, this also needs write.
		if(login == false || !(write)) return;
		if(chkPermission()){
			Bundle params = new Bundle();
			// The score goes as a decimal string: 1200 is sent as "1200".
			params.putString("score", ""+sco);
		    	
			Request request = new Request(Session.getActiveSession(), "me/scores", params, HttpMethod.POST, new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					FacebookRequestError error = response.getError();
					// Errors are only printed; native code is not told.
					if( error != null ) {
						System.out.println("err: " + error.toString());
					}
				}
			});
			
			Request.executeBatchAsync(request);
		}
	}
	
	public void chkScoreList() { // 102 : native callback
		if(login == false) return;
		if(chkPermission()){
		    	
			Session session = Session.getActiveSession();
	
			// Reads the app's score list, one entry per user, each with a score and a nested user
			// object.
			Request request = new Request(session, "YOUR_APP_ID/scores", null, HttpMethod.GET, new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					FacebookRequestError error = response.getError();
					if( error == null ) {
							    	
						JSONArray dat = (JSONArray)response.getGraphObject().getProperty("data");
							    	
						for( int i=0; i<dat.length(); i++ ) {
							JSONObject obj = dat.optJSONObject(i);
								    	
							if( obj != null ) {
								int sco = obj.optInt("score");
								String uid = obj.optJSONObject("user").optString("id");
								String name = obj.optJSONObject("user").optString("name");
								
								// Known users only get the new score; unknown ones become new fdat
								// entries with a picture fetch.
								FBData fd = fdat.get(uid);
								if( fd == null ) {
								    	
									fd = new FBData();
									    	
									fd.me = false; // except me
									fd.uid = uid;
									fd.name = name;
									fd.score = sco;
									    	
									fd.pic = null;
									
									// The player's own entry is recognised by comparing with myid
									// from chkFriendList.
									if(myid.equals(fd.uid)){
										fd.me = true;
									}
									    	
									new PictureTask().execute(fd);
								    	
									fdat.put(fd.uid,fd);
								}else{
									fd.score = sco;
								}
								
								nativeFBData(fd,true); // 102 native == true ( need rank )
							}
						}
							    	
					}else{
						System.out.println("err: " + error.toString());
					}
	
					// Sent after the loop, error or not, to tell native code the list is complete.
					nativeFBMsg(FBConst.PLATMSG_FB_SCORE, "");
				}
			});
			// Sent half a second later, without holding the UI thread.
			FBhandler.postDelayed(new Runnable() {
				public void run() {
					Request.executeBatchAsync(request);
				}
			}, 500);
		}
	}
	
	// gift -------------------------------------------------------------------------------	
	
	public void chkGiftList() { // 103 : native callback
		if(login == false) return; // not logged in
		if(chkPermission()){
			Session session = Session.getActiveSession();
			Bundle params = new Bundle();
			// FQL query for this user's pending app requests, with each sender and its data
			// string.
			params.putString("q", "SELECT request_id, sender_uid, data FROM apprequest WHERE recipient_uid=me() AND app_id=YOUR_APP_ID");
	    	
			Request request = new Request(session, "/fql", params, HttpMethod.GET, new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					FacebookRequestError error = response.getError();
					if( error == null ) {
							    	
						JSONArray dat = (JSONArray)response.getGraphObject().getProperty("data");
							    	
						for( int i=0; i<dat.length(); i++ ) {
							JSONObject obj = dat.optJSONObject(i);
								    	
							if( obj != null ) {
								String rid = obj.optString("request_id");
		
								if(obj.optString("data").length() > 0) {
									FBGift fg = new FBGift();
									fg.rid = rid;
									fg.uid = obj.optString("sender_uid");
									
									String str = obj.optString("data");
									if( str != null ) {
										if( str.startsWith("{") ) { // extract "val1" "val2"
											str = str.substring(1,str.length()-1);
										}
										// Parses the form sendGift writes, e.g.
										// {"val1":"a","val2":"b"}: with the braces cut off,
										// splitting on commas and colons gives "val1", "a",
										// "val2", "b", so keys sit at even indices. The key's
										// opening quote puts val1 at index 1, which is why indexOf
										// > 0 matches, and quotes are then stripped from the
										// value.
										String sp[] = str.split("[,:]");
										for( int j=0; j<sp.length; j+=2 ) {
											if( sp[j].indexOf("val1") > 0 ) {
												fg.gift1 = sp[j+1].replace("\"", "");
											}else
											if( sp[j].indexOf("val2") > 0 ) {
												fg.gift2 = sp[j+1].replace("\"", "");
											}
										}
									}
							    	
									// gift1 or gift2 stays null when its key is absent.
									nativeFBGift(fg);
		
								}else{ // requests without gift data are deleted
									
									Request req = new Request(Session.getActiveSession(), rid, null, HttpMethod.DELETE, new Request.Callback() {
										@Override
										public void onCompleted(Response response) {
								
										}
									});
									// The delete's result is ignored.
									Request.executeBatchAsync(req);
								}
							}
						}
							    	
					}else{
						System.out.println("err: " + error.toString());
					}
					    	
					// Sent once after every entry is handled, even when the query failed.
					nativeFBMsg(FBConst.PLATMSG_FB_GIFT, "");
				}
			});
			Request.executeBatchAsync(request);
		}
	}
	
	/**
	 * Deletes the Graph object with this id; on success native code gets the same id back, on
	 * error it hears nothing.
	 */
	public void delGift(final String uid) { // 105 : native callback
		if(login == false) return; // not logged in
		if(chkPermission()){		
			final Session session = Session.getActiveSession();
			Request req = new Request(session, uid, null, HttpMethod.DELETE, new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					FacebookRequestError error = response.getError();
					if( error == null ) {
						nativeFBMsg(FBConst.PLATMSG_FB_GIFTDEL, uid);
					}else{
						System.out.println("err: " + error.toString());
					}
				}
			});
			
			Request.executeBatchAsync(req);
		}
	}
	
	public void sendGift(final String uid, final String val1, final String val2) {
		if(login == false) return; // not logged in
		if(chkPermission()){		
			Bundle params = new Bundle();
			params.putString("message","Gift Message");
			params.putString("to", uid); //uid
			params.putString("frictionless","1");
			// Writes the format chkGiftList parses back into gift1 and gift2: val1 "a" and val2
			// "b" give {"val1":"a","val2":"b"}.
			params.putString("data","{\"val1\":\""+val1+"\",\"val2\":\""+val2+"\"}"); // gift data
			fbReqDialog(params);
		}
	}
	
	// sendInvite
	public void sendInvite() {
		if(login == false) return; // not logged in
		if(chkPermission()){		
			Bundle params = new Bundle();
			
			params.putString("message","Invite Message"); // invite data
			fbReqDialog(params);
		}
	}
	
	public void fbReqDialog(Bundle params){
		new WebDialog.RequestsDialogBuilder(this,
		        Session.getActiveSession(),
		        params)
		    .setOnCompleteListener(new WebDialog.OnCompleteListener() {
		
		    	@Override
		    	public void onComplete(Bundle values, FacebookException error) {
		    		// The outcome is not reported to native code; only errors other than the user
		    		// cancelling are logged.
		    		if (error != null) {
		    			if (!(error instanceof FacebookOperationCanceledException)) {
		    				LOGD("error");
		    			}
		    		}
		    	}
		    })
		    .build()
		    .show();
	}
	
	// message -------------------------------------------------------------------------------	
	
	public void sendMsg(final String msg) {
		// Like the other posts, needs write from an earlier granted permission check.
		if( (login==true) && (write==true) ) {
			if(chkPermission()){
				Bundle params = new Bundle();
				params.putString("message", msg);
					    	
				// Posts to the player's feed without a dialog; the reply is ignored.
				Request request = new Request(Session.getActiveSession(), "me/feed", params, HttpMethod.POST, new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
					}
				});		
				Request.executeBatchAsync(request);
			}
		}
	}

	public void sendInMsg(final String msg) {
		if( (login==true) && (write==true) ) {
			if(chkPermission()){
				Bundle params = new Bundle(); // app setting --> msg
				params.putString("name", "title"); // title
				params.putString("caption", "cont"); // content
				params.putString("link", "https://www.facebook.com/examplegames"); // short url URL
				params.putString("description", "desc"); // desc
	
				// Shows the feed dialog with a fixed name, caption, link and description.
				WebDialog feedDialog = (
					new WebDialog.Builder(this,
				        Session.getActiveSession(),
				        "feed",params))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
				        public void onComplete(Bundle values,
				            FacebookException error) {
				        if (error != null) {
				            if (!(error instanceof FacebookOperationCanceledException)) {
				            	LOGD("error");
				            }
				        }
					}
					})
				    .build();
				feedDialog.show();
			}
		}
	}
	
	public void sendPhoto(String msg,String title) { // photo msg title
		if( (login==true) && (write==true) ) {
			if(chkPermission()){
				Bundle params = new Bundle();
				params.putString("message", msg);
				// title is sent as the image address for me/photos.
				params.putString("url", title); // image URL

				Request request = new Request(Session.getActiveSession(), "me/photos", params, HttpMethod.POST, new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
					}
				});
				Request.executeBatchAsync(request);
			}
		}
	}
	
	public void sendFeed(String msg,String title) { // general msg title
		if( (login==true) && (write==true) ) {
			if(chkPermission()){
				Bundle params = new Bundle(); // app setting --> msg.txt
				// msg becomes the post's name and title its picture.
				params.putString("name", msg); // title
				params.putString("caption", " ");
				params.putString("description", "AngerOfStick4: Reboot"); // desc
				params.putString("link", "http://games.example/iphone/n_common/ftoaos4.php"); // short url URL
				params.putString("picture", title); // image URL
				params.putString("message", "");

			    	WebDialog feedDialog = (
					new WebDialog.FeedDialogBuilder(this,
				        Session.getActiveSession(),
				        params))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
				        public void onComplete(Bundle values,
				            FacebookException error) {
				        if (error == null) {
				            // On success only the post id is read; nothing is reported to native
				            // code.
				            values.getString("post_id");
				        } else if (!(error instanceof FacebookOperationCanceledException)) {
				            // Generic, ex: network error
				            LOGD("error");
				        }
					
					}
					})
				    .build();
				feedDialog.show();
			}
		}
	}
	
	// debug function -------------------------------------------------------------------------------

	public void LOGD(String str) {
		Log.d(TAG,str);
	}
	
	private static String TAG = "FBActivity";
}
