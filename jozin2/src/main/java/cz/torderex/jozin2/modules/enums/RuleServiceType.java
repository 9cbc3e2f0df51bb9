/*
 * Six service types a rule can carry, from general to multimedia.
 */
package cz.torderex.jozin2.modules.enums;

/**
 *
 * RuleServiceType type
 */
public enum RuleServiceType {
    GENERAL,
    EROTIC,
    PHYSICAL_PRODUCT,
    VIRTUAL_ACCOUNT,
    COMPETITION,
    MULTIMEDIA
}
