/*
 * Holds shared constants: the timestamp pattern that the ISms string constructors parse with, the
 * endpoint for sending SMS, and the XML body template that AsyncUtils.buildRequestXML fills in by
 * plain text replacement of its placeholders.
 */
package cz.torderex.jozin2.config;

public class AsyncConfig {

    /**
     * The quoted T is literal, and the pattern has no zone or milliseconds, so parsing uses the
     * JVM default time zone.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String SEND_SMS_API_URL = "http://www.mobilniplatby.cz/api/rest/send";
    /**
     * Each {NAME} placeholder must match a replace call in AsyncUtils.buildRequestXML exactly, or
     * the brace text stays in the sent XML.
     */
    public static final String SEND_XML_TEMPLATE = "<send>\n" +
            "    <service_id>{SERVICE_ID}</service_id>\n" +
            "    <request_id>{REQUEST_ID}</request_id>\n" +
            "    <ip_address>{IP_ADDRESS}</ip_address>\n" +
            "    <partner_id>{PARTNER_ID}</partner_id>\n" +
            "    <incoming_id>{INCOMING_ID}</incoming_id>\n" +
            "    <hash>{HASH}</hash>\n" +
            "    <operator>{OPERATOR}</operator>\n" +
            "    <message>{MESSAGE}</message>\n" +
            "    <payment_level>{PAYMENT_LEVEL}</payment_level>\n" +
            "    <phone_number>{PHONE_NUMBER}</phone_number>\n" +
            "</send>";
}
