package cz.torderex.jozin2.sms.rest;

import cz.torderex.jozin2.sms.domain.TorderexResponseDlr;
import cz.torderex.jozin2.sms.domain.TorderexResponseSms;
import cz.torderex.jozin2.sms.domain.IncomingDlr;
import cz.torderex.jozin2.sms.domain.IncomingSms;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SmsRestWhiteListInterface extends SmsRestInterface{

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public TorderexResponseSms processIncomingSms(@NotNull IncomingSms incomingSms, @NotNull HttpServletRequest httpRequest) {
        String remoteIP = getRemoteIP(httpRequest);

        if ( getIPAddressWhiteList().contains(remoteIP) ) {
            return processValidAccessIncomingSms(incomingSms, httpRequest, remoteIP);
        }

        return TorderexResponseSms.ACCESS_DENIED;
    }

    @Override
    public TorderexResponseDlr processIncomingDlr(@NotNull IncomingDlr incomingDlr, @NotNull HttpServletRequest httpRequest) {

        String remoteIP = getRemoteIP(httpRequest);

        if (getIPAddressWhiteList().contains(remoteIP)) {
            return processValidAccessIncomingDlr(incomingDlr, httpRequest, remoteIP);
        }

        return TorderexResponseDlr.ACCESS_DENIED;

    }

    /**
     * Get proper IP address of remote port based on proxy x-forwarded-for header, read only when the request
     * comes from a proxy on this host or a private network. DLR has just raw otherwise.
     * @param request raw request from servlet
     * @return proper IP address
     */
    private String getRemoteIP(HttpServletRequest request) {
        String ipFromHeader = request.getHeader(getProxyIPHeaderName());

        if (ipFromHeader != null && isInternalProxy(request.getRemoteAddr())) {
            logger.info(MessageFormat.format("Header {0} is present in request. Read IP from Header {1}", getProxyIPHeaderName(), ipFromHeader));
            return ipFromHeader;
        }else{
            logger.info(MessageFormat.format("Header {0} is NOT present in request from a proxy. Read IP from Request {1}", getProxyIPHeaderName(), request.getRemoteAddr()));
            return request.getRemoteAddr();
        }
    }

    private boolean isInternalProxy(String remoteAddr) {
        try {
            InetAddress address = InetAddress.getByName(remoteAddr);
            return address.isLoopbackAddress() || address.isSiteLocalAddress() || address.isLinkLocalAddress();
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /**
     * Get the name of header which holds information about remote IP address (usually forwarded-for header in proxy or load balancer).
     * @return header which holds information about remote IP address
     */
    abstract public String getProxyIPHeaderName();


    @NotNull
    abstract public List<String> getIPAddressWhiteList();

    abstract public TorderexResponseSms processValidAccessIncomingSms(@NotNull IncomingSms incomingSms, @NotNull HttpServletRequest httpRequest,  String remoteIP);

    abstract public TorderexResponseDlr processValidAccessIncomingDlr(@NotNull IncomingDlr incomingDlr, @NotNull HttpServletRequest httpRequest,  String remoteIP);
}
