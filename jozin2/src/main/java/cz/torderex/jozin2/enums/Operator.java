/*
 * Mobile operators; ISms maps unknown names to O2, and anonymous sends use VODAFONE.
 */
package cz.torderex.jozin2.enums;

public enum Operator {
    TMOBILE, O2, VODAFONE
}
