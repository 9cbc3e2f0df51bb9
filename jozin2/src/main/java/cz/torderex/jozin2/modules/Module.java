/*
 * Lists six module identifiers as enum constants, the last being EMPTY.
 */
package cz.torderex.jozin2.modules;

public enum Module {
    MPENEZENKA,
    SMSPAYMENT,
    SMSREDAKCE,
    SUBSCRIPTION,
    COMPETITION,
    EMPTY;

}
