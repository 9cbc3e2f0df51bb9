package cz.torderex.jozin2.enums;

/**
 * Countries of the gateway; entities store the constant name.
 */
public enum CountryEnum {
    CZ, SK, PL, UA, DE, ES, FR, IE, RO
}
