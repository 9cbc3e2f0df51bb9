package cz.torderex.jozin2.enums;

/**
 * Reason of an undelivered message, bound from the DLR "message" parameter by constant name. No
 * reasons are known to this library yet.
 */
public enum UnDeliveryMessage {
}
