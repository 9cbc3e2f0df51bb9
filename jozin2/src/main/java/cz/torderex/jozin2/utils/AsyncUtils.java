/*
 * Builds the XML body of a send request. buildRequestXML first computes an uppercase MD5 hex
 * signature over the message, request id, server IP, phone number and partner id. It then fills
 * each placeholder of AsyncConfig.SEND_XML_TEMPLATE with the matching value, escaped for XML.
 * buildAnonymousRequestXML delegates to it with a fixed operator and no incoming id.
 */
package cz.torderex.jozin2.utils;

import cz.torderex.jozin2.config.AsyncConfig;
import cz.torderex.jozin2.enums.Operator;

import net.torderex.encryption.MD5;

public class AsyncUtils {
    /**
     * Every string argument except torderexIncomingId must be non-null, because String.replace
     * throws NullPointerException on a null replacement.
     */
    public static String buildRequestXML(String serverIp, String serviceId, String partnerId, String requestId, String billCode, Operator operator, String phoneNumber, String message, String torderexIncomingId) {
        // The hash is taken over the raw arguments before escaping, so a character such as &
        // enters it as itself and not as &amp;.
        String hash = getHash(
                message,
                requestId,
                phoneNumber,
                partnerId,
                serverIp
        );

        // Because escapeXml turns braces into character references, a value containing text like
        // {HASH} cannot be matched by a later replace. The hash and operator are inserted
        // unescaped, since hex digits and enum constant names contain no XML special characters. A
        // null incoming id is written as 0.
        return AsyncConfig.SEND_XML_TEMPLATE.replace("{SERVICE_ID}", escapeXml(serviceId))
                .replace("{REQUEST_ID}", escapeXml(requestId))
                .replace("{IP_ADDRESS}", escapeXml(serverIp))
                .replace("{PARTNER_ID}", escapeXml(partnerId))
                .replace("{HASH}", hash)
                .replace("{OPERATOR}", operator.toString())
                .replace("{MESSAGE}", escapeXml(message))
                .replace("{INCOMING_ID}", torderexIncomingId != null ? escapeXml(torderexIncomingId) : "0")
                .replace("{PAYMENT_LEVEL}", escapeXml(billCode))
                .replace("{PHONE_NUMBER}", escapeXml(phoneNumber));
    }

    /**
     * Replaces the five XML special characters with entities and braces with numeric references;
     * for example, a<b & {x} becomes a&lt;b &amp; &#123;x&#125;. Null is returned as null, which
     * makes the caller's replace throw.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                case '{': sb.append("&#123;"); break;
                case '}': sb.append("&#125;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Passes VODAFONE as the operator and null as the incoming id, so the template's incoming_id
     * element becomes 0.
     */
    public static String buildAnonymousRequestXML(String serverIp, String serviceId, String partnerId, String requestId, String billCode, String phoneNumber, String message){
        return buildRequestXML(
                serverIp,
                serviceId,
                partnerId,
                requestId,
                billCode,
                Operator.VODAFONE,
                phoneNumber,
                message,
                null
        );
    }

    public static String getHash(String message, String requestID, String phoneNumber, String partnerID, String serverIp) {
        String ret = message + requestID + serverIp + phoneNumber + partnerID;

        return MD5.md5hexa(ret).toUpperCase();
    }
}
