/*
 * Hosts the libGDX word-search game in a fullscreen Android activity, with a banner ad view placed
 * at the top centre over the game view. The game reaches back to this activity through the static
 * auxProvider field to show, hide or reload the ad, open a store page, read the app version and
 * open private internal files. Ad and store requests are not carried out directly: each posts a
 * message code to a handler, which performs the work when it processes the message.
 */
package com.welneria.wordsearch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welneria.WordSearchGame;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import zennerel.base.PlatformAuxProvider;

public class WordSearchActivity extends AndroidApplication implements PlatformAuxProvider
{
	/**
	 * Message codes for the handler; each public request method posts exactly one of these, and
	 * handleMessage branches on it.
	 */
	private final int HIDE_AD = 0;
	private final int SHOW_AD = 1;
	private final int REFRESH_AD = 2;
	private final int START_REVIEW = 3;
	private final int START_CHECKIN = 4;

	private AdView adView;
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useGL20 = true;
		
		WordSearchGame game = new WordSearchGame();
		// Set before initializeForView hands the game to the backend, so the provider is in place
		// before the game starts running.
		WordSearchGame.auxProvider = this;
		
		RelativeLayout layout = new RelativeLayout(this);
		
		// Title removal must come before setContentView, which is called at the end of this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		View gameView = initializeForView(game, cfg);
		layout.addView(gameView);
		
		AdSize bannerSize = AdSize.BANNER;
		adView = new AdView(this);
		adView.setAdSize(bannerSize);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Added after the game view, so the banner is drawn on top of it.
		layout.addView(adView, adParams);
		
		setContentView(layout);
	}
	
    @Override
    public FileOutputStream openInternalFileOutput(String filename) throws FileNotFoundException { 
        // MODE_PRIVATE replaces any existing file of that name and keeps it readable only by this
        // app.
        return openFileOutput(filename, Context.MODE_PRIVATE);
    }
    
    @Override
    public FileInputStream openInternalFileInput(String filename) throws FileNotFoundException { 
        return openFileInput(filename);
    }
	/**
	 * Built while the activity is being constructed, so it binds to the main thread's looper. The
	 * view and intent calls below therefore run on the UI thread, even when the request methods
	 * are called from the game's render thread.
	 */
	protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == SHOW_AD) {
            	adView.setVisibility(View.VISIBLE);
        	} else if(msg.what == HIDE_AD) {
        		adView.setVisibility(View.GONE);
            } else if(msg.what == REFRESH_AD) {
				// Each refresh builds a new request marked for the emulator test device and loads
				// it into the same banner.
				AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				adView.loadAd(adRequest);
            } else if(msg.what == START_REVIEW) {
            	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.welneria.wordsearch")));
            } else if(msg.what == START_CHECKIN) {
            	// check-in requests are ignored
            }
        }
    };
	
	@Override
	public void hideAd() {
		handler.sendEmptyMessage(HIDE_AD);
	}
	@Override
	public void showAd() {
		handler.sendEmptyMessage(SHOW_AD);
	}
	
	@Override
	public void refreshAd() {
		handler.sendEmptyMessage(REFRESH_AD);
	}
	@Override
	public void launchReviewTask() {
		handler.sendEmptyMessage(START_REVIEW);
	}
	
	@Override
	public String getVersionString(){
		String ver;
		
        // Falls back to the literal "ANDROID" when the package lookup fails.
        try {
        	ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        	Gdx.app.log("version",e.getMessage());
        	ver = "ANDROID";
        }
	        
		return ver;
	}
	
	private Context checkinContext;
	private String checkinMessage;
	@Override
	public void launchCheckinTask(String msg) {
		checkinContext = this;
		checkinMessage = msg;
		handler.sendEmptyMessage(START_CHECKIN);
	}
}
