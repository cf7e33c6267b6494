/*
 * Checks that BirthdayToAge returns the year difference as text, and "0" for an empty or null
 * birthday.
 */
package com.welranex.health.Utils;

import static org.junit.Assert.assertEquals;

import com.welranex.health.AppTestCase;

import java.util.Calendar;

import org.junit.Test;

public class BirthdayToAgeUtilTest extends AppTestCase {

    @Test
    public void aMissingOrUnreadableBirthdayGivesAgeZeroNotThePreviousPatientsAge() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // A 1 January birthday makes the age just the current year minus 1990, whatever today's
        // date is.
        assertEquals("" + (year - 1990), BirthdayToAgeUtil.BirthdayToAge("1990-01-01"));
        assertEquals("0", BirthdayToAgeUtil.BirthdayToAge(""));
        assertEquals("0", BirthdayToAgeUtil.BirthdayToAge(null));
    }
}
