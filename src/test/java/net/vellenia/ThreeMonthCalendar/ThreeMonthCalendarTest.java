/*
 * Runs each job of the app through its launcher activity, using taps, swipes, menu clicks and
 * keys, and checks the result by recording what the calendar view draws into a Canvas subclass.
 * The shown year and month are static fields set before every test, and the preferences are
 * written before start() so the new activity reads them. Robolectric only records activities that
 * are started, so subScreen builds each sub-screen from its recorded intent and returnTo feeds its
 * result back to the main activity.
 */
package net.vellenia.ThreeMonthCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Each job of the app, run from the launcher activity as a user runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port")
public class ThreeMonthCalendarTest {
	/**
	 * Index 0 is empty, so a month number from 1 to 12 picks its name directly.
	 */
	static final String[] NAMES = { "", "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY",
			"AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER" };
	final Calendar today = Calendar.getInstance();
	/**
	 * Calendar.MONTH counts from 0, hence the +1 to match the app's 1-based month.
	 */
	final int thisYear = today.get(Calendar.YEAR), thisMonth = today.get(Calendar.MONTH) + 1;
	SharedPreferences prefs;

	@Before
	public void showToday() {
		// The shown month is static and outlives an activity, as in one process on a device.
		ThreeMonthCalendar.year = thisYear;
		ThreeMonthCalendar.month = thisMonth;
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Idling the main looper runs whatever creation posted, so the test sees a settled screen.
	 * RulesTest uses this as well.
	 */
	static ThreeMonthCalendar start() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ThreeMonthCalendar main = Robolectric.buildActivity(ThreeMonthCalendar.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * One drawText call as Drawing saw it: the trimmed text, its origin, and the skew and colour
	 * of its Paint.
	 */
	static class Text {
		String text;
		float x, y, skew;
		int color;
	}

	/** Records what the calendar view draws. */
	static class Drawing extends Canvas {
		final List<Text> texts = new ArrayList<>();
		final List<float[]> rects = new ArrayList<>(); // left and top edges
		final List<Integer> rectColors = new ArrayList<>();
		int lines;

		/**
		 * None of the overrides call super, so nothing is rendered. Trimming lets a padded day
		 * number compare equal to "7".
		 */
		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			Text t = new Text();
			t.text = text.trim();
			t.x = x;
			t.y = y;
			t.skew = paint.getTextSkewX();
			t.color = paint.getColor();
			texts.add(t);
		}

		@Override
		public void drawRect(float left, float top, float right, float bottom, Paint paint) {
			rects.add(new float[] { left, top });
			rectColors.add(paint.getColor());
		}

		@Override
		public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
			lines++;
		}

		/**
		 * Returns the first match in draw order, or null if the text was never drawn. A day number
		 * shown in two months therefore matches the first month drawn.
		 */
		Text find(String text) {
			for (Text t : texts)
				if (t.text.equals(text))
					return t;
			return null;
		}

		/**
		 * The '|' joins let contains() check that several texts were drawn consecutively and in
		 * order.
		 */
		String allText() {
			StringBuilder all = new StringBuilder();
			for (Text t : texts)
				all.append(t.text).append('|');
			return all.toString();
		}

		/** Colour of the last full-width rectangle drawn from this top edge. */
		int fillAt(float top) {
			int color = 0;
			// A rectangle counts when its left edge is 0 and its top is within half a pixel of the
			// given top. Later matches overwrite earlier ones, and 0 means none matched.
			for (int i = 0; i < rects.size(); i++)
				if (Math.abs(rects.get(i)[1] - top) < 0.5f && rects.get(i)[0] == 0)
					color = rectColors.get(i);
			return color;
		}
	}

	static View calendarView(Activity main) {
		// The first child of the content frame is taken to be the calendar view.
		return ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
	}

	static Drawing draw(Activity main) {
		Drawing drawing = new Drawing();
		calendarView(main).draw(drawing);
		return drawing;
	}

	static int color(int id) {
		// Resolves the colour with no theme, as the expected value for a drawn Paint colour.
		return RuntimeEnvironment.getApplication().getResources().getColor(id, null);
	}

	static void touch(Activity a, int action, long down, long at, float x, float y) {
		// down is the gesture's start time, at is this event's time, and the meta state is 0.
		a.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
	}

	static void tap(Activity a, long down, float x, float y) {
		touch(a, MotionEvent.ACTION_DOWN, down, down, x, y);
		// The release 20 ms after the press makes a quick tap.
		touch(a, MotionEvent.ACTION_UP, down, down + 20, x, y);
	}

	static void doubleTap(Activity a) {
		long t = SystemClock.uptimeMillis();
		tap(a, t, 200, 400);
		// The second tap comes 100 ms after the first at the same point, inside the platform's
		// default 300 ms double-tap window.
		tap(a, t + 100, 200, 400);
	}

	static void swipe(Activity a, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		touch(a, MotionEvent.ACTION_DOWN, t, t, fromX, 400);
		for (int i = 1; i <= 4; i++)
			touch(a, MotionEvent.ACTION_MOVE, t, t + 10 * i, fromX + (toX - fromX) * i / 4, 400);
		touch(a, MotionEvent.ACTION_UP, t, t + 50, toX, 400);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean menuOpen(Activity a) {
		// Reads the window's panel state for feature 0, the options panel, by reflection. No state
		// is counted as a closed menu.
		Object panel = ReflectionHelpers.callInstanceMethod(a.getWindow(), "getPanelState",
				ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false));
		return panel != null && (Boolean) ReflectionHelpers.getField(panel, "isOpen");
	}

	/** Runs the sub-screen that the last menu item started and hands its result back. */
	static <T extends Activity> T subScreen(ThreeMonthCalendar main, Class<T> screen) {
		// Peeking leaves the intent queued, so returnTo can still take it afterwards.
		IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	static void returnTo(ThreeMonthCalendar main, Activity screen) {
		// Taking the intent removes it from the queue. isFinishing shows that the screen ended
		// itself.
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertTrue(screen.isFinishing());
		// Delivers the screen's result code and data to the main activity as the system would,
		// then idles so any redraw happens.
		shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	void assertMonths(Drawing d, int year, int month) {
		float lastY = -1;
		for (int i = -1; i <= 1; i++) {
			// The months are the one before, the given one and the one after. For month 1 of 2026,
			// i = -1 gives m = 11 % 12 + 1 = 12 and y = 2026 + 11/12 - 1 = 2025, while i = 1 gives
			// m = 2 and y = 2026.
			int m = (month + 11 + i) % 12 + 1, y = year + (month + 11 + i) / 12 - 1;
			Text name = d.find(NAMES[m]);
			assertTrue(NAMES[m] + " below the month before it", name.y > lastY);
			lastY = name.y;
			assertTrue(y + " drawn", d.find("" + y) != null);
		}
	}

	@Test
	public void startDrawsThreeMonthsAroundTodayWithTodayBoxed() {
		Drawing d = draw(start());
		assertMonths(d, thisYear, thisMonth);
		// By default, weeks start on Sunday.
		assertTrue(d.allText().contains("SU|MO|TU|WE|TH|FR|SA|"));
		assertTrue(d.rectColors.contains(color(R.color.today)));
		// the current month on the plain background, the others grayed
		assertEquals(color(R.color.notcurrentbackground), d.fillAt(0));
		// fillAt(0) is the band of the first month. The test expects the band 10.2 view heights
		// down to lie in the middle, current month.
		assertEquals(color(R.color.background), d.fillAt(10.2f * ThreeMonthCalendar.threeMonthViewHeight));
	}

	@Test
	@Config(qualifiers = "w891dp-h411dp-land")
	public void landscapeSetsTheMonthsSideBySide() {
		Drawing d = draw(start());
		// (thisMonth + 10) % 12 + 1 is the previous month; January gives 11 % 12 + 1 = 12.
		Text before = d.find(NAMES[(thisMonth + 10) % 12 + 1]), now = d.find(NAMES[thisMonth]);
		assertEquals(before.y, now.y, 0.01f);
		assertTrue(now.x > before.x);
		assertTrue(d.find(NAMES[thisMonth % 12 + 1]).x > now.x);
	}

	@Test
	public void sundaysAndHolidaysHaveTheirColours() {
		ThreeMonthCalendar.year = 2025;
		ThreeMonthCalendar.month = 8; // July 2025 is drawn first
		Drawing d = draw(start());
		// find() returns July's numbers, since July is drawn first. 6 July 2025 is a Sunday and
		// the 7th is a plain Monday.
		Text independence = d.find("4"), sunday = d.find("6"), plain = d.find("7");
		assertEquals(color(R.color.holiday), independence.color);
		// Holidays are drawn slanted with a skew of -0.25.
		assertEquals(-0.25f, independence.skew, 0.001f);
		assertEquals(color(R.color.sunday), sunday.color);
		assertEquals(color(R.color.foreground), plain.color);
		assertEquals(0f, plain.skew, 0.001f);
	}

	@Test
	public void swipesChangeTheMonthAcrossYearEnds() {
		ThreeMonthCalendar.year = 2025;
		ThreeMonthCalendar.month = 12;
		ThreeMonthCalendar main = start();
		// A right-to-left swipe moves forward a month, across the year end from 2025/12 to 2026/1.
		swipe(main, 300, 50);
		assertEquals(2026, ThreeMonthCalendar.year);
		assertEquals(1, ThreeMonthCalendar.month);
		assertMonths(draw(main), 2026, 1);
		swipe(main, 50, 300);
		swipe(main, 50, 300);
		assertEquals(2025, ThreeMonthCalendar.year);
		assertEquals(11, ThreeMonthCalendar.month);
		// A 20-pixel drag is too short to count as a swipe.
		swipe(main, 200, 220);
		assertEquals(11, ThreeMonthCalendar.month);
	}

	@Test
	public void tapOnTheMenuButtonOpensTheMenuAndDoubleTapCloses() {
		ThreeMonthCalendar main = start();
		// A tap at (300, 600) opens nothing, but a tap near the top-left corner opens the menu.
		// The 500 ms idle lets any delayed opening run.
		tap(main, SystemClock.uptimeMillis(), 300, 600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(menuOpen(main));
		tap(main, SystemClock.uptimeMillis(), 20, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(menuOpen(main));
		assertFalse(main.isFinishing());
		// A double tap finishes the activity even while the menu is open.
		doubleTap(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void currentMonthAndCurrentYearGoBackToToday() {
		ThreeMonthCalendar.year = 1999;
		ThreeMonthCalendar.month = 3;
		ThreeMonthCalendar main = start();
		// currentYear resets only the year and keeps month 3. currentMonth then resets both.
		shadowOf(main).clickMenuItem(R.id.currentYear);
		assertEquals(thisYear, ThreeMonthCalendar.year);
		assertEquals(3, ThreeMonthCalendar.month);
		shadowOf(main).clickMenuItem(R.id.currentMonth);
		shadowOf(Looper.getMainLooper()).idle();
		assertMonths(draw(main), thisYear, thisMonth);
	}

	@Test
	public void enteredYearIsShown() {
		ThreeMonthCalendar main = start();
		shadowOf(main).clickMenuItem(R.id.entry);
		Entry entry = subScreen(main, Entry.class);
		((EditText) entry.findViewById(R.id.entry)).setText("1999");
		// Pressing Enter accepts the text and finishes the screen.
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		returnTo(main, entry);
		assertEquals(1999, ThreeMonthCalendar.year);
		assertMonths(draw(main), 1999, thisMonth);
	}

	@Test
	public void emptyEntryKeepsTheYear() {
		ThreeMonthCalendar.year = 2030;
		ThreeMonthCalendar main = start();
		shadowOf(main).clickMenuItem(R.id.entry);
		Entry entry = subScreen(main, Entry.class);
		// A key release alone does not finish the screen.
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		assertFalse(entry.isFinishing());
		// A text that is no year is refused, and the screen stays for another try.
		((EditText) entry.findViewById(R.id.entry)).setText("19x9");
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertFalse(entry.isFinishing());
		((EditText) entry.findViewById(R.id.entry)).setText("");
		// Accepting an empty field finishes the screen but leaves the year at 2030.
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		returnTo(main, entry);
		assertEquals(2030, ThreeMonthCalendar.year);
	}

	@Test
	public void aboutShowsItsTextAndDoubleTapClosesIt() {
		ThreeMonthCalendar main = start();
		shadowOf(main).clickMenuItem(R.id.about);
		// About is not started for a result, so the plain started-activity queue is read.
		Intent started = shadowOf(main).getNextStartedActivity();
		About about = Robolectric.buildActivity(About.class, started).setup().get();
		assertEquals(about.getString(R.string.menuAboutText),
				((TextView) about.findViewById(R.id.menuAboutText)).getText().toString());
		doubleTap(about);
		assertTrue(about.isFinishing());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void settingsChosenInPrefsRedrawTheCalendar() {
		ThreeMonthCalendar main = start();
		shadowOf(main).clickMenuItem(R.id.settings);
		Prefs settings = subScreen(main, Prefs.class);
		// The settings screen holds 14 preferences.
		assertEquals(14, settings.getPreferenceScreen().getPreferenceCount());
		((ListPreference) settings.findPreference("firstDay")).setValue("Monday");
		((CheckBoxPreference) settings.findPreference("showWeekNumber")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("keepScreenOn")).setChecked(true);
		// A double tap closes Prefs. Through returnTo, the main activity then shows a week column
		// with Monday first and sets the keep-screen-on flag.
		doubleTap(settings);
		returnTo(main, settings);
		assertTrue(draw(main).allText().contains("WK|MO|TU|WE|TH|FR|SA|SU|"));
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void onlyASwipeWiderThanHalfTheScreenClosesPrefs() {
		ThreeMonthCalendar main = start();
		shadowOf(main).clickMenuItem(R.id.settings);
		Prefs settings = subScreen(main, Prefs.class);
		// At the default density the screen here is 411 pixels wide, so half is about 205. Swipes
		// of 150 leave the screen open, and one of 350 closes it.
		swipe(settings, 300, 150);
		swipe(settings, 150, 300);
		assertFalse(settings.isFinishing());
		swipe(settings, 50, 400);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void backgroundsGrayOtherMonthsOrOtherYears() {
		// With month 1, the month before lies in the previous year. With shading by month turned
		// off, only that December is grayed and January and February stay plain.
		ThreeMonthCalendar.month = 1;
		prefs.edit().putBoolean("backgroundByMonth", false).commit();
		Drawing d = draw(start());
		float height = ThreeMonthCalendar.threeMonthViewHeight;
		assertEquals(color(R.color.notcurrentbackground), d.fillAt(0));
		assertEquals(color(R.color.background), d.fillAt(10.2f * height));
		assertEquals(color(R.color.background), d.fillAt(19.2f * height));
		prefs.edit().putBoolean("backgroundByYear", false).commit();
		// With shading by year also off, the first month is no longer grayed.
		assertEquals(color(R.color.background), draw(start()).fillAt(0));
	}

	@Test
	public void shadeGridDrawsTheLinesAndShadesTheMonthRow() {
		// Grid lines are off by default.
		assertEquals(0, draw(start()).lines);
		prefs.edit().putBoolean("shadeGrid", true).commit();
		Drawing d = draw(start());
		assertTrue(d.lines > 0);
		assertTrue(d.rectColors.contains(color(R.color.shadeMonth)));
	}

	@Test
	public void hiddenHolidaysAreNotSlanted() {
		ThreeMonthCalendar.year = 2025;
		ThreeMonthCalendar.month = 7;
		// With holidays hidden, no text is slanted, not even 4 July.
		prefs.edit().putBoolean("showHolidays", false).commit();
		for (Text t : draw(start()).texts)
			assertEquals(t.text, 0f, t.skew, 0.001f);
	}

	/**
	 * Writes the countdown settings, starts a fresh activity, and returns the first drawn text
	 * with " until --" or " since --", or null if none.
	 */
	String countdown(String date, boolean label, boolean withDate) {
		prefs.edit().putBoolean("countDownOn", true).putString("countDownDescription", "Trip")
				.putString("countDownDate", date).putBoolean("displayCountdownLabel", label)
				.putBoolean("addDateToCountdownLabel", withDate).commit();
		for (Text t : draw(start()).texts)
			if (t.text.contains(" until --") || t.text.contains(" since --"))
				return t.text;
		return null;
	}

	@Test
	public void countdownCountsDaysUntilOrSince() {
		LocalDate now = LocalDate.now();
		DateTimeFormatter slashes = DateTimeFormatter.ofPattern("yyyy/MM/dd");
		String tomorrow = now.plusDays(1).format(slashes);
		// The text holds the count, "day" or "days", the direction, the label, and the date in
		// brackets when asked. Dates are accepted as yyyy/MM/dd or as yyyyMMdd.
		assertEquals("1 day until -- Trip [" + tomorrow + "]", countdown(tomorrow, true, true));
		assertEquals("10 days until -- Trip",
				countdown(now.plusDays(10).format(DateTimeFormatter.BASIC_ISO_DATE), true, false));
		// With the label off, the text stops at "--" even though the date was requested.
		assertEquals("1 day since --", countdown(now.minusDays(1).format(slashes), false, true));
		assertEquals("3 days since -- Trip", countdown(now.minusDays(3).format(slashes), true, false));
	}

	@Test
	public void autoDateRedrawsAfterMidnightUntilTurnedOff() {
		prefs.edit().putBoolean("autoDate", true).commit();
		ThreeMonthCalendar main = start();
		// The private handler and runnable are read by reflection under the names the activity
		// uses.
		Handler handler = ReflectionHelpers.getField(main, "handler");
		Runnable redraw = ReflectionHelpers.getField(main, "runableCode");
		assertTrue(handler.hasCallbacks(redraw));
		Calendar midnight = Calendar.getInstance();
		long now = midnight.getTimeInMillis();
		midnight.add(Calendar.DATE, 1);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		long untilMidnight = midnight.getTimeInMillis() - now;
		View before = calendarView(main);
		// Idling until midnight keeps the same view. A view is replaced only within the next 91
		// seconds, and the redraw is then scheduled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(untilMidnight));
		assertSame(before, calendarView(main));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
		assertNotSame(before, calendarView(main));
		assertTrue(handler.hasCallbacks(redraw));
		prefs.edit().putBoolean("autoDate", false).commit();
		main.setPrefValues();
		// Rereading the settings with autoDate off removes the pending redraw.
		assertFalse(handler.hasCallbacks(redraw));
		// Turning the device replaces the activity; the old one's timer goes with it.
		prefs.edit().putBoolean("autoDate", true).commit();
		ActivityController<ThreeMonthCalendar> turned = Robolectric.buildActivity(ThreeMonthCalendar.class).setup();
		handler = ReflectionHelpers.getField(turned.get(), "handler");
		redraw = ReflectionHelpers.getField(turned.get(), "runableCode");
		assertTrue(handler.hasCallbacks(redraw));
		// recreate() destroys the activity and builds a new one, leaving no redraw on the old
		// handler.
		turned.recreate();
		assertFalse(handler.hasCallbacks(redraw));
	}

	@Test
	public void exitCloses() {
		ThreeMonthCalendar main = start();
		shadowOf(main).clickMenuItem(R.id.exit);
		assertTrue(main.isFinishing());
	}

	@Test
	public void malformedCountdownDateIsReportedAndReplaced() {
		// The three dates have a one-digit month and day, too few characters, and letters for the
		// month. Each one raises a toast that quotes it in brackets, and the stored date is
		// replaced by "2017/12/31".
		for (String date : new String[] { "2027/1/1", "27", "2027/xx/01" }) {
			prefs.edit().putBoolean("countDownOn", true).putString("countDownDate", date).commit();
			ThreeMonthCalendar main = start();
			assertTrue(ShadowToast.getTextOfLatestToast().contains("[" + date + "]"));
			assertEquals("2017/12/31", main.countDownDate);
		}
	}
}
