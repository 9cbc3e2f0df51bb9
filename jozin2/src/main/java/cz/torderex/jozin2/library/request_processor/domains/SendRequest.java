package cz.torderex.jozin2.library.request_processor.domains;

import java.io.Serializable;

/**
 * Request handed to RequestSender.send. Has no members yet, so it provides only the type name.
 */
public class SendRequest implements Serializable {
}
