/*
 * Shows the preference screen built from the settings resource and closes it on a double tap or on
 * a horizontal fling longer than half the screen width. RESULT_OK with the launching intent is set
 * during creation, so the caller gets that result whichever way the screen closes.
 */
package net.vellenia.ThreeMonthCalendar;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class Prefs extends PreferenceActivity {
	private GestureDetector myGestureDetector;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		// double tap or swipe to exit
		myGestureDetector = new GestureDetector(this, new myGestureListener());
		intent = getIntent();
		setResult(RESULT_OK, intent);
	}//onCreate

	public class myGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			finish();
			return true;
		}//double tap to exit

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// the swipe must cover more than half the screen width
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int halfWidth = metrics.widthPixels / 2;
			// Either direction counts: on a 1080-pixel-wide display halfWidth is 540, so a fling
			// from x=900 to x=300 (600 pixels) closes the screen, while one from 900 to 400 (500
			// pixels) returns false.
			if (e1.getX() - e2.getX() > halfWidth || e2.getX() - e1.getX() > halfWidth) {
				finish();
				return true;
			}//if
			return false;
		}//swipe to exit
	}//myGestureListener

	@Override
	public boolean onTouchEvent (MotionEvent event){
		if (myGestureDetector.onTouchEvent(event))
			return true; 
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		// The views get the event first, and the detector's answer becomes the dispatch result.
		return myGestureDetector.onTouchEvent(ev);
	}
}//Prefs (class Prefs)
