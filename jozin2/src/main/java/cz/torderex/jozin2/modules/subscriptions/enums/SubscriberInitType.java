/*
 * Lists the three ways a subscriber can be initiated: SMS, API or admin.
 */
package cz.torderex.jozin2.modules.subscriptions.enums;

public enum SubscriberInitType {
    SMS,
    API,
    ADMIN;
}
