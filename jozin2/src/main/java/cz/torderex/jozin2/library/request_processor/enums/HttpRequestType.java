/*
 * Five categories of HTTP request, passed to resend to say which kind is being resent.
 */
package cz.torderex.jozin2.library.request_processor.enums;

public enum HttpRequestType {
    PRSMS,
    PRSMS_DLR,
    MYPAY,
    OTHER,
    SUBSCRIPTION

}
