/*
 * Checks that the request XML builders put each argument into its element and escape the message
 * text. It also checks that the XML carries the hash that getHash computes from the same values.
 */
package cz.torderex.jozin2.utils;

import cz.torderex.jozin2.enums.Operator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AsyncUtilsTest {

    // MD5 of "Ahoj <&>{MESSAGE}" + "req-1" + "127.0.0.1" + "420777123456" + "p1", upper-cased
    private static final String HASH = "186C2C49BD1F911E2CDD216DDE13FD54";

    @Test
    public void requestXmlIsFilledAndEscaped() {
        String xml = AsyncUtils.buildRequestXML("127.0.0.1", "s1", "p1", "req-1", "99", Operator.TMOBILE, "420777123456", "Ahoj <&>{MESSAGE}", null);

        // The message is escaped for XML, and its braces also become numeric character references,
        // so the literal {MESSAGE} text stays as written.
        assertTrue(xml, xml.contains("<message>Ahoj &lt;&amp;&gt;&#123;MESSAGE&#125;</message>"));
        assertTrue(xml, xml.contains("<operator>TMOBILE</operator>"));
        assertTrue(xml, xml.contains("<incoming_id>0</incoming_id>"));
        assertTrue(xml, xml.contains("<payment_level>99</payment_level>"));
        assertTrue(xml, xml.contains("<hash>" + HASH + "</hash>"));
        // getHash takes its arguments in a different order than buildRequestXML. The hash covers
        // the raw message, not the escaped one.
        assertEquals(HASH, AsyncUtils.getHash("Ahoj <&>{MESSAGE}", "req-1", "420777123456", "p1", "127.0.0.1"));
    }

    @Test
    public void anonymousRequestSendsVodafone() {
        String xml = AsyncUtils.buildAnonymousRequestXML("127.0.0.1", "s1", "p1", "req-1", "99", "420777123456", "Ahoj <&>{MESSAGE}");

        assertTrue(xml, xml.contains("<operator>VODAFONE</operator>"));
        // The hash equals the one above even though no operator is passed, so the operator does
        // not enter it.
        assertTrue(xml, xml.contains("<hash>" + HASH + "</hash>"));
    }
}
