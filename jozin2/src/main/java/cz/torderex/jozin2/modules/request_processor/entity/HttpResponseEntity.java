package cz.torderex.jozin2.modules.request_processor.entity;

import java.io.Serializable;

/**
 * A received HTTP response; OutgoingSmsEntity keeps it only in a transient field. Has no members yet, so it provides only the type name.
 */
public class HttpResponseEntity implements Serializable {
}
