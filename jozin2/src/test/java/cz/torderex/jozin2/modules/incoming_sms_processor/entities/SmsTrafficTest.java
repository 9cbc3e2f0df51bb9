/*
 * Checks the incoming and outgoing SMS entities. The sms helper builds an IncomingSms domain
 * object with a fixed phone number, shortcode and operator, and the tests turn it into a stored
 * incoming SMS or into multipart cache rows. A third test persists an outgoing SMS that is already
 * due, and expects the ready-to-send query to return it until a bulk update marks it sent.
 */
package cz.torderex.jozin2.modules.incoming_sms_processor.entities;

import cz.torderex.jozin2.enums.CountryEnum;
import cz.torderex.jozin2.modules.core.entities.ShortcodeEntity;
import cz.torderex.jozin2.modules.core.entities.SmsOperatorEntity;
import cz.torderex.jozin2.modules.outgoing_sms_processor.entities.OutgoingSmsEntity;
import cz.torderex.jozin2.modules.outgoing_sms_processor.enums.SmsType;
import cz.torderex.jozin2.sms.domain.IncomingSms;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import static cz.torderex.jozin2.modules.TestDatabase.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SmsTrafficTest {

    /**
     * Every SMS built here claims to be one of two parts, and only the message, reference number
     * and part number vary.
     */
    private static IncomingSms sms(String message, String refNumber, int part) {
        IncomingSms sms = new IncomingSms();
        sms.setPhoneNumber("420777123456");
        sms.setMessage(message);
        sms.setShortcode("90333");
        sms.setOperator("TM_CZ");
        // The origin id is 700 plus the part number, so part 0 gives 700, which is the id the
        // lookup in the first test relies on.
        sms.setOrginID(700 + part);
        sms.setRefNumber(refNumber);
        sms.setCurrentPart(part);
        sms.setPartsCount(2);
        return sms;
    }

    @Test
    public void incomingSmsIsStoredWithItsNormalizedText() {
        // Part 0 with no reference number; the surrounding blanks and accented letters test the
        // normalization.
        IncomingSms sms = sms(" Příliš žluťoučký kůň ", null, 0);
        sms.setParentId(12);
        IncomingSmsEntity stored = inTransaction(em -> {
            IncomingSmsEntity e = IncomingSmsEntity.build(sms);
            em.persist(e);
            return e;
        });
        // The expected normalized text has its accents stripped, surrounding blanks removed and
        // letters upper-cased, while the original message is stored unchanged.
        assertEquals("PRILIS ZLUTOUCKY KUN", stored.getNormalizedMessage());
        assertNotNull(stored.getDateCreated());
        inTransaction(em -> {
            IncomingSmsEntity found = em.createNamedQuery("IncomingSmsEntity.findByOriginId", IncomingSmsEntity.class)
                    .setParameter("originId", 700).getSingleResult();
            assertEquals(" Příliš žluťoučký kůň ", found.getMessage());
            assertEquals("TM_CZ", found.getStrOperator());
            assertEquals(Integer.valueOf(12), found.getParentId());
            return null;
        });
    }

    @Test
    public void partsOfOneLongSmsShareTheirCacheKey() {
        MultipartSmsCacheEntity first = MultipartSmsCacheEntity.create(sms("first half", "55", 1));
        MultipartSmsCacheEntity second = MultipartSmsCacheEntity.create(sms("second half", "55", 2));
        // Worked key: phone number, shortcode, operator and reference number joined by colons. The
        // part number is not included, so both halves get the same key.
        assertEquals("420777123456:90333:TM_CZ:55", first.getKey());
        assertEquals(first.getKey(), second.getKey());
        assertEquals(Integer.valueOf(2), second.getCurrentIndex());
        assertEquals(Integer.valueOf(2), second.getMaxIndex());

        inTransaction(em -> {
            em.persist(first);
            em.persist(second);
            // The two rows receive different ids despite sharing a key, so the key is not the row
            // identity.
            assertNotEquals(first.getId(), second.getId());
            assertEquals(2, em.createNamedQuery("MultipartSmsCacheEntity.findAll").getResultList().size());
            // The update count of deleteAll equals the number of rows removed, here both cache
            // rows.
            assertEquals(2, em.createNamedQuery("MultipartSmsCacheEntity.deleteAll").executeUpdate());
            return null;
        });
    }

    @Test
    public void outgoingSmsIsSentOnceReady() {
        inTransaction(em -> {
            ShortcodeEntity shortcode = shortcode(em, "90777", CountryEnum.CZ);
            SmsOperatorEntity operator = operator(em, "O2_CZ", CountryEnum.CZ);
            OutgoingSmsEntity out = new OutgoingSmsEntity();
            out.setPhoneNumber("420777000111");
            out.setMessage("Thank you");
            out.setShortcode(shortcode);
            out.setSmsOperator(operator);
            // The ready time is one minute in the past, so the row is already due when the query
            // runs.
            out.setReadyToSend(new Date(System.currentTimeMillis() - 60000));
            em.persist(out);
            // The asserts below expect persist to fill in order 1, count 1 and the general message
            // type.
            assertEquals(Integer.valueOf(1), out.getOrd());
            assertEquals(Integer.valueOf(1), out.getCnt());
            assertEquals(SmsType.GENERAL_MESSAGE, out.getSmsType());

            assertEquals(Collections.singletonList(out), em.createNamedQuery("OutgoingSmsEntity.findReadyToSend").getResultList());
            assertEquals(1, em.createNamedQuery("OutgoingSmsEntity.markSent")
                    .setParameter("idlist", Collections.singletonList(out.getId())).executeUpdate());
            // markSent is a bulk update that leaves managed instances untouched, so the clear is
            // needed for the next query to see the sent state.
            em.clear();
            assertTrue(em.createNamedQuery("OutgoingSmsEntity.findReadyToSend").getResultList().isEmpty());
            return null;
        });
    }
}
