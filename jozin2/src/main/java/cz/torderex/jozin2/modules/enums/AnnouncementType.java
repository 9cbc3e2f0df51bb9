/*
 * Four announcement kinds: rule rejected, rule accepted, invoice info, general.
 */
package cz.torderex.jozin2.modules.enums;

/**
 *
 * Announcement type enum
 *
 */
public enum AnnouncementType{
    RULE_REJECT,
    RULE_ACCEPT,
    INVOICE_INFO,
    GENERAL
}
