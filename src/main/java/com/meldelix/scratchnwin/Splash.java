/*
 * Shows a full-screen landscape splash layout, then opens MainActivity after about three seconds
 * and finishes itself. The wait and the hand-off run on a background thread, so the UI thread
 * stays free.
 */
package com.meldelix.scratchnwin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class Splash extends Activity {

	/**
	 * While this stays true the wait keeps counting; once it turns false, the loop ends early and
	 * the finally block opens MainActivity.
	 */
	protected boolean _isActive = true;

	protected int _splashTime = 3000;

	final String TAG = "SplashPage";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Thread splashTread = new Thread() {
			int ms = 0;

			public void run() {
				try {
					// The wait counts in 100 ms steps, so with _splashTime at 3000 the loop sleeps
					// 30 times before it ends.
					while (_isActive && (_splashTime > ms)) {
						// The count only grows while still active, so clearing _isActive during a
						// sleep stops the count at its last value.
						sleep(100);
						if (_isActive)
							ms += 100;
					}
				} catch (InterruptedException ie) {
					Log.d(TAG, ie.getMessage());
				} finally {
					// In finally so MainActivity is opened even when the sleep is interrupted, but
					// not once the user has left the splash with back.
					if (!Splash.this.isFinishing()) {
						Splash.this.startActivity(new Intent(Splash.this, MainActivity.class));
						Splash.this.finish();
					}
				}
			}
		};
		splashTread.start();
	}
}
