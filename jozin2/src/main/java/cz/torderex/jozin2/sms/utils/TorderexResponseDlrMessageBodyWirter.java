/*
 * Renders a non-sentinel TorderexResponseDlr as a plain-text body. The three status sentinels
 * produce no output, and any other value writes its normalized message with a Content-length
 * header.
 */
package cz.torderex.jozin2.sms.utils;

import cz.torderex.jozin2.sms.domain.TorderexResponseDlr;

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
public class TorderexResponseDlrMessageBodyWirter implements MessageBodyWriter<TorderexResponseDlr> {
    @Override
    public boolean isWriteable(Class<?> aClass, Type type, Annotation[] annotations, MediaType mediaType) {
        // Matches only the exact class and exactly text/plain. MediaType.equals also compares
        // parameters, so a media type that carries a charset is not matched.
        return  aClass == TorderexResponseDlr.class && mediaType.equals(MediaType.TEXT_PLAIN_TYPE);
    }

    @Override
    public long getSize(TorderexResponseDlr torderexResponseDlr, Class<?> aClass, Type type, Annotation[] annotations, MediaType mediaType) {
        return 0;
    }

    @Override
    public void writeTo(TorderexResponseDlr torderexResponseDlr, Class<?> aClass, Type type, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, Object> multivaluedMap, OutputStream outputStream) throws IOException, WebApplicationException {
        // SmsRestInterface already maps these sentinels to statuses with no body, so these returns
        // leave the stream untouched.
        if ( torderexResponseDlr.equals(TorderexResponseDlr.ERROR_PROCESSING) ) return;
        if ( torderexResponseDlr.equals(TorderexResponseDlr.SUCCESS_PROCESSING) ) return;
        if ( torderexResponseDlr.equals(TorderexResponseDlr.ACCESS_DENIED) ) return;

        PrintWriter writer = new PrintWriter(outputStream);
        StringBuilder sb = new StringBuilder(160);

        sb.append(StringUtils.normalize(torderexResponseDlr.getMessage(),false));

        // The header is set before anything is written to the stream, because headers can no
        // longer change once the body starts. Its value is the character count of the normalized
        // text.
        multivaluedMap.put("Content-length", Arrays.asList(String.valueOf(sb.length())));

        writer.write(sb.toString());
        writer.flush();
    }
}
