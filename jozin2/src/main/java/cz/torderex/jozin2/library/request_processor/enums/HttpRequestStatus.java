/*
 * Enumerates the four states an HTTP request can be in.
 */
package cz.torderex.jozin2.library.request_processor.enums;

public enum HttpRequestStatus {
    DONE,
    PROCESSING,
    FAILED,
    EMPTY

}
