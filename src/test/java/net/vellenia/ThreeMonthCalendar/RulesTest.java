/*
 * Checks the calendar's date logic against java.time: week numbers under each first-day and
 * week-one setting, the holiday list for chosen years, the cells of a month array, Julian day
 * numbers and leap years. Each test gets a fresh launcher activity from
 * ThreeMonthCalendarTest.start(). settings() writes the shared preferences and then makes the
 * activity reread them, so any expectation that depends on a setting must come after that call.
 */
package net.vellenia.ThreeMonthCalendar;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Year;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The date rules that the calendar's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * A new activity for every test, so settings from one test never reach the next.
	 */
	ThreeMonthCalendar main;

	@Before
	public void start() {
		main = ThreeMonthCalendarTest.start();
	}

	/**
	 * commit() writes synchronously, so setPrefValues on the next line already reads the new
	 * values.
	 */
	void settings(String firstDay, String weekOne, boolean weekNumbers) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("firstDay", firstDay).putString("weekOneOne", weekOne)
				.putBoolean("showWeekNumber", weekNumbers).commit();
		main.setPrefValues();
	}

	/** Compares weekNumber() with java.time on the dates given, around every year end. */
	void assertWeeks(TemporalField week, boolean sundaysAndFirstsOnly) {
		// Runs day by day from 1971 through 2040, crossing seventy year ends. weekNumber takes a
		// 1-based month, as getMonthValue gives, and the date string names the failing day.
		for (LocalDate d = LocalDate.of(1971, 1, 1); d.getYear() < 2041; d = d.plusDays(1))
			if (!sundaysAndFirstsOnly || d.getDayOfWeek() == DayOfWeek.SUNDAY || d.getDayOfMonth() == 1)
				assertEquals(d.toString(), d.get(week),
						main.weekNumber(d.getYear(), d.getMonthValue(), d.getDayOfMonth()));
	}

	@Test
	public void isoWeeksWithMondayFirst() {
		settings("Monday", "January 1", true);
		// 2004 began on a Thursday, so it has 53 weeks, and 1 January 2005 is in the last one.
		assertEquals(53, main.weekNumber(2005, 1, 1));
		// The ISO week starts on Monday, and week one holds the first Thursday, so early-January
		// days can fall in week 52 or 53 of the year before.
		assertWeeks(IsoFields.WEEK_OF_WEEK_BASED_YEAR, false);
	}

	@Test
	public void sundayFirstWeekOneHoldsJanuaryFirstOrStartsOnTheFirstSunday() {
		// Rows start on Sunday, and the 1st of a month, so those are the days numbered.
		settings("Sunday", "January 1", true);
		// Minimal days 1 makes week one the week that holds 1 January. Minimal days 7 needs all
		// seven days in the new year, so week one starts on the first Sunday and any earlier
		// January days count in the previous year's last week.
		assertWeeks(WeekFields.of(DayOfWeek.SUNDAY, 1).weekOfWeekBasedYear(), true);
		settings("Sunday", "First Sunday", true);
		assertWeeks(WeekFields.of(DayOfWeek.SUNDAY, 7).weekOfWeekBasedYear(), true);
	}

	/**
	 * buildHolidayArray must run first: isHoliday answers by month and day alone, for the year
	 * last built. Returns unpadded "month/day" strings in date order.
	 */
	List<String> holidays(int year) {
		main.buildHolidayArray(year);
		List<String> found = new ArrayList<>();
		for (LocalDate d = LocalDate.of(year, 1, 1); d.getYear() == year; d = d.plusDays(1))
			if (main.isHoliday(d.getMonthValue(), d.getDayOfMonth()))
				found.add(d.getMonthValue() + "/" + d.getDayOfMonth());
		return found;
	}

	@Test
	public void holidaysByNthAndLastWeekdayAndFromTheirFirstYear() {
		assertEquals(Arrays.asList("1/1", "1/20", "2/17", "5/26", "6/19", "7/4", "9/1", "10/13", "11/11",
				"11/27", "12/25"), holidays(2025));
		// Memorial Day is the fifth Monday where May has one.
		assertEquals("5/31", holidays(2021).get(3));
		assertEquals(Arrays.asList("1/1", "1/17", "2/21", "5/30", "7/4", "9/5", "10/10", "11/11", "11/24",
				"12/25"), holidays(1983));
		// In 1982 the second entry is already February's third Monday, so no January Monday
		// holiday exists yet. In 1983 one is listed on 1/17.
		assertEquals("2/15", holidays(1982).get(1));
		// 2020 has ten holidays, one fewer than 2025, which lists 6/19. 1970 has none at all.
		assertEquals(10, holidays(2020).size());
		assertEquals(0, holidays(1970).size());
	}

	/**
	 * Joins rows 1 to 7, the weekday header followed by up to six weeks, and leaves out row 0.
	 * Each cell is a text plus a flag, and a flag of "1" on a non-blank cell adds a "*". In the
	 * expected strings that marks the Sundays.
	 */
	String rows(String[][][] calendar) {
		StringBuilder rows = new StringBuilder();
		for (int i = 1; i < 8; i++) {
			for (String[] cell : calendar[i])
				rows.append(cell[0].trim()).append(cell[1].equals("1") && !cell[0].isBlank() ? "*" : "").append(' ');
			rows.append("/ ");
		}
		// Blank and padded cells leave runs of spaces, which collapse to one so the expected
		// strings don't depend on padding.
		return rows.toString().replaceAll(" +", " ");
	}

	@Test
	public void mondayFirstMonthsWithAndWithoutTheWeekColumn() {
		settings("Monday", "January 1", false);
		// June 2025 starts on a Sunday, so its 1st closes the first row.
		assertEquals("MO TU WE TH FR SA SU / 1* / 2 3 4 5 6 7 8* / 9 10 11 12 13 14 15* / "
				+ "16 17 18 19 20 21 22* / 23 24 25 26 27 28 29* / 30 / ", rows(main.monthArray(2025, 6)));
		settings("Monday", "January 1", true);
		// The row holding Sunday 1 June is ISO week 22, and Monday 2 June starts week 23. The last
		// row, Monday the 30th, is week 27.
		assertEquals("WK MO TU WE TH FR SA SU / 22 1* / 23 2 3 4 5 6 7 8* / 24 9 10 11 12 13 14 15* / "
				+ "25 16 17 18 19 20 21 22* / 26 23 24 25 26 27 28 29* / 27 30 / ", rows(main.monthArray(2025, 6)));
		// March 2025 starts on a Saturday and needs a sixth row for the 31st.
		assertEquals("WK MO TU WE TH FR SA SU / 9 1 2* / 10 3 4 5 6 7 8 9* / 11 10 11 12 13 14 15 16* / "
				+ "12 17 18 19 20 21 22 23* / 13 24 25 26 27 28 29 30* / 14 31 / ", rows(main.monthArray(2025, 3)));
	}

	@Test
	public void julianDaysAndLeapYearsAcrossCenturies() {
		// Epoch day 0 (1970-01-01) is Julian day number 2440588, so adding that offset gives the
		// expected value. The range starts in 1583, the first full Gregorian year.
		for (LocalDate d = LocalDate.of(1583, 1, 1); d.getYear() < 2500; d = d.plusDays(1))
			assertEquals(d.toString(), d.toEpochDay() + 2440588,
					ThreeMonthCalendar.julianDay(d.getYear(), d.getMonthValue(), d.getDayOfMonth()));
		// isLeapYear returns 1 or 0 rather than a boolean.
		for (int y = 1583; y < 2500; y++)
			assertEquals("" + y, Year.isLeap(y) ? 1 : 0, main.isLeapYear(y));
	}
}
