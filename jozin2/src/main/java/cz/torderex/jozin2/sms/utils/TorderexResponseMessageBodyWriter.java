/*
 * Renders a TorderexResponseSms as the plain-text reply body. The access-denied sentinel and
 * replies without text write nothing, and overlong text raises an error. Otherwise the normalized
 * text is written, followed by the payment code when one is present.
 */
package cz.torderex.jozin2.sms.utils;

import cz.torderex.jozin2.sms.domain.TorderexResponseSms;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;

import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

import net.torderex.string.StringUtils;

@Provider
@Produces(MediaType.TEXT_PLAIN)
public class TorderexResponseMessageBodyWriter implements MessageBodyWriter<TorderexResponseSms> {

    @Override
    public boolean isWriteable(Class<?> aClass, Type type, Annotation[] annotations, MediaType mediaType) {
        return  mediaType.equals(MediaType.TEXT_PLAIN_TYPE);
    }

    @Override
    public long getSize(TorderexResponseSms torderexResponseSms, Class<?> aClass, Type type, Annotation[] annotations, MediaType mediaType) {
        return 0;
    }

    @Override
    public void writeTo(TorderexResponseSms torderexResponseSms, Class<?> aClass, Type type, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, Object> multivaluedMap, OutputStream outputStream) throws IOException, WebApplicationException {
        if ( torderexResponseSms == null) throw new WebApplicationException("Nothing to render. Torderex Response Is NULL");
        if ( TorderexResponseSms.ACCESS_DENIED.equals(torderexResponseSms) ) return;

        // Null or empty text, which includes NO_RESPONSE, returns with an empty body. The
        // 154-character limit is checked on the text before normalization.
        if ( torderexResponseSms.getSmsText() != null && !torderexResponseSms.getSmsText().isEmpty()) {
            if ( torderexResponseSms.getSmsText().length() > 154 ) throw new WebApplicationException("Invalid SMS text: " + torderexResponseSms.getSmsText());
        }else{
            return;
        }

        PrintWriter writer = new PrintWriter(outputStream);
        StringBuilder sb = new StringBuilder(256);
        sb.append(StringUtils.normalize(torderexResponseSms.getSmsText(),false));
        // The payment code follows the normalized text after a semicolon, so a normalized text of
        // OK with code ABC gives OK;ABC and a Content-length of 6.
        torderexResponseSms.getPaymentCode().ifPresent(c -> sb.append(";").append(c));

        multivaluedMap.put("Content-length", Arrays.asList(String.valueOf(sb.length())));

        writer.write(sb.toString());
        // Flushing pushes the PrintWriter's buffered characters into the container's stream. The
        // writer is not closed, which leaves the stream to the container.
        writer.flush();

    }
}
