package cz.torderex.jozin2.modules.enums;

/**
 *
 * simple enumeration of roles handled by authentication system
 *
 */
public enum Role {

    /**
     * Reordering constants changes their ordinals; renaming changes name().
     */
    GROUP_PARTNER_BASIC,
    GROUP_PARTNER_SILVER,
    GROUP_PARTNER_GOLD,
    GROUP_PARTNER_VIP,
    GROUP_PARTNER_GOD,
    GROUP_MOBILNI_PLATBY,
    GROUP_DEVELOPER,
    GROUP_ACCOUNT,
    GROUP_SUPPORT,
    GROUP_ADMINISTRATOR,
    GROUP_CMS
}
