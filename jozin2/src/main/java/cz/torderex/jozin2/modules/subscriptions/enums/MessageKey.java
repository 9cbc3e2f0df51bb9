/*
 * Enumerates keys that identify subscription outcome messages, covering activation, stopping,
 * status info and invalid input, with one constant for each case.
 */
package cz.torderex.jozin2.modules.subscriptions.enums;

public enum MessageKey {
    SUBSCRIPTION_ALREADY_ACTIVATED,
    INVALID_SUBSCRIPTION,
    INVALID_SMS_TEXT,
    CREATE_SUBSCRIPTION_ERROR,
    NO_SUBSCRIBER_TO_ACTIVATE,
    ALL_SUBSCRIPTIONS_STOPED,
    NO_SUBSCRIPTIONS_STOPED,
    NO_SUBSCRIBER_TO_STOP,
    NO_ACTIVE_SUBSCRIPTION_INFO,
    ACTIVE_SUBSCRIPTION_INFO,
    SUB_ORDER_BUT_NOT_ACTIVATED,

}
