/*
 * Countries an incoming SMS can carry; ISms maps unknown names to CZ.
 */
package cz.torderex.jozin2.enums;

public enum Country {
    CZ, SK
}
