package net.vellenia.ThreeMonthCalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class Entry extends Activity  {
	EditText entry;
	Intent intent;
	Bundle extras;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry);
		intent = getIntent();
		extras = intent.getExtras();
		entry = findViewById(R.id.entry);
		entry.setOnKeyListener(new KeyListener());
		entry.requestFocus();
	}//onCreate

	class KeyListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only key-down counts, so one Enter press submits once rather than again on key-up.
			if (event.getAction() != KeyEvent.ACTION_DOWN)
				return false;
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					AddText();
					return true;
				default:
					return false;
			}//switch
		}//onKey
	}//KeyListener

	void AddText() {
		String etString = entry.getText().toString(); // String
		// Empty text returns RESULT_OK with the launching intent's extras unchanged. Non-numeric
		// or out-of-int-range text is refused and the screen stays open.
		if (etString.length() != 0) {
			// Requires the launching intent to carry extras.
			try {
				extras.putInt("Year", Integer.parseInt(etString));
			} catch (NumberFormatException e) {
				return;
			}
			intent.putExtras(extras);
		}//if
		setResult (RESULT_OK, intent);
		this.finish();
	}//AddText
}//class Entry
