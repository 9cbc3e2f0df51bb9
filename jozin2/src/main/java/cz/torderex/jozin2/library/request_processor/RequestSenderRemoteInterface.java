/*
 * Remote EJB view with the same send, resend and mark operations as the local view, limited to the
 * description-keyed overloads, so remote callers cannot select requests by id.
 */
package cz.torderex.jozin2.library.request_processor;

import cz.torderex.jozin2.library.request_processor.domains.SendRequest;
import cz.torderex.jozin2.library.request_processor.enums.HttpRequestType;

import java.io.Serializable;

import javax.ejb.Remote;

@Remote
public interface RequestSenderRemoteInterface extends Serializable {
    public void send(SendRequest request);

    /**
     * Resends the request.
     */
    public void resend(String description, HttpRequestType requestType, Long maxResendCount);

    public void markFailed(String description, String reason);

    public void markDone(String description);
}
