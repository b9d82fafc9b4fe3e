package net.vellenia.ThreeMonthCalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.Calendar;

public class ThreeMonthCalendar extends Activity {
	/**
	 * Captured once when the class loads and shared by every instance, so year, month and day
	 * below start at that moment; onOptionsItemSelected() reads the current time afresh.
	 */
	public static final Calendar c = Calendar.getInstance();
	// Initialize (current) time
	public static int year = c.get(Calendar.YEAR); // Integer type
	/**
	 * year and month are the month shown in the middle of the three-month display; being static,
	 * they outlive a single activity instance in the same process.
	 */
	public static int month = c.get(Calendar.MONTH) + 1;
	// add 1 to adjust for array numbering starting at 0
	public static int day = c.get(Calendar.DATE); // today's date
	/**
	 * ordinalDays[leap][m] is the number of days in the year before month m starts; row 1 is for
	 * leap years and index 0 only pads months to 1..12. Example: ordinalDays[0][3] = 31 + 28 = 59.
	 */
	public int[][] ordinalDays = { { 0, 0, 31, 59, 90, 120, 151, 181, 212, 243,
			273, 304, 334 }, { 0, 0, 31, 60, 91, 121, 152, 182, 213, 244, 274,
			305, 335 } };

	/**
	 * Indexed [isLeapYear(y)][month] like ordinalDays; column 0 is unused.
	 */
	public static final int[][] daysInMonth = {
			{ 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 },
			{ 0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 } };
	public String[] monthName = { " ", "JANUARY", "FEBRUARY", "MARCH", "APRIL",
			"MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER",
			"DECEMBER" };

	public int numberHolidays;
	/**
	 * One {month, day} slot per holiday row in buildHolidayArray(); numberHolidays must not exceed
	 * this length. {0, 0} never matches a real date.
	 */
	public int[][] holidayArray = { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 },
			{ 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 },
			{ 0, 0 } };

	public SharedPreferences prefs;
	public boolean mondayFirst, showHolidays, countDownOn;
	public boolean addDateToCountdownLabel, displayCountdownLabel;
	public String countDownDate, countDownDescription;

	// threeMonthView is the only view for ThreeMonthCalendar
	public static boolean threeMonthView = true;
	public static float threeMonthViewHeight;
	public static float threeMonthViewWidth;

	private Handler handler = new Handler();
	private boolean autoDate = false;
	private boolean iso8601, showWeekNumber, firstDayOne, shadeGrid,
			backgroundByMonth, backgroundByYear, keepScreenOn;
	private static boolean drawGrid = true;
	private static boolean shadeMonthLabel = true;
	private int weekCol;
	private static boolean disableAds;
	private static float strokeWidth;
	private float width, height;

	public static int canvasWidth; // variables to hold width
	public static int canvasHeight; // and height for onSizeChanged()
	public static int noticeArea;
	private boolean portrait;

	// set up a timer type runnable
	private Runnable runableCode = new Runnable() {
		public void run() {
			// run procedure, then stop handler
			handler.removeCallbacks(runableCode);
			Calendar calNow = Calendar.getInstance();
			int hourNow = calNow.get(Calendar.HOUR_OF_DAY);
			int minNow = calNow.get(Calendar.MINUTE);
			// Seconds are ignored, so this is up to 59 s too long; with the extra 30 s the redraw
			// lands 30 to 89 seconds after midnight. Example: at 22:15 it is ((24 - 22) * 3600 -
			// 15 * 60) * 1000 = 6,300,000 ms.
			long timeLeft = (long) ((24 - hourNow) * 60 * 60 - (minNow * 60))
					* 1000;
			// calculate millisecs until (almost) time to update date/month
			// and run again 30 seconds after midnight

			handler.postDelayed(runableCode, timeLeft + 30 * 1000); // reload
																	// calendar
			updateView(); // redraw the current calendar view
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// false fills only keys not yet stored, so saved choices are kept.
		PreferenceManager.setDefaultValues(this, R.xml.settings, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		setPrefValues(); // read stored preferences

		View view1 = new threeMonthView(this); // set up this calendar view
		
		if (disableAds) {
			setContentView(new threeMonthView(this));
			if (autoDate)
				handler.post(runableCode);
		} else {
			layout = new FrameLayout(this);
			layout.addView(view1);
			
			setContentView(layout);
		}

	} // end of onCreate()

	public void updateView() {
		setContentView(new threeMonthView(this));
	}

	/**
	 * With autoDate, run() redraws at once through updateView() and arms the midnight timer.
	 */
	public void onResume() {
		super.onResume();
		if (autoDate)
			handler.post(runableCode);
		else
			updateView(); // this is needed to draw the initial calendarView
	}

	/**
	 * The midnight timer ends with the activity, as when the device turns or the calendar closes.
	 */
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runableCode);
	}

	public void debugmess(String mess) {
		(Toast.makeText(ThreeMonthCalendar.this, mess, Toast.LENGTH_LONG))
				.show();
	}

	/**
	 * Must run before a threeMonthView is created, since onSizeChanged() and monthArray() read
	 * weekCol, iso8601 and the grid flags set here.
	 */
	public void setPrefValues() {
		// When autoDate turns off, the pending midnight post is removed; turning it on only takes
		// effect where callers post runableCode.
		boolean prevAutoDate = autoDate; // store previous autoDate value

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String firstDay = prefs.getString("firstDay", "Sunday");

		showWeekNumber = prefs.getBoolean("showWeekNumber", false);

		if (firstDay.equals("Monday")) {
			mondayFirst = true;
			iso8601 = true;
		} else {
			mondayFirst = false;
			iso8601 = false;
		}
		// weekCol is 1 when the week-number column is shown; every column count and x position
		// below adds it.
		if (showWeekNumber)
			weekCol = 1;
		else
			weekCol = 0;
		String weekOneOne = prefs.getString("weekOneOne", "January 1");
		if (weekOneOne.equals("January 1"))
			firstDayOne = true;
		else
			firstDayOne = false;

		disableAds = true;

		backgroundByMonth = prefs.getBoolean("backgroundByMonth", true);
		backgroundByYear = prefs.getBoolean("backgroundByYear", true);
		shadeGrid = prefs.getBoolean("shadeGrid", false);
		if (shadeGrid) {
			drawGrid = true;
			shadeMonthLabel = true;
		} else {
			drawGrid = false;
			shadeMonthLabel = false;
		}

		showHolidays = prefs.getBoolean("showHolidays", true);

		autoDate = prefs.getBoolean("autoDate", false); // false default value;
		if (prevAutoDate != autoDate)
			if (autoDate == false)
				handler.removeCallbacks(runableCode);

		keepScreenOn = prefs.getBoolean("keepScreenOn", false); // false default
																// value;
		countDownOn = prefs.getBoolean("countDownOn", false);
		if (countDownOn) {
			countDownDescription = prefs.getString("countDownDescription",
					"Last day of 2017");
			countDownDate = prefs.getString("countDownDate", "2017/12/31");
			if (countDownDate == "" || countDownDate == null
					|| countDownDate.length() == 0)
				countDownDate = "2017/12/31";
			// An 8-character entry without slashes is taken as yyyymmdd and rewritten as
			// yyyy/mm/dd.
			if (countDownDate.length() == 8
					&& countDownDate.indexOf("/") == -1) { // insert the '/'
															// chars
				countDownDate = countDownDate.substring(0, 4) + "/"
						+ countDownDate.substring(4, 6) + "/"
						+ countDownDate.substring(6, 8);
			}
			// validate countdown date - at least format wise
			try {
				// The parts must be digits, as onDraw() parses them; a string too short
				// makes substring() throw, and the catch resets it the same way.
				if (!countDownDate.substring(4, 5).equals("/")
						|| !countDownDate.substring(7, 8).equals("/")
						|| !countDownDate.matches("\\d{4}/\\d{2}/\\d{2}")
						|| countDownDate.length() != 10) { // error: must be
															// yyyy/mm/dd
					(Toast.makeText(ThreeMonthCalendar.this,
							"Improper countdown date entry\n[" + countDownDate
									+ "]\nMust be yyyy/mm/dd or yyyymmdd",
							Toast.LENGTH_LONG)).show();
					countDownDate = "2017/12/31";
				}
			} catch (Exception e) {
				(Toast.makeText(
						ThreeMonthCalendar.this,
						"Improper countdown date entry\n[" + countDownDate
								+ "]\nMust be yyyy/mm/dd or yyyymmdd",
						Toast.LENGTH_LONG)).show();
				countDownDate = "2017/12/31";
			}

			displayCountdownLabel = prefs.getBoolean("displayCountdownLabel",
					true);
			addDateToCountdownLabel = prefs.getBoolean(
					"addDateToCountdownLabel", true);
		}

	} // end of setPrefValues()

	/**
	 * With iso8601 weeks run Monday to Sunday; otherwise they start on Sunday and week 1 either
	 * holds January 1 (firstDayOne) or begins on the year's first Sunday.
	 */
	public int weekNumber(int y, int m, int d) { // compute number for the date
													// provided
		int week = 0;
		int dayOfWeek = (int) ((julianDay(y, m, d) + 1) % 7); // day of week for
																// the given date
																// (0 = Sunday)

		if (iso8601) { // this really just means Monday is first day of week
			// The ISO formula needs Monday = 1 through Sunday = 7.
			if (dayOfWeek == 0)
				dayOfWeek = 7;
			// Example: January 1 on a Friday (5) gives (0 + 1 - 5 + 10) / 7 = 0, so it belongs to
			// the previous year's last week.
			week = (ordinalDays[isLeapYear(y)][m] + d - dayOfWeek + 10) / 7;
			// Week 53 becomes week 1 of the next year when December 31 of y falls Sunday to
			// Wednesday (0 to 3).
			if (week == 53 && (int) ((julianDay(y, 12, 31) + 1) % 7) < 4)
				week = 1;
			// Week 0 means the date is in the week of the previous year's December 31.
			if (week == 0)
				week = weekNumber(y - 1, 12, 31);
		}

		if (!iso8601) { // Sunday is first day of week
			if (firstDayOne) {
				// Example: January 1 on a Saturday (6) gives (0 + 1 - 6 + 12) / 7 = 1, and the
				// next day, a Sunday, gives (0 + 2 - 0 + 12) / 7 = 2.
				week = (ordinalDays[isLeapYear(y)][m] + d - dayOfWeek + 12) / 7;
				// From December 26 on, the date counts as week 1 of the next year unless December
				// 31 is a Saturday.
				if (m == 12 && d > 25 && (int) ((julianDay(y, 12, 31) + 1) % 7) < 6)
					week = 1;
			}

			if (!firstDayOne) {
				// Days before the first Sunday give 0 and take the number of the previous December
				// 31.
				week = (ordinalDays[isLeapYear(y)][m] + d - dayOfWeek + 6) / 7;
				if (week == 0)
					week = weekNumber(y - 1, 12, 31);
			}
		}
		return (week);
	} // end of weekNumber function

	// holidayArray[11][2] uses month-date (eg: 2, 19 February)
	public void buildHolidayArray(int y) { // determine month-date for all
											// holidays
											// {0 = fixed date / 1 = nth weekday,
											// month, day or nth (5 = last),
											// weekday (0 = Sunday)}
		int[][] holidays = { { 0, 1, 1, 0 }, // new year fixed 1,1
				{ 1, 1, 3, 1 }, // Martin Luther King day 1/3/Mon
				{ 1, 2, 3, 1 }, // presidents day 2/3/Mon
				{ 1, 5, 5, 1 }, // memorial day last/Monday
				{ 0, 6, 19, 0 }, // juneteenth fixed 19
				{ 0, 7, 4, 0 }, // independence day fixed 4
				{ 1, 9, 1, 1 }, // labor day 1/1/Monday
				{ 1, 10, 2, 1 }, // columbus day 2/2/Mon
				{ 0, 11, 11, 0 }, // veterans day fixed 11
				{ 1, 11, 4, 4 }, // thanksgiving 4/4/Thursday
				{ 0, 12, 25, 0 } }; // christmas fixed 25
		// Must run for the same year before monthArray(), since isHoliday() reads what this fills.
		numberHolidays = 11;
		// A switched-off row becomes {0, 0, 0, 0}: a fixed date in month 0, day 0, which
		// isHoliday() never matches.
		if (y < 1983)
			for (int i = 0; i < 4; i++)
				holidays[1][i] = 0; // turn off mlk day if year before 1983
		if (y < 2021)
			for (int i = 0; i < 4; i++)
				holidays[4][i] = 0; // turn off jTeenth day if before 2021

		if (y >= 1971 && showHolidays) { // holidays shown only from 1971 on
			int dayHoliday = 0;
			for (int i = 0; i < numberHolidays; i++) {
				if (holidays[i][0] == 0) { // fixed date holiday
					holidayArray[i][0] = holidays[i][1];
					holidayArray[i][1] = holidays[i][2];
				} else {
					// Weekday of the 1st of the holiday's month, 0 = Sunday.
					int weekDayOne = (int) ((julianDay(y, holidays[i][1], 1) + 1) % 7);
					int weekDay = holidays[i][3];
					// date of the first such weekday in the month
					if (weekDayOne < weekDay)
						dayHoliday = weekDay - weekDayOne + 1;
					if (weekDayOne == weekDay)
						dayHoliday = 1;
					// Example: the 1st on a Friday (5) and a Monday (1) target give 9 - 5 + (1 -
					// 1) = 4, the 4th.
					if (weekDayOne > weekDay)
						dayHoliday = 9 - weekDayOne + (weekDay - 1);
					int second = dayHoliday + 7;
					int third = second + 7;
					int fourth = third + 7;
					int fifth = fourth + 7;
					// An nth of 5 means the last such weekday: the fifth when it fits the month,
					// else the fourth. Example: a Monday on the 1st of a 31-day month has a fifth
					// Monday on the 29th.
					if (fifth > daysInMonth[isLeapYear(y)][holidays[i][1]])
						fifth = fourth; // no fifth one - use the last one

					holidayArray[i][0] = holidays[i][1];
					switch (holidays[i][2]) {
					case 1:
						holidayArray[i][1] = dayHoliday;
						break; // first
					case 2:
						holidayArray[i][1] = second;
						break; // second
					case 3:
						holidayArray[i][1] = third;
						break; // third
					case 4:
						holidayArray[i][1] = fourth;
						break; // forth
					case 5:
						holidayArray[i][1] = fifth;
						break; // fifth or last
					}
				}
			} // end of process for all 11 holidays
		} else
			for (int i = 0; i < numberHolidays; i++) {
				// With holidays hidden or before 1971 every slot is cleared, so no dates from
				// another year remain.
				holidayArray[i][0] = 0;
				holidayArray[i][1] = 0;
			}
	} // end of buildHolidayArray()

	public boolean isHoliday(int m, int d) {
		boolean test = false;
		// true if month m, day d is in the current holidayArray
		for (int i = 0; i < numberHolidays; i++) {
			if (holidayArray[i][0] == m && holidayArray[i][1] == d)
				test = true;
		}
		return (test);
	} // end of isHoliday()

	/**
	 * Integer-only day count; (result + 1) % 7 is used everywhere as the weekday with 0 = Sunday.
	 */
	public static long julianDay(int year, int month, int day) { // returns the
																	// Julian
																	// day number
																	// for the date
																	// in the
																	// Gregorian
																	// calendar
		// adjust for no year 0
		if (year < 0)
			year++;
		int jy = year + 4800;
		// Java division truncates toward zero, so jm is -1 for January and February ((1 - 14) /
		// 12) and 0 from March ((3 - 14) / 12); those two months count at the end of the previous
		// year, putting the leap day last.
		int jm = (month - 14) / 12;
		int jul1 = (jy + jm) * 1461 / 4 + (month - 2 - jm * 12) * 367 / 12;
		// The century term drops three leap days every four hundred years.
		return jul1 - (year + 4900 + jm) / 100 * 3 / 4 + day - 32075;
	} // end of julianDay()

	/**
	 * Returns 1 or 0 so the result can index ordinalDays and daysInMonth directly; a century year
	 * is leap only when divisible by 400.
	 */
	public int isLeapYear(int year) { // 1 = leap year; 0 = non leap year
		boolean leapYear = false;

		leapYear = year % 4 == 0; // every 4th year
									// turn leap year test on
		leapYear = leapYear && ((year % 100 != 0)); // but make that
													// every hundreth year
													// turn leap year test
													// off
		return (leapYear == true || year % 400 == 0) ? 1 : 0; // 400th year
																// revert
																// back to
																// leap year
	} // end of isleapYear()

	/**
	 * Rows: 0 holds the month name in column 3, 1 the weekday headers, 2 to 7 up to six weeks.
	 * Each cell is {text, colour code, today code}: "1" marks the Sunday column, "8" a holiday,
	 * "9" the week column, and "3" in the last slot marks today. onDraw() compares codes with ==,
	 * which matches only while every code is assigned from the same string literal.
	 */
	public String[][][] monthArray(int year, int month) {
		// compute string portion of month calendar
		// build array calendar[week][day of week][string day; highlight value;
		// current day value] size 8 x (7 + weekCol) x 3
		String[][][] calendar;
		if (!showWeekNumber) {
			calendar = new String[][][] { { { "", "0", "0" }, { "", "0", "0" },
					{ "", "0", "0" }, { "", "0", "0" }, { "", "0", "0" },
					{ "", "0", "0" }, { "", "0", "0" } },
					{ { "SU ", "0", "0" }, { "MO ", "0", "0" }, { "TU ", "0", "0" },
							{ "WE ", "0", "0" }, { "TH ", "0", "0" },
							{ "FR ", "0", "0" }, { "SA ", "0", "0" } },
					{ { "   ", "1", "0" }, { "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" } },
					{ { "   ", "1", "0" }, { "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" } },
					{ { "   ", "1", "0" }, { "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" } },
					{ { "   ", "1", "0" }, { "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" } },
					{ { "   ", "1", "0" }, { "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" } },
					{ { "   ", "1", "0" }, { "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" } } };
		} else { // week number column first, marked "9" for week column shading
			calendar = new String[][][] { { { "", "0", "0" }, { "", "0", "0" },
					{ "", "0", "0" }, { "", "0", "0" }, { "", "0", "0" },
					{ "", "0", "0" }, { "", "0", "0" }, { "", "0", "0" } },
					{ { "WK ", "9", "0" }, { "SU ", "0", "0" }, { "MO ", "0", "0" },
							{ "TU ", "0", "0" }, { "WE ", "0", "0" },
							{ "TH ", "0", "0" }, { "FR ", "0", "0" },
							{ "SA ", "0", "0" } },
					{ { "   ", "9", "0" }, { "   ", "1", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" } },
					{ { "   ", "9", "0" }, { "   ", "1", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" } },
					{ { "   ", "9", "0" }, { "   ", "1", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" } },
					{ { "   ", "9", "0" }, { "   ", "1", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" } },
					{ { "   ", "9", "0" }, { "   ", "1", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" } },
					{ { "   ", "9", "0" }, { "   ", "1", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" }, { "   ", "0", "0" },
							{ "   ", "0", "0" } } };
		} // end of showWeekNumber ON

		int leap = isLeapYear(year);
		int day = 1;
		int todayMonth, todayDay, todayYear;
		boolean currentMonth;

		Calendar c = Calendar.getInstance();
		todayYear = c.get(Calendar.YEAR); // Integer type
		todayMonth = c.get(Calendar.MONTH) + 1; // add 1 to adjust for array
												// numbering starting at 0
		todayDay = c.get(Calendar.DATE); // todays date

		currentMonth = false;
		if (todayYear == year && todayMonth == month)
			currentMonth = true;

		// defaults to Sunday first (0 = Sunday)
		int dayOfWeek = (int) ((julianDay(year, month, 1) + 1) % 7);
		calendar[0][3][0] += monthName[month];

		for (int week = 2; week < 8; week++) {
			// Only the first row starts at the weekday of the 1st; dayOfWeek is reset to 0 after
			// it.
			for (int x = 0 + dayOfWeek + weekCol; x < 7 + weekCol; x++) {
				if (showWeekNumber) {
					// In this Sunday-first layout the Monday cell is column weekCol + 1, which
					// becomes the first column after the Monday shuffle, so each row's number
					// comes from its Monday or from day 1.
					if (iso8601 && (x == 1 + weekCol || day == 1)) {
						int wk = weekNumber(year, month, day);
						if (wk < 10)
							calendar[week][0][0] = " " + Integer.toString(wk)
									+ " ";
						else
							calendar[week][0][0] = Integer.toString(wk) + " ";
					}
					if (!iso8601 && (x == 0 + weekCol || day == 1)) {
						int wk = weekNumber(year, month, day);
						if (wk < 10)
							calendar[week][0][0] = " " + Integer.toString(wk)
									+ " ";
						else
							calendar[week][0][0] = Integer.toString(wk) + " ";
					}
				}
				// Numbers are padded to three characters, " 9 " or "10 ", like the header cells.
				if (day < 10) {
					calendar[week][x][0] = " " + day + " ";
					if (isHoliday(month, day))
						calendar[week][x][1] = "8"; // color holiday cell
					if (currentMonth && day == todayDay)
						calendar[week][x][2] = "3"; // color current day cell
				} else {
					calendar[week][x][0] = day + " ";
					if (isHoliday(month, day))
						calendar[week][x][1] = "8"; // color holiday cell
					if (currentMonth && day == todayDay)
						calendar[week][x][2] = "3"; // color current day cell
				}
				day += 1;
				// After the month's last day both loops end by pushing week and x to their limits.
				// Example: a 31-day month starting on a Saturday fills rows 2 to 7.
				if (day > daysInMonth[leap][month]) {
					week = 8;
					x = 7 + weekCol;
				}
			}
			dayOfWeek = 0; // set DOW to zero for 2nd week
		}

		// check for mondayFirst else return as is
		String firstDay = prefs.getString("firstDay", "Sunday");
		if (firstDay.equals("Monday")) {
			mondayFirst = true;
		} else
			mondayFirst = false;

		if (mondayFirst) { // rewrite calendar string
							// shuffle array to start with Monday (MO)
			String[][][] calendar2 = new String[8][7 + weekCol][3];
			for (int i = 0; i < 8; i++) // copy calendar
				for (int j = 0; j < 7 + weekCol; j++)
					for (int k = 0; k < 3; k++)
						calendar2[i][j][k] = calendar[i][j][k];
			// Header rotates left by one, MO first and SU last; the "1" code moves with the SU
			// cell. Row 0 stays put.
			for (int x = 0 + weekCol; x < 0 + 6 + weekCol; x++)
				calendar[1][x] = calendar[1][x + 1]; // shuffle week header as
														// well for mondayFirst
			calendar[1][6 + weekCol] = calendar2[1][0 + weekCol];
																	
			// Each row shifts left one cell and takes the next row's Sunday as its last cell; row
			// 7 has no next row, so its last cell is blanked.
			if (!calendar[2][0 + weekCol][0].equals(" 1 ")) { // month does not
																// start on a
																// Sunday
				for (int i = 2; i < 8; i++) {
					for (int x = 0 + weekCol; x < 0 + 6 + weekCol; x++)
						calendar[i][x] = calendar2[i][x + 1];
					if (i < 7)
						calendar[i][6 + weekCol] = calendar2[i + 1][0 + weekCol];
					if (i == 7) {
						calendar[7][6 + weekCol][0] = "   ";
						calendar[7][6 + weekCol][1] = "0";
						calendar[7][6 + weekCol][2] = "0";
					}
				}
			} else { // month starts on a Sunday: it ends the first row
				// A Sunday the 1st must be the last cell of the first row, so every week moves
				// down one row.
				for (int x = 0 + weekCol; x < 0 + 7 + weekCol; x++) {
					calendar[2][x][0] = "   ";
					calendar[2][x][1] = "0";
					calendar[2][x][2] = "0";
				}
				calendar[2][6 + weekCol] = calendar2[2][0 + weekCol];
				// The first row now holds only day 1, so its week number is recomputed for that
				// date.
				if (showWeekNumber) {
					int wk = weekNumber(year, month, 1);
					if (wk < 10)
						calendar[2][0][0] = " " + Integer.toString(wk) + " ";
					else
						calendar[2][0][0] = Integer.toString(wk) + " ";
				}
				for (int i = 3; i < 8; i++) {
					// Week-number cells move down with their rows.
					calendar[i][0] = calendar2[i - 1][0]; // week number
					for (int x = 0 + weekCol; x < 0 + 6 + weekCol; x++)
						calendar[i][x] = calendar2[i - 1][x + 1];
					calendar[i][6 + weekCol] = calendar2[i][0 + weekCol];
				}
			}
		} // end of mondayFirst code
		return (calendar);
	} // end of monthArray()

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ok = false;
		Calendar c = Calendar.getInstance(); // now, not the class-load time

		switch (item.getItemId()) {
		case R.id.exit:
			// close program when exit selected
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH) + 1;
			if (autoDate)
				handler.removeCallbacks(runableCode);
			finish();
			break;
		case R.id.currentMonth:
			month = c.get(Calendar.MONTH) + 1;
			year = c.get(Calendar.YEAR);
			if (disableAds) {
				setContentView(new threeMonthView(this));
				if (autoDate)
					handler.post(runableCode);
			} else
				setContentView(layout);
			ok = true;
			break;
		case R.id.currentYear:
			year = c.get(Calendar.YEAR);
			if (disableAds) {
				setContentView(new threeMonthView(this));
				if (autoDate)
					handler.post(runableCode);
			} else
				setContentView(layout);
			ok = true;
			break;
		case R.id.entry:
			Intent entryIntent = new Intent(this, Entry.class);
			// add data to the "bundle"
			Bundle yearBundle = new Bundle();
			yearBundle.putInt("Year", year);
			entryIntent.putExtras(yearBundle);
			// Make the request for a new sub-activity
			startActivityForResult(entryIntent, 1);
			ok = true;
			break;
		case R.id.about:
			Intent aboutIntent = new Intent(this, About.class);
			startActivity(aboutIntent);
			ok = true;
			break;
		case R.id.settings:
			Intent i = new Intent(this, Prefs.class);
			startActivityForResult(i, 100);
			ok = true;
			break;
		}
		return (ok);
	} // end of onOptionsItemSelected()

	/**
	 * The menu opens only for taps in the top-left corner around the drawn menu button: a quarter
	 * of width and height in portrait, a quarter of width and a third of height in landscape.
	 */
	public void singleTapAction(float singleTapX, float singleTapY) { // display
																		// options
																		// menu
		if (canvasWidth < canvasHeight) {
			if (singleTapX <= 0.25f * canvasWidth
					&& singleTapY <= 0.25f * canvasHeight)
				openOptionsMenu();
		} else {
			if (singleTapX <= 0.25f * canvasWidth
					&& singleTapY <= 0.33f * canvasHeight)
				openOptionsMenu();
		}
	} // end of singleTapAction()

	/**
	 * Every returning activity re-reads preferences and rebuilds the view; the Year extra is read
	 * only for request 1 with RESULT_OK.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) { // check if request was Edit
				// get the result from the Intent
				Bundle b = data.getExtras();
				year = b.getInt("Year");
			}
		}

		if (requestCode == 101)
			setPrefValues();
		setPrefValues();
		setContentView(new threeMonthView(this));
		// run() removes its own pending post before rescheduling, so posting again does not stack
		// timers.
		if (autoDate)
			handler.post(runableCode);

	} // end of onActivityResult()

	/**
	 * Each threeMonthView constructor replaces myGestureDetector, so touches go to the most
	 * recently created view.
	 */
	public boolean onTouchEvent (MotionEvent event) {
        return myGestureDetector.onTouchEvent (event);
    }

    private GestureDetector myGestureDetector;
	
	public class threeMonthView extends View {
				
		// ================================
		public threeMonthView(Context context) {
			super(context);

			//Instantiate a Gesture Detector to handle screen swipe movements
	        //The second argument is an object of our class which extends the type SimpleOnGestureListener,
	        //so we inherit the onFling method and can override it with our version.
	        myGestureDetector = new GestureDetector(ThreeMonthCalendar.this, new myGestureListener(this));

		} // end of threeMonthView()
		
		/**
		 * Cell sizes come from here, so weekCol must be set before layout. Portrait: 8 + weekCol
		 * cells across (7 days plus margin), 30 rows down. Landscape: three blocks side by side,
		 * 24 + 3 * weekCol cells across, 12 rows down.
		 */
		protected void onSizeChanged (int w, int h, int oldw, int oldh){
			// width (x value) < height (y value) must be portrait
						
			DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        
	        canvasWidth = w; // must use SAME units as the reported onDraw() canvas
	        canvasHeight = h;
	                	        
	        // Display height not covered by this view.
	        noticeArea = dm.heightPixels - canvasHeight;
			
			if (canvasWidth < canvasHeight) {
				portrait = true;
				threeMonthViewWidth  = canvasWidth / (float) (weekCol + 8);
				threeMonthViewHeight = canvasHeight / 30.0f; // 30.0f max lines
				strokeWidth = 0.002f * canvasHeight;}
			else {
				portrait = false;
				threeMonthViewWidth  = canvasWidth / (float) (weekCol * 3 + 24);
				threeMonthViewHeight = canvasHeight / 12.0f; // 12.0f max lines
				strokeWidth = 0.002f * canvasWidth;
			}
			
			super.onSizeChanged(w, h, oldw, oldh); // call the super
		}
		
		/**
		 * The icon fills a square the size of the smaller of w and h, centred on x and running
		 * from 0.75 size above y to 0.25 below.
		 */
		protected void showMenuButton (Canvas canvas, float x, float y, float w, float h) {
	    	float size;
	    	
	    	if (w > h) size = h;
	    	else size = w;
	    	
	    	canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icmenubutton), null, 
	    			new RectF(x - 0.50f*size, y - 0.75f*size,	x + 0.50f*size, y + 0.25f*size), null);
	    }

		protected void onDraw(Canvas canvas) {
			int todayMonth, todayDay, todayYear;

			// Applied on every draw, so a changed keepScreenOn takes effect at the next redraw.
			if (keepScreenOn) ThreeMonthCalendar.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			else ThreeMonthCalendar.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			// There is no year 0 here; swiping back from January of year 1 lands on it.
			if (year == 0) year = 1;

			Paint color = new Paint();
			color.setColor(getResources().getColor(R.color.notcurrentbackground)); //gray background
			canvas.drawRect(0, 0, getWidth(), getHeight(), color);

			Paint calendarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			calendarPaint.setFakeBoldText(true);

			// Draw calendar
			calendarPaint.setColor(getResources().getColor(R.color.foreground)); // default
																			// foreground
																			// color
																			// for
																			// text
			calendarPaint.setStyle(Paint.Style.FILL);
			calendarPaint.setTypeface(null); // set in case preserved in background
			calendarPaint.setTextSize(width * 0.6f);
			calendarPaint.setTextAlign(Paint.Align.CENTER);

			Calendar c = Calendar.getInstance();
			todayYear = c.get(Calendar.YEAR); // Integer type
			todayMonth = c.get(Calendar.MONTH) + 1; // add 1 to adjust for
														// array numbering
														// starting at 0
			todayDay = c.get(Calendar.DATE); // todays date

			if (threeMonthView) {
				String [][][] calendar;
				
				// onSizeChanged() fills these before the first draw; they also size the text.
				width = threeMonthViewWidth;
				height = threeMonthViewHeight; // these set array bounds in calendar view
				float textSize;
				if (width < height) textSize = width; else textSize = height;
				
				// These locals shadow the static year and month, so the statics are named with the
				// class prefix inside the loop.
				int year, month; String sYear;
					
				for (int lineSet=0; lineSet < 3; lineSet++) {
					// Draws the previous, current and next month. Example: month 1 gives month 12
					// of the previous year, then 1 and 2.
					if ((month = ThreeMonthCalendar.month - 1 + lineSet) < 1) {month += 12; year = ThreeMonthCalendar.year - 1;}
					else year = ThreeMonthCalendar.year;
					if (month > 12) {month -= 12; year = ThreeMonthCalendar.year + 1;}
					sYear = "" + year;
					
					// buildHolidayArray(year) must be called BEFORE monthArray() below !!!!!!
					buildHolidayArray(year); // fills holidayArray[][] before needed by monthArray()
				
					calendar = monthArray(year, month);
					
					if (portrait) {
						calendarPaint.setColor(getResources().getColor(R.color.foreground)); // default foreground color
						calendarPaint.setTextAlign(Paint.Align.LEFT);
						calendarPaint.setTextSize(0.8f *textSize);
						
						// show main menu button
						showMenuButton(canvas, 0.25f*width, 0.9f*height, height, width);

						calendarPaint.setTextAlign(Paint.Align.CENTER);
						
						// initialize background color
						color.setColor(getResources().getColor(R.color.background));
						
						if (backgroundByMonth){
							if (!(year==todayYear && month==todayMonth)) {
								color.setColor(getResources().getColor(R.color.notcurrentbackground)); // gray background
								canvas.drawRect(0, lineSet*(getHeight()/3) , getWidth(), ((lineSet+1)*(getHeight()/3)),  color);
							}
						} else if (backgroundByYear) {
							if (!(year==todayYear)) {
								color.setColor(getResources().getColor(R.color.notcurrentbackground)); // gray background
								canvas.drawRect(0, lineSet*(getHeight()/3) , getWidth(), ((lineSet+1)*(getHeight()/3)),  color);
							}
							
						}					

						// fill background of this month's block
						switch (lineSet) {
						case 0 :
				            // Block edges at 10.2 and 19.2 rows match each month's bottom grid
				            // line at yearY + 8.2, with yearY 2 and 11 for the first two blocks.
				            canvas.drawRect(0, 0, getWidth(), 10.2f*height, color);
				            break;
						case 1 :
							canvas.drawRect(0, 10.2f*height, getWidth(), 19.2f*height, color);
			                break;
						case 2 :
							canvas.drawRect(0, 19.2f*height, getWidth(), getHeight(), color);
			                break;
						} // end of switch
										
						// print Year
						calendarPaint.setTextSize(1.0f*textSize); // main numbers in calendar
						// Each month takes 9 rows: the year line, month label, weekday header and
						// six weeks.
						float yearY = lineSet*9*height + 2.0f*height;
						canvas.drawText(sYear,     width*(weekCol+8)/2,   yearY, calendarPaint);
						
						for(int i = 0; i < 8; i++) { //draw a calendar rows until no longer the month
							for(int ii = 0; ii < weekCol + 7; ii++) { // draw calendar
								float cellX = width*(ii+1);
								float cellY = yearY + (i+1)*height;

								calendarPaint.setUnderlineText(false);
								calendarPaint.setTextSkewX(0);
								calendarPaint.setTextSize(1.0f*textSize);
								calendarPaint.setColor(getResources().getColor(R.color.foreground));
									
								// shade the month label row
								if (shadeMonthLabel && i == 0 && ii == 0) {
									color.setColor(getResources().getColor(R.color.shadeMonth)); 
									canvas.drawRect(width*0.5f, cellY-0.8f*height, width*(weekCol+7.5f), cellY+0.2f*height, color);
									// now re-write year label since shade box will erase previous text
									canvas.drawText(sYear, width*(weekCol*0.5f+4), yearY, calendarPaint);
								}

								// highlight box around today
								if (Integer.parseInt(calendar[i][ii][2]) == 3) {
									color.setColor(getResources().getColor(R.color.today));
									canvas.drawRect(cellX-0.4f*width, cellY-0.7f*height, cellX+0.4f*width, cellY+0.2f*height, color);
								}

								if (calendar[i][ii][1] == "1") calendarPaint.setColor(getResources().getColor(R.color.sunday));
								
								if (calendar[i][ii][1] == "8") {
									// slant holiday days and change to holiday color
									calendarPaint.setTextSkewX(-.25f);
									calendarPaint.setColor(getResources().getColor(R.color.holiday));
								}
								
								if (calendar[i][ii][1] == "9") calendarPaint.setColor(getResources().getColor(R.color.paleBlack)); // pale gray text on background
											
								// print values in calendar array
								canvas.drawText(calendar[i][ii][0], cellX, cellY, calendarPaint);
								
							} // end of for (ii - cols in a row)
						} // end of for (i - row block)
						
						// draw the inside lines of calendar here
						if (drawGrid) {
							calendarPaint.setColor(getResources().getColor(R.color.grid));
							calendarPaint.setStyle(Paint.Style.STROKE);
							calendarPaint.setStrokeWidth(strokeWidth);

							canvas.drawLine(0.5f*width, yearY+0.2f*height, (weekCol+7.5f)*width, yearY+0.2f*height, calendarPaint);
							canvas.drawLine(0.5f*width, yearY+1.15f*height, (weekCol+7.5f)*width, yearY+1.15f*height, calendarPaint);
							canvas.drawLine(0.5f*width, yearY+2.15f*height, (weekCol+7.5f)*width, yearY+2.15f*height, calendarPaint);
							canvas.drawLine(0.5f*width, yearY+8.2f*height, (weekCol+7.5f)*width, yearY+8.2f*height, calendarPaint);
							canvas.drawLine(0.5f*width, yearY+0.2f*height, 0.5f*width, yearY+8.2f*height, calendarPaint);
							canvas.drawLine((weekCol+7.5f)*width, yearY+0.2f*height, (weekCol+7.5f)*width, yearY+8.2f*height, calendarPaint);
							
							calendarPaint.setColor(getResources().getColor(R.color.foreground)); // normal foreground
							calendarPaint.setStyle(Paint.Style.FILL);
						} // end of draw calendar grid
						
						// Countdown Date information
						if (countDownOn) {
							int c_year, c_month, c_day, daysLeft;
							String daysWord;
							
							// Relies on the yyyy/mm/dd shape from setPrefValues(): the month is
							// the two characters after the first slash, the day everything after
							// the second.
							c_year  = Integer.parseInt(countDownDate.substring(0, countDownDate.indexOf("/")));
							c_month = Integer.parseInt(countDownDate.substring(countDownDate.indexOf("/")+1,countDownDate.indexOf("/")+3));
							c_day   = Integer.parseInt(countDownDate.substring(countDownDate.indexOf("/")+4, countDownDate.length()));
							
							String cstring = ""; // zero length string for concatenating
							if (displayCountdownLabel) {
								if (addDateToCountdownLabel) cstring = countDownDescription + " [" + countDownDate + "]";
								else cstring = countDownDescription;
							}
							
							// A difference of day numbers gives whole days, negative once the date
							// has passed.
							daysLeft = (int) (julianDay(c_year, c_month, c_day) - julianDay(todayYear, todayMonth, todayDay));
							
							calendarPaint.setTextAlign(Paint.Align.LEFT);
							calendarPaint.setTextSize(textSize / 1.5f);
							
							// The singular is used only for exactly one day, in either direction.
							if (daysLeft >= 0) {
								daysWord = " days until -- ";
								if (daysLeft == 1) daysWord = " day until -- ";
								canvas.drawText(daysLeft + daysWord + cstring, 0.5f*width, canvasHeight*0.985f, calendarPaint);
							} else {
								daysWord = " days since -- ";
								if (daysLeft == -1) daysWord = " day since -- ";
								canvas.drawText(Math.abs(daysLeft) + daysWord + cstring, 0.5f*width, canvasHeight*0.985f, calendarPaint);
							}
						} // end of if selected countDownOn
					
					} else { // landscape mode
					
						// initialize background color
						color.setColor(getResources().getColor(R.color.background));
						
						// The right edge equals width * (weekCol + 8) * (lineSet + 1), since the
						// view is 3 * (weekCol + 8) cells wide.
						canvas.drawRect(width*(weekCol+8)*lineSet, 0, getWidth()-(width*(weekCol+8)*(2-lineSet)), getHeight(), color);

						// gray color, can clearly see current month/year
						if (backgroundByMonth){
							if (!(year==todayYear && month==todayMonth)) {
								color.setColor(getResources().getColor(R.color.notcurrentbackground)); // gray background
								// rectangle must cover full month labels AND calendar days with depth
								canvas.drawRect(width*(weekCol+8)*lineSet, 0, getWidth()-(width*(weekCol+8)*(2-lineSet)), getHeight(), color);
							}
						} else if (backgroundByYear && !(year==todayYear)) {
							color.setColor(getResources().getColor(R.color.notcurrentbackground)); // gray background
							// rectangle must cover full month labels AND calendar days with depth
							canvas.drawRect(width*(weekCol+8)*lineSet, 0, getWidth()-(width*(weekCol+8)*(2-lineSet)), getHeight(), color);
						}

						calendarPaint.setColor(getResources().getColor(R.color.foreground)); // default foreground color
						calendarPaint.setTextAlign(Paint.Align.LEFT);
						calendarPaint.setTextSize(0.75f *textSize);
						// show main menu button
						showMenuButton(canvas, width*0.5f, 0.9f*height,                      width,                        height);
						calendarPaint.setTextAlign(Paint.Align.CENTER);
						calendarPaint.setTextSize(0.8f *textSize);

						// print Year
						float yearY = 2.0f*height;
						// (weekCol * 3 + 24) / 3 is exactly weekCol + 8, one block in cells; the
						// first term is half a block, centring the year.
						canvas.drawText(sYear,     width*(weekCol*3+24)/6+width*((weekCol*3+24)/3)*lineSet, yearY, calendarPaint);

						for(int i = 0; i < 8; i++) { //draw a calendar rows until no longer the month
							for(int ii = 0; ii < weekCol + 7; ii++) { // draw calendar
								float cellX = lineSet*(weekCol+8)*width + (ii+1)*width;
								float cellY = yearY + (i+1)*height;

								calendarPaint.setUnderlineText(false);
								calendarPaint.setTextSkewX(0);
								calendarPaint.setColor(getResources().getColor(R.color.foreground));

								// Row 1, the weekday header, uses smaller text in landscape.
								if (i==1)
									calendarPaint.setTextSize(0.6f*textSize);
								else
									calendarPaint.setTextSize(0.75f*textSize);
									
								// shade the month label row
								if (shadeMonthLabel && i == 0 && ii == 0) {
									color.setColor(getResources().getColor(R.color.shadeMonth)); 
									switch (lineSet) {
									case 0 :
										canvas.drawRect(cellX-0.75f*width, cellY-0.85f*height, cellX+width*(weekCol+7), cellY+0.2f*height, color);
						                break;
									case 1 :
										canvas.drawRect(cellX-(weekCol+1)*width, cellY-0.85f*height, cellX+(weekCol+7)*width, cellY+0.2f*height, color);
						                break;
									case 2 :
										canvas.drawRect(cellX-(weekCol*2+1)*width, cellY-0.85f*height, cellX+(weekCol+6.75f)*width, cellY+0.2f*height, color);
						                break;
									} // end of switch
								}

								// highlight box around today
								if (Integer.parseInt(calendar[i][ii][2]) == 3) {
									color.setColor(getResources().getColor(R.color.today));
									canvas.drawRect(cellX-0.4f*width, cellY-0.7f*height, cellX+0.4f*width, cellY+0.2f*height, color);
								}
								
								if (calendar[i][ii][1] == "1") calendarPaint.setColor(getResources().getColor(R.color.sunday));
								
								if (calendar[i][ii][1] == "8") {
									// slant holiday days and change to holiday color
									calendarPaint.setTextSkewX(-.25f);
									calendarPaint.setColor(getResources().getColor(R.color.holiday));
								}
								
								if (calendar[i][ii][1] == "9") calendarPaint.setColor(getResources().getColor(R.color.paleBlack)); // pale gray text on background
											
								// print values in calendar array
								canvas.drawText(calendar[i][ii][0], cellX, cellY, calendarPaint);
								
							} // end of for (ii - cols in a row)
						} // end of for (i - row block)
							
						// draw the lines of all three calendars once, after the last one
						if (drawGrid && lineSet == 2) {
							calendarPaint.setColor(getResources().getColor(R.color.grid));
							calendarPaint.setStyle(Paint.Style.STROKE);
							calendarPaint.setStrokeWidth(strokeWidth);

							canvas.drawLine(width*0.25f, yearY+0.2f*height, width*(weekCol*3+23.75f), yearY+0.2f*height, calendarPaint);
							canvas.drawLine(width*0.25f, yearY+1.2f*height, width*(weekCol*3+23.75f), yearY+1.2f*height, calendarPaint);
							canvas.drawLine(width*0.25f, yearY+2.15f*height, width*(weekCol*3+23.75f), yearY+2.15f*height, calendarPaint);
							canvas.drawLine(width*0.25f, 10.3f*height, width*(weekCol*3+23.75f), 10.3f*height, calendarPaint);

							// Note for week column line want width*0.25f, NOT width because there were a small
							// fraction of a few percent line width that was included on the first column !
							canvas.drawLine(width*0.25f, 2.2f*height, width*0.25f, 10.3f*height, calendarPaint);
							// Separators between the blocks, at one and two block widths.
							canvas.drawLine(width*(weekCol+8), 2.2f*height, width*(weekCol+8), 10.3f*height, calendarPaint);
							canvas.drawLine(width*((weekCol*2)+16), 2.2f*height, width*((weekCol*2)+16), 10.3f*height, calendarPaint);
							canvas.drawLine(width*((weekCol*3)+23.75f), 2.2f*height, width*((weekCol*3)+23.75f), 10.3f*height, calendarPaint);
						
							calendarPaint.setColor(getResources().getColor(R.color.foreground)); // normal foreground
							calendarPaint.setStyle(Paint.Style.FILL);
						}

						// Countdown Date information
						if (countDownOn) {
							int c_year, c_month, c_day, daysLeft;
							String daysWord;
							
							c_year  = Integer.parseInt(countDownDate.substring(0, countDownDate.indexOf("/")));
							c_month = Integer.parseInt(countDownDate.substring(countDownDate.indexOf("/")+1,countDownDate.indexOf("/")+3));
							c_day   = Integer.parseInt(countDownDate.substring(countDownDate.indexOf("/")+4, countDownDate.length()));
							
							String cstring = ""; // zero length string for concatenating
							if (displayCountdownLabel) {
								if (addDateToCountdownLabel) cstring = countDownDescription + " [" + countDownDate + "]";
								else cstring = countDownDescription;
							}
							
							daysLeft = (int) (julianDay(c_year, c_month, c_day) - julianDay(todayYear, todayMonth, todayDay));
							
							calendarPaint.setTextAlign(Paint.Align.LEFT);
							calendarPaint.setTextSize(textSize / 1.75f);
							
							if (daysLeft >= 0) {
								daysWord = " days until -- ";
								if (daysLeft == 1) daysWord = " day until -- ";
								canvas.drawText(daysLeft + daysWord + cstring, 0.5f*width, canvasHeight*0.985f, calendarPaint);
							} else {
								daysWord = " days since -- ";
								if (daysLeft == -1) daysWord = " day since -- ";
								canvas.drawText(Math.abs(daysLeft) + daysWord + cstring, 0.5f*width, canvasHeight*0.985f, calendarPaint);
							}
						} // end of if selected countDownOn
						
					}
					
				} // end of lineSet
					
			} // end of threeMonthView
		} // end of onDraw()
			
		/**
		 * A single tap may open the menu, a double tap closes the activity and a horizontal fling
		 * changes the month.
		 */
		private class myGestureListener extends GestureDetector.SimpleOnGestureListener {
			threeMonthView tmv;
			
			public myGestureListener (threeMonthView tv) { // constructor for instance
				tmv = tv;
			}
		    @Override
		    public boolean onSingleTapConfirmed(MotionEvent event) {
			    singleTapAction(event.getX(), event.getY());
			    return true;
		    }
		    @Override
		    public boolean onDoubleTap(MotionEvent event) {
			    finish();
			    return true;
		    }
		
		    @Override
		    public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			    try {
			    	// A horizontal move of more than 30 pixels counts as a swipe; smaller moves
			    	// are not consumed.
			    	if (e1.getX() - e2.getX() > 30){ 
					
					// swipe left (first screen touch point minus second screen touch point exceeds 30 pixels)
					// calendar shows later month
                        
                        month += 1;

                        if (month > 12) {
                          month = 1;
                          year += 1;
                        }
                        // Only this view is redrawn; onDraw() reads the static month and year.
                        tmv.invalidate();
                        
						return true;
					
					} else if (e2.getX() - e1.getX() > 30){
					
					// swipe right (second screen touch point minus first screen touch point)
					// calendar shows earlier month
					
                        month -= 1;

                        if (month < 1) {
                          month = 12;
                          year -= 1;
                        }
							
                        tmv.invalidate();
                        
						return true;
				    }
			    	return false;
			    }
			    catch (NullPointerException e) { 
				   // just ignore it
				   return true;
			    }
		    }
	    } // end of inner class myGestureListener
		
	} // end of ThreeMonthView class

	FrameLayout layout;
}
