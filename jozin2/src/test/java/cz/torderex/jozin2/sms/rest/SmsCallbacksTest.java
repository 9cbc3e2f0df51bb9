/*
 * Starts one Jersey servlet host for the whole class and drives the sms and dlr callbacks over
 * real HTTP GETs. GatewayResource supplies the answers and records what it received. Each test
 * first sets the static answer fields and sends a request through the shared client target. It
 * then checks the HTTP status and body and reads back the parsed lastSms or lastDlr. Those fields
 * are static and shared, so every test sets the answers it relies on, and the whitelist is reset
 * to the loopback addresses before each test.
 */
package cz.torderex.jozin2.sms.rest;

import cz.torderex.jozin2.enums.DeliveryStatus;
import cz.torderex.jozin2.sms.domain.IncomingDlr;
import cz.torderex.jozin2.sms.domain.IncomingSms;
import cz.torderex.jozin2.sms.domain.TorderexResponseDlr;
import cz.torderex.jozin2.sms.domain.TorderexResponseSms;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Path;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.grizzly2.servlet.GrizzlyWebContainerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Both callbacks in a Jersey servlet host on localhost; the port comes from the setting
 * jozin2.sms.port.
 */
public class SmsCallbacksTest {

    /** The deploying application's part: whitelist, proxy header and the answers to give. */
    @Path("/")
    public static class GatewayResource extends SmsRestWhiteListInterface {
        /**
         * These fields are static so that whichever instance Jersey creates and the test methods
         * share the same values.
         */
        static List<String> whiteList;
        static TorderexResponseSms smsAnswer;
        static TorderexResponseDlr dlrAnswer;
        static IncomingSms lastSms;
        static IncomingDlr lastDlr;

        @Override
        public String getProxyIPHeaderName() {
            return "X-Forwarded-For";
        }

        @Override
        public List<String> getIPAddressWhiteList() {
            return whiteList;
        }

        @Override
        public TorderexResponseSms processValidAccessIncomingSms(IncomingSms incomingSms, HttpServletRequest httpRequest, String remoteIP) {
            lastSms = incomingSms;
            return smsAnswer;
        }

        @Override
        public TorderexResponseDlr processValidAccessIncomingDlr(IncomingDlr incomingDlr, HttpServletRequest httpRequest, String remoteIP) {
            lastDlr = incomingDlr;
            return dlrAnswer;
        }
    }

    private static HttpServer server;
    private static WebTarget target;

    @BeforeClass
    public static void startHost() throws Exception {
        // With no jozin2.sms.port system property set, the host listens on 9998.
        URI base = URI.create("http://localhost:" + Integer.getInteger("jozin2.sms.port", 9998) + "/");
        // the writers are found by scanning, as a deploying runtime finds them
        ResourceConfig config = new ResourceConfig(GatewayResource.class).packages("cz.torderex.jozin2.sms.utils");
        server = GrizzlyWebContainerFactory.create(base, new ServletContainer(config), null, null);
        target = ClientBuilder.newClient().target(base);
    }

    @AfterClass
    public static void stopHost() {
        server.shutdownNow();
    }

    @Before
    public void allowLocalCallers() {
        // Both the IPv4 and IPv6 loopback forms are listed, since the client may reach localhost
        // over either. One test empties this list, so it is restored here before each test.
        GatewayResource.whiteList = Arrays.asList("127.0.0.1", "0:0:0:0:0:0:0:1");
    }

    private static Response sms(String text) {
        // Fills every SMS parameter with fixed values that smsGetsItsReply later finds in lastSms.
        // The id 7 comes back as the Integer returned by getOrginID.
        return target.path("sms").queryParam("phone", "420777123456").queryParam("sms", text)
                .queryParam("shortcode", "90333").queryParam("operator", "TM_CZ").queryParam("id", 7).request().get();
    }

    private static Response dlr(String timestamp) {
        // Sends status DELIVERED, attempt 2 and request 11. Only the timestamp varies, so that its
        // parsing can be checked.
        return target.path("dlr").queryParam("timestamp", timestamp).queryParam("status", "DELIVERED")
                .queryParam("att", 2).queryParam("request", 11).request().get();
    }

    @Test
    public void smsGetsItsReply() {
        GatewayResource.smsAnswer = new TorderexResponseSms("Děkujeme, platba přijata", Optional.of("PAY1"));
        Response res = sms("Ahoj");
        assertEquals(200, res.getStatus());
        assertEquals("text/plain", res.getMediaType().toString());
        // The reply is expected with diacritics stripped and the payment id joined after a
        // semicolon: "Děkujeme, platba přijata" with PAY1 gives "Dekujeme, platba prijata;PAY1".
        assertEquals("Dekujeme, platba prijata;PAY1", res.readEntity(String.class));
        assertEquals("Ahoj", GatewayResource.lastSms.getMessage());
        assertEquals("420777123456", GatewayResource.lastSms.getPhoneNumber());
        assertEquals("90333", GatewayResource.lastSms.getShortcode());
        assertEquals("TM_CZ", GatewayResource.lastSms.getOperator());
        assertEquals(Integer.valueOf(7), GatewayResource.lastSms.getOrginID());

        GatewayResource.smsAnswer = TorderexResponseSms.NO_RESPONSE;
        // NO_RESPONSE is expected to turn into a 204 with no body.
        assertEquals(204, sms("Ahoj").getStatus());

        char[] longText = new char[155];
        Arrays.fill(longText, 'a');
        GatewayResource.smsAnswer = new TorderexResponseSms(new String(longText), Optional.empty());
        // An answer of 155 characters is expected to end as a 500 rather than be sent.
        assertEquals(500, sms("Ahoj").getStatus());
    }

    /** A request as the servlet container hands it on: its peer's address and a forwarded-for header. */
    private static HttpServletRequest request(String remoteAddr, String forwardedFor) {
        // Every method other than getRemoteAddr, header lookups included, answers with
        // forwardedFor. So only methods that return a String can be called on this proxy.
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class<?>[] {HttpServletRequest.class},
                (proxy, method, args) -> "getRemoteAddr".equals(method.getName()) ? remoteAddr : forwardedFor);
    }

    @Test
    public void callersOutsideTheWhitelistAreRefused() {
        GatewayResource.smsAnswer = new TorderexResponseSms("Ok", Optional.empty());
        GatewayResource.dlrAnswer = TorderexResponseDlr.SUCCESS_PROCESSING;
        Response proxied = target.path("sms").queryParam("sms", "Ahoj").request().header("X-Forwarded-For", "203.0.113.9").get();
        assertEquals(403, proxied.getStatus());

        // the header is read from a proxy on a private network, a caller on the internet is judged by its own address
        GatewayResource resource = new GatewayResource();
        assertEquals(GatewayResource.smsAnswer, resource.processIncomingSms(new IncomingSms(), request("10.0.0.2", "127.0.0.1")));
        assertEquals(TorderexResponseSms.ACCESS_DENIED, resource.processIncomingSms(new IncomingSms(), request("198.51.100.7", "127.0.0.1")));

        GatewayResource.whiteList = Collections.emptyList();
        // With an empty list, even loopback callers get 403 on both endpoints.
        assertEquals(403, sms("Ahoj").getStatus());
        assertEquals(403, dlr("2026-12-18T10:00:00").getStatus());
    }

    @Test
    public void deliveryReportAnswers() {
        // Each predefined DLR answer maps to its own status: ERROR_PROCESSING to 500,
        // ACCESS_DENIED to 403 and SUCCESS_PROCESSING to 204.
        GatewayResource.dlrAnswer = TorderexResponseDlr.ERROR_PROCESSING;
        assertEquals(500, dlr("2026-12-18T10:00:00").getStatus());
        GatewayResource.dlrAnswer = TorderexResponseDlr.ACCESS_DENIED;
        assertEquals(403, dlr("2026-12-18T10:00:00").getStatus());
        GatewayResource.dlrAnswer = TorderexResponseDlr.SUCCESS_PROCESSING;
        assertEquals(204, dlr("2026-12-18T10:00:00").getStatus());
        // The ISO timestamp string is parsed into a LocalDateTime to the minute.
        assertEquals(LocalDateTime.of(2026, 12, 18, 10, 0), GatewayResource.lastDlr.getTimestamp().getDateTime());
        assertEquals(DeliveryStatus.DELIVERED, GatewayResource.lastDlr.getDeliveryStatus());
        assertEquals(Integer.valueOf(2), GatewayResource.lastDlr.getAttempt());
        assertEquals(Integer.valueOf(11), GatewayResource.lastDlr.getRequestId());

        GatewayResource.dlrAnswer = new TorderexResponseDlr("Přijato");
        Response res = dlr("2026-12-18T10:00:00");
        assertEquals(200, res.getStatus());
        // A custom text answer comes back as a 200 body with diacritics stripped.
        assertEquals("Prijato", res.readEntity(String.class));

        // A timestamp that is not in ISO form is expected to give 404.
        assertEquals(404, dlr("18.12.2026 10:00").getStatus());
    }
}
