/*
 * Checks the core JPA entities against the shared test database. Each test runs its steps inside
 * inTransaction, builds partners, gateways, rules, shortcodes, operators, widgets and price lists
 * with the static TestDatabase helpers, and then asserts lifecycle defaults, validation results
 * and the output of the named JPQL and native queries. Tests flush before querying so that native
 * SQL sees pending inserts, and they clear the persistence context so that later reads come from
 * the database rather than from cached instances. The shortcode order-code and invoice-settings
 * checks use plain objects, and the gateway check only loads rows.
 */
package cz.torderex.jozin2.modules.core.entities;

import cz.torderex.jozin2.enums.CountryEnum;
import cz.torderex.jozin2.modules.core.entities.price.PriceListEntity;
import cz.torderex.jozin2.modules.core.entities.price.PriceListItemEntity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.validation.ConstraintViolationException;

import org.junit.Test;

import static cz.torderex.jozin2.modules.TestDatabase.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CoreEntitiesTest {

    @Test
    public void partnerIsStoredWithDefaultsAndFoundByQueries() {
        // The lambda returns null because inTransaction hands back the lambda's result, and this
        // test has no use for it.
        inTransaction(em -> {
            BasePartnerEntity p = new BasePartnerEntity();
            p.setEmail("anna@example.com");
            p.setLastName("Novakova");
            // The transient address is captured before persist so that the assertNotSame below can
            // show persisting puts a different address object in its place.
            AddressEntity placeholder = p.getTransientAddressEntity();
            p.getTransientFaAddressEntity().setStreet("Dlouha");
            // The asserts after persist expect the login to be copied from the email, a creation
            // date to be set, a fresh transient address and the invoicing address street to be
            // kept.
            em.persist(p);

            assertEquals("anna@example.com", p.getLogin());
            assertNotNull(p.getDateCreated());
            assertNotSame(placeholder, p.getTransientAddressEntity());
            assertEquals("Dlouha", p.getTransientFaAddressEntity().getStreet());
            // Flushing is required before the native queries, because they read the tables
            // directly and would miss an insert that is still pending.
            em.flush();

            assertEquals(p, em.createNamedQuery("BasePartnerEntity.findByLogin", BasePartnerEntity.class)
                    .setParameter("login", "anna@example.com").getSingleResult());
            // The mask is lower case and covers only part of the last name, so the single expected
            // hit shows the native search matches substrings regardless of case.
            assertEquals(Collections.singletonList(p), em.createNamedQuery("BasePartnerEntity.native.findByMask")
                    .setParameter("mask", "novak").getResultList());
            // The native count arrives as BigInteger, the type the driver returns for a SQL count,
            // so the comparison has to use BigInteger.ONE and not an Integer.
            assertEquals(BigInteger.ONE, em.createNamedQuery("BasePartnerEntity.native.findByMaskCount")
                    .setParameter("mask", "novak").getSingleResult());
            return null;
        });
    }

    @Test
    public void partnerWithoutLoginAndEmailIsRejected() {
        try {
            inTransaction(em -> {
                // The partner has neither an email nor a login, so the flush fails bean validation
                // and the exception escapes inTransaction to the catch below.
                em.persist(new BasePartnerEntity());
                em.flush();
                return null;
            });
            fail("a partner with neither login nor email was stored");
        } catch (ConstraintViolationException e) {
            // Only the first element of the violation set is read, so this check relies on login
            // being the only violation reported.
            assertEquals("login", e.getConstraintViolations().iterator().next().getPropertyPath().toString());
        }
    }

    @Test
    public void ruleTakesItsKeywordAndMatchesSmsThroughCrossTables() {
        inTransaction(em -> {
            BasePartnerEntity partner = partner(em, "rule@example.com");
            GatewayEntity gateway = gateway(em, "Rules");
            ShortcodeEntity shortcode = shortcode(em, "90333", CountryEnum.CZ);
            SmsOperatorEntity operator = operator(em, "TM_CZ", CountryEnum.CZ);
            KeywordEntity master = new KeywordEntity();
            master.setKeyword("abc");
            KeywordEntity keyword = new KeywordEntity();
            keyword.setKeyword(" def ");
            keyword.setMasterKeywordEntityId(master);
            // The rule is created with a null id, a start-anchored pattern, the processor name
            // that the processor query later filters on, and a true flag.
            RuleEntity rule = new RuleEntity(null, "^ABC DEF", "processor", true);
            rule.setTransientKeywordEntity(keyword);
            rule.setKeywordEntityId(2);
            rule.setPartnerId(partner.getId());
            rule.setGatewayEntityId(gateway.getId());
            em.persist(rule);
            // persist builds the keyword string from the transient keyword and its master; the
            // test expects the upper-cased pair with two spaces between them.
            assertEquals("ABC  DEF", rule.getStrKeyword());

            // The links to the shortcode and operator are written by native updates that bypass
            // the persistence context, and only native queries read them back.
            em.createNamedQuery("Rule.native.addShortcode").setParameter("ruleId", rule.getId()).setParameter("shortcodeId", shortcode.getId()).executeUpdate();
            em.createNamedQuery("Rule.native.addOperator").setParameter("smsOperatorId", operator.getId()).setParameter("ruleId", rule.getId()).executeUpdate();

            // The SMS "abc def 123" is expected to match the pattern "^ABC DEF", so the native
            // lookup compares without regard to case, while "xyz" finds nothing.
            assertEquals(Collections.singletonList(rule), em.createNamedQuery("RuleEntity.native.findRuleBySMSAndOperatorIDAndShortcodeID")
                    .setParameter("shortcodeID", shortcode.getId()).setParameter("smsoperatorID", operator.getId())
                    .setParameter("sms", "abc def 123").getResultList());
            assertTrue(em.createNamedQuery("RuleEntity.native.findRuleBySMSAndOperatorIDAndShortcodeID")
                    .setParameter("shortcodeID", shortcode.getId()).setParameter("smsoperatorID", operator.getId())
                    .setParameter("sms", "xyz").getResultList().isEmpty());
            // Native queries take the country as the plain string "CZ", whereas the JPQL country
            // query in a later test takes the CountryEnum value.
            assertEquals(Collections.singletonList(rule), em.createNamedQuery("Rule.native.findForCountryAndGateway")
                    .setParameter("gatewayID", gateway.getId()).setParameter("countryCode", "CZ").getResultList());
            assertEquals(Collections.singletonList(gateway), em.createNamedQuery("GatewayEntity.findForPartner")
                    .setParameter("password", "secret").setParameter("partnerID", partner.getId()).getResultList());
            assertEquals(Collections.singletonList(shortcode), em.createNamedQuery("ShortcodeEntity.native.findAllByRuleID")
                    .setParameter("ruleID", rule.getId()).getResultList());

            // Dropping the shortcodes deletes the rule's cross-table rows, so the same shortcode
            // lookup that returned one row now returns an empty list.
            em.createNamedQuery("Rule.native.dropShortcodes").setParameter("ruleId", rule.getId()).executeUpdate();
            assertTrue(em.createNamedQuery("ShortcodeEntity.native.findAllByRuleID").setParameter("ruleID", rule.getId()).getResultList().isEmpty());

            // the gateway is read afresh from the query's columns
            em.clear();
            assertEquals(Collections.singletonList(gateway), em.createNamedQuery("GatewayEntity.findForPartnerByProcessors")
                    .setParameter("password", "secret").setParameter("partnerID", partner.getId())
                    .setParameter("processorList", Collections.singletonList("processor")).getResultList());
            return null;
        });
    }

    @Test
    public void ruleWithoutKeywordIsNotStored() {
        try {
            inTransaction(em -> {
                // No transient keyword is set and there is no flush, so the expected message shows
                // the check fires during persist and surfaces as a plain RuntimeException.
                em.persist(new RuleEntity());
                return null;
            });
            fail("a rule without its keyword was stored");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Transient Keyword Entity is required"));
        }
    }

    @Test
    public void shortcodeOrderCodeDependsOnCountryAndLength() {
        // This check needs no database, because the order code is computed on the entity alone.
        ShortcodeEntity s = new ShortcodeEntity();
        s.setShortcode("90333123");
        s.setCountryCode(CountryEnum.CZ);
        // Worked example: for the eight-digit shortcode the test expects CZ to keep the first five
        // digits and SK the first four, while PL keeps all eight.
        assertEquals("90333", s.getOrderShortcode());
        s.setCountryCode(CountryEnum.SK);
        assertEquals("9033", s.getOrderShortcode());
        s.setCountryCode(CountryEnum.PL);
        assertEquals("90333123", s.getOrderShortcode());
        // A seven-digit shortcode stays whole even under CZ, so the shortening depends on the
        // length as well as the country.
        s.setShortcode("9033312");
        s.setCountryCode(CountryEnum.CZ);
        assertEquals("9033312", s.getOrderShortcode());
    }

    @Test
    public void shortcodesOperatorsWidgetsAndPricesAreQueried() {
        inTransaction(em -> {
            ShortcodeEntity tagged = shortcode(em, "90211", CountryEnum.SK);
            // The tags are changed on entities the helper returned, and the flush before the
            // queries writes those changes out.
            tagged.setTags(new HashSet<>(Arrays.asList("public", "goods")));
            ShortcodeEntity other = shortcode(em, "90212", CountryEnum.SK);
            other.setTags(new HashSet<>(Collections.singletonList("public")));
            SmsOperatorEntity operator = operator(em, "OR_SK", CountryEnum.SK);
            em.flush();

            // Both the tag list and its size are passed, so only a shortcode carrying every listed
            // tag matches, and the one tagged only "public" is left out; the size is given as a
            // long to match a JPQL count.
            assertEquals(Collections.singletonList(tagged), em.createNamedQuery("ShortcodeEntity.findByAllTags")
                    .setParameter("tags", Arrays.asList("public", "goods")).setParameter("tagsCount", 2L).getResultList());
            assertEquals(Collections.singletonList(operator), em.createNamedQuery("SmsOperatorEntity.findAllByCountry")
                    .setParameter("countryCode", "SK").getResultList());
            assertEquals(CountryEnum.SK, em.createNamedQuery("CountryEntity.findByCountryCode", CountryEntity.class)
                    .setParameter("countryCode", CountryEnum.SK).getSingleResult().getCountryCode());

            WidgetEntity widget = new WidgetEntity();
            widget.setCountryCode(CountryEnum.SK);
            // The partner and rule ids are bare numbers, and the finder below filters on exactly
            // these values.
            widget.setBasePartnerEntityId(5);
            widget.setRuleEntityId(6);
            widget.setShortcodeEntityList(Arrays.asList(tagged, other));
            em.persist(widget);
            em.flush();
            // Clearing makes the finder load a fresh widget, so its two shortcodes come from the
            // join table and not from the list set above.
            em.clear();
            List<WidgetEntity> widgets = em.createNamedQuery("WidgetEntity.findByPartnerRuleCountry", WidgetEntity.class)
                    .setParameter("partnerId", 5).setParameter("ruleId", 6).setParameter("country", CountryEnum.SK).getResultList();
            assertEquals(2, widgets.get(0).getShortcodeEntityList().size());

            PriceListEntity priceList = new PriceListEntity();
            em.persist(priceList);
            // tagged appears twice, so three price list items point at only two shortcodes.
            for (ShortcodeEntity s : Arrays.asList(tagged, tagged, other)) {
                PriceListItemEntity item = new PriceListItemEntity();
                item.setPriceListEntity(priceList);
                // After the clear the earlier shortcode and operator instances are detached, so
                // each item is given a managed copy loaded by em.find.
                item.setShortcode(em.find(ShortcodeEntity.class, s.getId()));
                item.setOperator(em.find(SmsOperatorEntity.class, operator.getId()));
                item.setPriceIn(new BigDecimal("12.5"));
                item.setDateCreated(new Date());
                em.persist(item);
            }
            List<?> shortcodes = em.createNamedQuery("PriceListItem.getAllDistinctShortcodes")
                    .setParameter("priceListId", priceList.getId()).getResultList();
            // The distinct query collapses the duplicate and returns each shortcode once, in the
            // order tagged then other.
            assertEquals(Arrays.asList(tagged, other), shortcodes);

            // removing a widget keeps the shortcodes that the price list items share
            em.remove(widgets.get(0));
            em.flush();
            // The shortcode still exists after the widget removal is flushed, even though the
            // widget listed it.
            assertNotNull(em.find(ShortcodeEntity.class, tagged.getId()));
            return null;
        });
    }

    @Test
    public void gatewaysAndOperatorsCompareByTheirIds() {
        // Each inTransaction call returns its lambda's value, so the id and both gateways come
        // from three separate transactions.
        Integer gatewayId = inTransaction(em -> gateway(em, "Twice").getId());
        GatewayEntity first = inTransaction(em -> em.find(GatewayEntity.class, gatewayId));
        GatewayEntity second = inTransaction(em -> em.find(GatewayEntity.class, gatewayId));
        // The set keeps a single element, so the two separately loaded gateways are equal and have
        // matching hash codes.
        assertEquals(1, new HashSet<>(Arrays.asList(first, second)).size());

        // not saved yet: equal only to itself
        assertNotEquals(new GatewayEntity(), first);
        SmsOperatorEntity operator = new SmsOperatorEntity();
        // Two unsaved operators, neither with an id, are unequal, yet an operator is still found
        // in a set that holds it.
        assertNotEquals(operator, new SmsOperatorEntity());
        assertTrue(new HashSet<>(Collections.singleton(operator)).contains(operator));
    }

    @Test
    public void invoiceSettingsStoreAnEmptyIcAsMissing() {
        InvoiceSettingsEntity settings = new InvoiceSettingsEntity();
        // A fresh settings object counts as empty, and setting even blank strings makes it
        // non-empty.
        assertTrue(settings.isEmptyObject());
        settings.setIc("");
        settings.setDic("");
        assertFalse(settings.isEmptyObject());
        inTransaction(em -> {
            // The asserts after the transaction run on this same instance: persist turns the empty
            // IC into null, keeps the empty DIC as it is and sets the creation date.
            em.persist(settings);
            return null;
        });
        assertNull(settings.getIc());
        assertEquals("", settings.getDic());
        assertNotNull(settings.getDateCreated());
    }
}
