package cz.torderex.jozin2.enums;

/**
 * Tracks the outcome of the last submit of an outgoing message.
 */
public enum DeliveryStatus {

    /** latest Submit for outgoing was succesfull */
    DELIVERED,
    /** last Submit for outgoing failed */
    UNDELIVERED,
    /** sms was queued to send, no submit */
    PENDING,
    /** jozin is waiting for response from mobilniplatby */
    WAITING,
    /** in case there was no submit before */
    UNKNOWN
}
