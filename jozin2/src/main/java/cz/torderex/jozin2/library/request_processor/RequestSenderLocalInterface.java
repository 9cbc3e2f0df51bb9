/*
 * Local EJB view for sending a SendRequest and then resending it or marking it failed or done,
 * with each follow-up keyed by description text or by Integer id.
 */
package cz.torderex.jozin2.library.request_processor;

import cz.torderex.jozin2.library.request_processor.domains.SendRequest;
import cz.torderex.jozin2.library.request_processor.enums.HttpRequestType;

import java.io.Serializable;

import javax.ejb.Local;

@Local
public interface RequestSenderLocalInterface extends Serializable {
    public void send(SendRequest request);

    /**
     * Resends the request.
     */
    public void resend(String description, HttpRequestType requestType, Long maxResendCount);
    /**
     * Works like the description overload but selects the request by Integer id, an option that
     * only this local view offers.
     */
    public void resend(Integer reqId, HttpRequestType requestType, Long maxResendCount);

    public void markFailed(String description, String reason);
    public void markFailed(Integer id, String reason);

    public void markDone(String description);
    public void markDone(Integer id);
}
