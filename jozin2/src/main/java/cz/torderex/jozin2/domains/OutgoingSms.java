package cz.torderex.jozin2.domains;

import java.io.Serializable;

/**
 * Outgoing message handed out by PRSMSIOInterface.get. Has no members yet, so it provides only
 * the type name.
 */
public class OutgoingSms implements Serializable {
}
