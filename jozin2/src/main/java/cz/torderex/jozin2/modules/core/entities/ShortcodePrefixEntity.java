package cz.torderex.jozin2.modules.core.entities;

import java.io.Serializable;

/**
 * Prefix of a shortcode, a row of system.prefix; ShortcodeEntity keeps it only in a transient field. Has no members yet, so it provides only the type name.
 */
public class ShortcodePrefixEntity implements Serializable {
}
