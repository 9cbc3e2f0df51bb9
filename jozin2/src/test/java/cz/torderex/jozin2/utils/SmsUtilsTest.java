/*
 * Checks the phone number encoder and its decoder. It also checks the mapping between operators,
 * countries and legacy operator names.
 */
package cz.torderex.jozin2.utils;

import cz.torderex.jozin2.enums.CountryEnum;
import cz.torderex.jozin2.enums.OperatorEnum;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SmsUtilsTest {

    @Test
    public void phoneNumberRoundTrip() {
        // The code for "1000" is fixed at "xz", and a full number must decode back to its original
        // digits.
        assertEquals("xz", SmsUtils.encodePhoneNumber("1000"));
        String code = SmsUtils.encodePhoneNumber("420777123456");
        assertEquals("420777123456", SmsUtils.decodePhoneNumber(code));
        // An empty code decodes to "0", not to an empty string.
        assertEquals("0", SmsUtils.decodePhoneNumber(""));
    }

    @Test(expected = NullPointerException.class)
    public void characterOutsideTheAlphabetIsRejected() {
        // Upper-case letters are outside the decoder's alphabet, and such input is expected to end
        // in a NullPointerException.
        SmsUtils.decodePhoneNumber("XZ");
    }

    @Test
    public void legacyOperatorNames() {
        assertEquals(CountryEnum.CZ, SmsUtils.getCountryByLegacyOperatorName("TM_CZ"));
        // A name built by getLegacyName for EPLUS in DE must map back to DE.
        assertEquals(CountryEnum.DE, SmsUtils.getCountryByLegacyOperatorName(SmsUtils.getLegacyName(OperatorEnum.EPLUS, CountryEnum.DE)));
        assertEquals("OR_SK", SmsUtils.getLegacyName(OperatorEnum.ORANGE, CountryEnum.SK));
        // Some legacy names carry a country suffix, such as OR_SK, while others such as PLAY do
        // not.
        assertEquals("PLAY", SmsUtils.getLegacyName(OperatorEnum.PLAY, CountryEnum.PL));
        // unknown names fall to IE; a missing operator or country, or a pair with no name, has no legacy name
        assertEquals(CountryEnum.IE, SmsUtils.getCountryByLegacyOperatorName("NOBODY"));
        assertEquals("N/A", SmsUtils.getLegacyName(null, CountryEnum.CZ));
        assertEquals("N/A", SmsUtils.getLegacyName(OperatorEnum.TMOBILE, CountryEnum.PL));
    }
}
