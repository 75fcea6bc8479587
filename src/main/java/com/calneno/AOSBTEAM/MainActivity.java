package com.calneno.AOSBTEAM;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.framework.FBActivity;
import com.framework.OGLActivity;
import com.framework.OGLView;

/**
 * The launcher activity: loads the engine, shows its GL view and joins the view to the activity's
 * pause and resume.
 */
public class MainActivity extends FBActivity {
	static {
		System.loadLibrary("engine");
	}
	public final static String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	OGLView view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new FlurryAgent.Builder().build(this, FLURRY_API_KEY);
		view = new OGLView(this);
		setCurrView(view);
		setContentView(view);
		view.setPath(getFilesDir().getAbsolutePath());
	}

	@Override
	protected void onPause() {
		super.onPause();
		view.onPause();
	}

	@Override
	protected void onOGLResume() {
		super.onOGLResume();
		view.resumeRender();
	}

	// Interstitials go through the video ad path with Unity Ads' interstitial placement.
	public static void showInterstitial(int type) {
		OGLActivity.handleMsg("", "video", 10);
	}
}
