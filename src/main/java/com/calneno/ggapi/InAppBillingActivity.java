/*
 * Base activity that runs consumable in-app purchases through IabHelper and confirms each consumed
 * purchase with a remote HTTP check. onCreate starts setup, and the setup flag is set only if it
 * succeeds; chkConsu then queries the inventory. The first owned SKU with a matching payload is
 * reported through setGG and then consumed. The purchase, inventory and consume listeners share
 * mHelper, PID and the static fields, and each one returns early once onDestroy has nulled
 * mHelper. After a successful consume, verifyServer must pass before resMsg gets the success code;
 * otherwise resMsg gets 101.
 */
package com.calneno.ggapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public abstract class InAppBillingActivity extends Activity {
	
	/**
	 * SKUs are scanned in this order when the inventory is checked; index i also picks the amount
	 * from the Price array in the inventory listener.
	 */
	String[] BillingID = {"aos4.g299", "aos4.g499", "aos4.g999", "aos4.g2999", "aos4.g4999", "aos4.g9999", "aos4.c299",
			"aos4.c999", "aos4.c2999", "aos4.a299", "aos4.a999", "aos4.a2999", "aos4.bp1499", "aos4.hp1999"};
	String PID;
	/**
	 * These static values go into every verifyServer post; price and err are set when an owned
	 * purchase is found.
	 */
	public static int price = 0;
	public static int ver = 0;
	public static int info1 = 0;
	public static int info2 = 0;
	public static int err = 0;
	String uuid;
	String nation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Device ID and country code are read once here and sent as uuid and nation by
		// verifyServer.
		uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		nation = getResources().getConfiguration().locale.getCountry();
		getStr(1);
		
		String base64EncodedPublicKey = "";

		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.enableDebugLogging(false);

		// Setup finishes asynchronously; setup stays false on failure, so chkConsu does nothing
		// until it succeeds.
		mHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					return;
				}
				setup = true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper handles the result first; only results it does not claim reach the base
		// Activity.
		if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHelper != null) {
			mHelper.dispose();
		}
		// Nulling mHelper is what makes pending listeners return early after destruction.
		mHelper = null;
		setup = false;
	}

	void alert(String message) {
	}
	
	public abstract String getStr(int id);
	public abstract void resMsg(int id);
	public abstract void setGG(String id, int prc);
	
	public void chkConsu(){
		// Does nothing before setup has succeeded or after onDestroy.
		if (mHelper == null || !setup) return;
		getStr(1);
		mHelper.queryInventoryAsync(mGotInventoryListener);
	}
	
	public void chkItem(String id){
		// The id argument is ignored; the code parsed from getStr(2) is reported, and a
		// non-numeric string throws NumberFormatException.
		resMsg(Integer.valueOf(getStr(2)));
	}
	
    IabHelper mHelper = null;
    boolean setup = false;
    
    // 구매한 제품 있는지 체크
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (mHelper == null) return;

	    	int[] Price = {3,5,10,30,50,100,3,10,30,3,10,30,5,10,0};

            if (result.isSuccess()) {
            	// Because of the break, only the first matching SKU in BillingID order is handled
            	// per query; any others wait for a later query.
            	for(int i=0;i<BillingID.length;i++){
                	Purchase tempPurchase = inventory.getPurchase(BillingID[i]);
                	if(tempPurchase != null && verifyDeveloperPayload(tempPurchase)){
                		PID = BillingID[i];
    					price = Price[i];
                		err = 1;
    					setGG(PID, price);
    					
                	    // 검증과정 없이 구매한 제품 바로 소비, 여기서는 게임저장하고 다시 소비함.
                		mHelper.consumeAsync(inventory.getPurchase(BillingID[i]), mConsumeFinishedListener);
                	    break;
                	}
                }
            } else {
                // handle failure here
                alert("Failed to query inventory: " + result);
            }
        }
    };
	
    // Callback for when a purchase is finished
    IabHelper.OnPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase) {

            if (mHelper == null) return;

            // The purchase is consumed only if it succeeded, its payload matches and its SKU
            // equals the PID already stored; otherwise code 101 is reported.
            if (result.isSuccess() && verifyDeveloperPayload(purchase) && purchase.getSku().equals(PID)) {
            	// 검증과정없이 구매한 제품 바로 소비
            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
            else {
                alert("Error purchasing: " + result);
                resMsg(101);
            }
        }
    };
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
            	// A successful consume is not enough: the server check must also pass before the
            	// success code from getStr(2) is reported.
            	if(verifyServer(purchase.getOriginalJson(), purchase.getSignature())){
                    resMsg(Integer.valueOf(getStr(2)));
            	} else {
                    alert("Error while consuming: " + result);
                    resMsg(101);
            	}

            } else {
                alert("Error while consuming: " + result);
                resMsg(101);
            }
        }
    };
    
    /**
     * The payload must equal "p" + token + "_" + SKU; for example, token abc and SKU x give
     * pabc_x. A null payload never matches.
     */
    boolean verifyDeveloperPayload(Purchase p){
    	String payload = p.getDeveloperPayload();
 
    	// payload 형식: "p" + token + "_" + 상품 ID
    	String pid = p.getSku();
    	String token = p.getToken();
    	String payloadTmp =  "p"+token+"_"+pid;
    	
    	return payloadTmp.equals(payload);
    }
    
    boolean verifyServer(String p, String s){
    	boolean result = false;
    	int n = 0;
    	int a = 0;
    	int b = 0;
    	int v = 0;
    	String _a = "verified";
    	
    	// 세 자리 키(각 자리 1~9)를 만들고, 서버가 돌려줘야 할 값 v를 계산
    	a = (int) (Math.random()*10);
    	a = (a%9)+1;
    	b = (int) (Math.random()*10);
    	b = (b%9)+1;
    	n = (int) (Math.random()*10);
    	n = (n%9)+1;
    	
    	// The three digits are combined into n. For example, n=4, b=7 and a=6 give 476.
    	n *= 100;
    	n += b*10;
    	n += a;
    	
    	// n % 10 is the digit a, and a mod 4 chooses the rule. For 476: 6 % 4 = 2, so v = (4 + 7)
    	// * 2 = 22.
    	switch(n % 10 % 4){
    		case 0 : {
    			v = n / 100 + n / 10 % 10;
    			break;
    		}	
    		case 1 : {
    			v = n / 100 * (n / 10 % 10) ;
    			break;
    		}	
    		case 2 : {
    			v = (n / 100 + n / 10 % 10) * 2 ;
    			break;
    		}	
    		case 3 : {
    			v = n / 100 * (n / 10 % 10) * 2 ;
    			break;
    		}	
    	}
    	
		try {
        	String url2 = "http://billing.example/dev/android/checker.php";
            HttpURLConnection conn = (HttpURLConnection) new URL(url2).openConnection();

            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            
            conn.setRequestMethod("POST");
			conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			conn.connect();
			
			String postStr = "data="+URLEncoder.encode(p);
			postStr += "&sig="+URLEncoder.encode(s);
			// Only n is sent, not v, so the server must apply the same rule for its reply to
			// match.
			postStr += "&key="+n;
			postStr += "&pid="+PID;
			postStr += "&price="+price;
			postStr += "&ver="+ver;
			postStr += "&info1="+info1+"&info2="+info2;
			postStr += "&err="+err;
			postStr += "&uuid="+uuid;
			postStr += "&nation="+nation;
			postStr += "&game_id="+"aos4";
			
			PrintWriter pw = new PrintWriter(conn.getOutputStream());
			pw.write(postStr);
			pw.flush();
			pw.close();
			
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
            	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
    			String buff = null;
    			while((buff = in.readLine())!=null){
    				// A line passes only if it is "verified" followed directly by v, as in
    				// verified22; a non-numeric tail throws and lands in the catch.
    				if(buff.startsWith(_a) && Integer.valueOf(buff.substring(_a.length())) == v){
    					result = true;
    					break;
    				}
    			}
    			in.close();
            }
            
            conn.disconnect();
		}
		catch(Exception e)
		{
			// Any exception, like a non-200 response, leaves result false.
			System.out.println("e="+e);
		}

    	
    	return result;
    }
}
