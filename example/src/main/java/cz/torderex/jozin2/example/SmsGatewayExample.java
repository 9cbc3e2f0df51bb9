package cz.torderex.jozin2.example;

import cz.torderex.jozin2.sms.domain.IncomingDlr;
import cz.torderex.jozin2.sms.domain.IncomingSms;
import cz.torderex.jozin2.sms.domain.TorderexResponseDlr;
import cz.torderex.jozin2.sms.domain.TorderexResponseSms;
import cz.torderex.jozin2.sms.rest.SmsRestWhiteListInterface;

import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Path;

import org.glassfish.jersey.grizzly2.servlet.GrizzlyWebContainerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

/**
 * The part a deploying application writes: serves the sms and dlr callbacks on localhost with
 * Jersey's Grizzly servlet container. Settings (system properties): jozin2.example.port (8080),
 * jozin2.example.whitelist (comma separated, 127.0.0.1), jozin2.example.proxyHeader
 * (X-Forwarded-For).
 */
@Path("/")
public class SmsGatewayExample extends SmsRestWhiteListInterface {

    @Override
    public String getProxyIPHeaderName() {
        return System.getProperty("jozin2.example.proxyHeader", "X-Forwarded-For");
    }

    @Override
    public List<String> getIPAddressWhiteList() {
        return Arrays.asList(System.getProperty("jozin2.example.whitelist", "127.0.0.1").split("\\s*,\\s*"));
    }

    /** Replies with the text that arrived; an empty SMS gets no reply. */
    @Override
    public TorderexResponseSms processValidAccessIncomingSms(IncomingSms incomingSms, HttpServletRequest httpRequest, String remoteIP) {
        if (incomingSms.getMessage() == null || incomingSms.getMessage().isEmpty()) {
            return TorderexResponseSms.NO_RESPONSE;
        }
        return new TorderexResponseSms("Přijato: " + incomingSms.getMessage(), Optional.empty());
    }

    /** Acknowledges every delivery report. */
    @Override
    public TorderexResponseDlr processValidAccessIncomingDlr(IncomingDlr incomingDlr, HttpServletRequest httpRequest, String remoteIP) {
        return TorderexResponseDlr.SUCCESS_PROCESSING;
    }

    public static void main(String[] args) throws Exception {
        URI base = URI.create("http://localhost:" + Integer.getInteger("jozin2.example.port", 8080) + "/");
        // both text/plain writers are found by scanning their package
        ResourceConfig config = new ResourceConfig(SmsGatewayExample.class).packages("cz.torderex.jozin2.sms.utils");
        GrizzlyWebContainerFactory.create(base, new ServletContainer(config), null, null);
        System.out.println("Serving " + base + "sms and " + base + "dlr; stop with Ctrl+C");
        Thread.currentThread().join();
    }
}
