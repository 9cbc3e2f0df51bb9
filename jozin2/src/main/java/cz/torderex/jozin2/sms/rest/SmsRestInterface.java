/*
 * Exposes two GET endpoints, sms and dlr, that bind the query string into IncomingSms or
 * IncomingDlr. Each passes that object and the raw servlet request to an abstract processing
 * method that a subclass supplies, then turns the result into an HTTP response. Sentinel results
 * become status codes with no body, and any other result becomes a 200 whose text/plain body comes
 * from the matching MessageBodyWriter.
 */
package cz.torderex.jozin2.sms.rest;

import cz.torderex.jozin2.sms.domain.TorderexResponseDlr;
import cz.torderex.jozin2.sms.domain.TorderexResponseSms;
import cz.torderex.jozin2.sms.domain.IncomingDlr;
import cz.torderex.jozin2.sms.domain.IncomingSms;

import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotNull;
import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public abstract class SmsRestInterface {

    @GET
    @Produces(MediaType.TEXT_PLAIN)
    @Path("sms")
    public Response processIncomingSmsRequest(@NotNull @BeanParam IncomingSms incomingSms, @Context HttpServletRequest httpRequest){
        TorderexResponseSms torderexRes = this.processIncomingSms(incomingSms, httpRequest);
        Response res;

        // NO_RESPONSE is checked first and gives 204 No Content, ACCESS_DENIED gives 403, and
        // every other reply is sent with 200.
        if (torderexRes.isEmptyRespose()) {
            res = Response.status(Response.Status.NO_CONTENT).build();
        } else if (TorderexResponseSms.ACCESS_DENIED.equals(torderexRes)) {
            res = Response.status(Response.Status.FORBIDDEN).build();
        } else {
            res = Response.ok(torderexRes, MediaType.TEXT_PLAIN).build();
        }
        return res;
    }

    @GET
    @Produces(MediaType.TEXT_PLAIN)
    @Path("dlr")
    public Response processIncomingDlrRequest(@NotNull @BeanParam IncomingDlr incomingDlr, @Context HttpServletRequest httpRequest) {
        TorderexResponseDlr torderexResponseDlr = this.processIncomingDlr(incomingDlr, httpRequest);
        Response res;

        // For delivery reports, ERROR_PROCESSING gives 500, SUCCESS_PROCESSING gives 204,
        // ACCESS_DENIED gives 403, and anything else is written with 200.
        if (torderexResponseDlr.equals(TorderexResponseDlr.ERROR_PROCESSING) ) {
            res = Response.serverError().build();
        }else if ( torderexResponseDlr.equals(TorderexResponseDlr.SUCCESS_PROCESSING)) {
            res = Response.status(Response.Status.NO_CONTENT).build();
        }else if (TorderexResponseDlr.ACCESS_DENIED.equals(torderexResponseDlr)) {
            res = Response.status(Response.Status.FORBIDDEN).build();
        } else {
            res = Response.ok(torderexResponseDlr, MediaType.TEXT_PLAIN).build();
        }
        return res;
    }

    /**
     * Implementations must return a non-null value, because the endpoints call methods on the
     * result without a null check.
     */
    abstract public TorderexResponseSms processIncomingSms(@NotNull IncomingSms incomingSms, @NotNull HttpServletRequest httpRequest);

    abstract public TorderexResponseDlr processIncomingDlr(@NotNull IncomingDlr incomingDlr, @NotNull HttpServletRequest httpRequest);
}
