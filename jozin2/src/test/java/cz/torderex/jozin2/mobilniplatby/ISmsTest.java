/*
 * Checks how the ISms constructor turns request strings into typed values: the timestamp, Country
 * and Operator by constant name, and attempts as an integer. It also checks the defaults used when
 * a string does not parse.
 */
package cz.torderex.jozin2.mobilniplatby;

import cz.torderex.jozin2.enums.Country;
import cz.torderex.jozin2.enums.Operator;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ISmsTest {

    @Test
    public void parsesRequestStrings() {
        ISms sms = new ISms("2020-01-02T03:04:05", "420777123456", "Ahoj", "90333", "SK", "VODAFONE", "3", "7");

        // Calendar months start at 0, and both sides use the default time zone.
        assertEquals(new GregorianCalendar(2020, Calendar.JANUARY, 2, 3, 4, 5).getTime(), sms.getTimestamp());
        assertEquals(Country.SK, sms.getCountry());
        assertEquals(Operator.VODAFONE, sms.getOperator());
        assertEquals(Integer.valueOf(3), sms.getAttempts());
    }

    @Test
    public void unparsableValuesFallBackToDefaults() {
        long before = System.currentTimeMillis();
        // Lowercase sk does not match SK, so the country falls back to CZ. ORANGE, 2x and
        // yesterday fall back to O2, 1 and the current time.
        ISms sms = new ISms("yesterday", "420777123456", "Ahoj", "90333", "sk", "ORANGE", "2x", "7");

        assertTrue(sms.getTimestamp().getTime() >= before);
        assertEquals(Country.CZ, sms.getCountry());
        assertEquals(Operator.O2, sms.getOperator());
        assertEquals(Integer.valueOf(1), sms.getAttempts());
        // the Integer variant keeps attempts as given
        assertNull(new ISms("yesterday", "1", "a", "9", "XX", "YY", (Integer) null, "7").getAttempts());
    }
}
