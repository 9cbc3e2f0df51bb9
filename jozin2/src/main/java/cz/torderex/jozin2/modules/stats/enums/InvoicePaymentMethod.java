/*
 * Payment methods an invoice can use: cash or wire transfer.
 */
package cz.torderex.jozin2.modules.stats.enums;

public enum InvoicePaymentMethod {

    /**
     * klasicka hotovost
     */
    CASH,
    WIRE

}
