/*
 * Shows a fixed about screen with black text on white and closes it when the user double-taps
 * anywhere. Each touch goes both to the normal view dispatch and to a gesture detector whose
 * listener finishes the activity.
 */
package net.vellenia.ThreeMonthCalendar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

public class About extends Activity {
	private GestureDetector myGestureDetector;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// handle the double tap on screen
		myGestureDetector = new GestureDetector(this, new myGestureListener());
		findViewById(R.id.menuAbout).setBackgroundColor(Color.WHITE);
		final TextView tv = findViewById(R.id.menuAboutText);
	    tv.setTextColor(Color.BLACK);
	    tv.setText(R.string.menuAboutText);
	}

	public class myGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// double tap closes the about screen
			About.this.finish();
			return true;
		}
	}

	@Override
	public boolean onTouchEvent (MotionEvent event){
		if (myGestureDetector.onTouchEvent(event))
			return true; 
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		// Child views still get the event through the super call, but its result is discarded, so
		// the detector sees every touch, even over views that consume it.
		return myGestureDetector.onTouchEvent(ev);
	}
}
