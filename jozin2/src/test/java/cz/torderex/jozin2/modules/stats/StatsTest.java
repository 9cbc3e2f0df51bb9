/*
 * Checks the statistics and clearing entities and their named queries. The currency and clearing
 * helpers supply the shared currency rows and unsaved monthly clearings. The tests cover item
 * price rows inserted by native SQL and read back through JPA, uninvoiced sums split by currency,
 * a monthly clearing generated from a daily price row, and clearing bonuses looked up by currency.
 * Amounts are compared with BigDecimal.compareTo because values read back from the database may
 * carry a different scale.
 */
package cz.torderex.jozin2.modules.stats;

import cz.torderex.jozin2.enums.CountryEnum;
import cz.torderex.jozin2.modules.Module;
import cz.torderex.jozin2.modules.core.entities.BasePartnerEntity;
import cz.torderex.jozin2.modules.core.entities.GatewayEntity;
import cz.torderex.jozin2.modules.core.entities.RuleEntity;
import cz.torderex.jozin2.modules.core.entities.ShortcodeEntity;
import cz.torderex.jozin2.modules.core.entities.SmsOperatorEntity;
import cz.torderex.jozin2.modules.core.entities.price.CurrencyEntity;
import cz.torderex.jozin2.modules.core.entities.price.PriceListItemEntity;
import cz.torderex.jozin2.modules.incoming_sms_processor.entities.IncomingSmsEntity;
import cz.torderex.jozin2.modules.stats.domain.DailyStatsEntity;
import cz.torderex.jozin2.modules.stats.domain.Invoice;
import cz.torderex.jozin2.modules.stats.domain.ItemPriceEntity;
import cz.torderex.jozin2.modules.stats.domain.MonthlyClearingBonusEntity;
import cz.torderex.jozin2.modules.stats.domain.PartnerMonthlyClearing;
import cz.torderex.jozin2.modules.stats.domain.PartnerMonthlyItemPriceEntity;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;

import org.junit.Test;

import static cz.torderex.jozin2.modules.TestDatabase.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class StatsTest {

    /**
     * A currency row is created only when find returns null, so tests sharing the database never
     * insert the same currency code twice.
     */
    private static CurrencyEntity currency(EntityManager em, String code) {
        CurrencyEntity c = em.find(CurrencyEntity.class, code);
        if (c == null) {
            c = new CurrencyEntity();
            c.setCode(code);
            em.persist(c);
        }
        return c;
    }

    /**
     * Builds an unsaved clearing dated now; amounts are parsed from strings so each BigDecimal
     * keeps exactly the written digits.
     */
    private static PartnerMonthlyClearing clearing(BasePartnerEntity partner, String currency, String commissionCzk, String commissionEur) {
        PartnerMonthlyClearing c = new PartnerMonthlyClearing();
        c.setPartner(partner);
        c.setForDate(new Date());
        c.setBaseCurrencyCode(currency);
        c.setCommissionCzk(new BigDecimal(commissionCzk));
        c.setCommissionEur(new BigDecimal(commissionEur));
        return c;
    }

    @Test
    public void itemPricesAreRecordedAndSummedUp() {
        inTransaction(em -> {
            BasePartnerEntity partner = partner(em, "stats@example.com");
            GatewayEntity gateway = gateway(em, "Stats");
            RuleEntity rule = rule(em, partner, gateway, "STAT");
            ShortcodeEntity shortcode = shortcode(em, "90444", CountryEnum.CZ);
            SmsOperatorEntity operator = operator(em, "VF_CZ", CountryEnum.CZ);
            // The incoming SMS gets only the fields that are set here, since it is needed just as
            // a row for the item price to reference.
            IncomingSmsEntity sms = new IncomingSmsEntity();
            sms.setPhoneNumber("420777123456");
            sms.setStrShortcode("90444");
            sms.setStrOperator("VF_CZ");
            sms.setOriginId(1);
            sms.setMessage("STAT");
            em.persist(sms);
            // The price list item gets only a creation date, because it serves only as a
            // referenced row for the item price.
            PriceListItemEntity item = new PriceListItemEntity();
            item.setDateCreated(new Date());
            em.persist(item);
            currency(em, "CZK");
            // The flush writes every referenced row before the native insert, which refers to them
            // by id.
            em.flush();

            // The item price row is written by native SQL with one named parameter per column, and
            // the dates are passed as java.sql types so they bind as date and timestamp.
            em.createNamedQuery("ItemPrice.createItemIncoming")
                    .setParameter("base_partner_id", partner.getId()).setParameter("gateway_id", gateway.getId())
                    .setParameter("module", Module.SMSPAYMENT.name()).setParameter("incoming_sms_id", sms.getId())
                    .setParameter("price_list_item_id", item.getId()).setParameter("shortcode_id", shortcode.getId())
                    .setParameter("operator_id", operator.getId()).setParameter("rule_id", rule.getId())
                    .setParameter("for_date", new java.sql.Date(System.currentTimeMillis())).setParameter("base_currency", "CZK")
                    .setParameter("country_code", "CZ").setParameter("sms_count", 1).setParameter("sms_count_pay", 1)
                    .setParameter("sales", new BigDecimal("79")).setParameter("commission_czk", new BigDecimal("40"))
                    .setParameter("commission_eur", new BigDecimal("1.5")).setParameter("lane", new BigDecimal("26.5"))
                    .setParameter("lane_date", new java.sql.Date(System.currentTimeMillis()))
                    .setParameter("date_created", new java.sql.Timestamp(System.currentTimeMillis()))
                    .executeUpdate();
            // Read back through JPA, the row's currency code and incoming SMS id resolve to
            // entities.
            List<ItemPriceEntity> prices = em.createNamedQuery("ItemPrice.findAll", ItemPriceEntity.class).getResultList();
            assertEquals(1, prices.size());
            assertEquals("CZK", prices.get(0).getCurrencyEntity().getCode());
            assertEquals(sms.getId(), prices.get(0).getIncomingSmsEntity().getId());
            // compareTo is used instead of equals because BigDecimal.equals also compares scale,
            // so a value of 40.00 read back would fail against 40.
            assertEquals(0, new BigDecimal("40").compareTo(prices.get(0).getCommissionCzk()));

            PartnerMonthlyItemPriceEntity monthly = new PartnerMonthlyItemPriceEntity();
            monthly.setBasePartnerEntity(partner);
            monthly.setGatewayEntity(gateway);
            monthly.setModule(Module.SMSPAYMENT);
            monthly.setRuleEntity(rule);
            monthly.setShortcodeEntity(shortcode);
            monthly.setSmsOperatorEntity(operator);
            monthly.setForDate(new Date());
            monthly.setSmsCount(1);
            monthly.setSmsCountPay(1);
            monthly.setSales(BigDecimal.TEN);
            monthly.setCommissionCzk(BigDecimal.ONE);
            monthly.setCommissionEur(BigDecimal.ONE);
            monthly.setDateCreated(new Date());
            em.persist(monthly);
            // A JPQL count comes back as a Long, hence the 1L.
            assertEquals(1L, em.createNamedQuery("PartnerMonthlyItemPrice.getCountAll").getSingleResult());

            DailyStatsEntity daily = new DailyStatsEntity();
            daily.setCountry(CountryEnum.CZ);
            daily.setForDate(new Date());
            daily.setOperatorID(operator.getId());
            daily.setShortcodeID(shortcode.getId());
            daily.setPartnerID(partner.getId());
            daily.setRuleID(rule.getId());
            daily.setSmsCount(3);
            em.persist(daily);
            em.flush();
            // Clearing after the flush makes the find below read the stored SMS count from the
            // database rather than returning the cached instance.
            em.clear();
            assertEquals(Integer.valueOf(3), em.find(DailyStatsEntity.class, daily.getId()).getSmsCount());

            // removing price rows keeps the partner that they share
            em.remove(em.find(ItemPriceEntity.class, prices.get(0).getId()));
            em.remove(em.find(PartnerMonthlyItemPriceEntity.class, monthly.getId()));
            em.flush();
            // The partner is still found after both price rows are removed and flushed.
            assertNotNull(em.find(BasePartnerEntity.class, partner.getId()));
            return null;
        });
    }

    @Test
    public void monthlyClearingSumsByCurrencyAndInvoice() {
        inTransaction(em -> {
            BasePartnerEntity partner = partner(em, "clearing@example.com");
            currency(em, "CZK");
            currency(em, "EUR");
            // Three clearings: uninvoiced CZK with 100 and 4, uninvoiced EUR with 50 and 2, and
            // invoiced CZK with 7 and 0.3.
            PartnerMonthlyClearing czk = clearing(partner, "CZK", "100", "4");
            PartnerMonthlyClearing eur = clearing(partner, "EUR", "50", "2");
            PartnerMonthlyClearing invoiced = clearing(partner, "CZK", "7", "0.3");
            Invoice invoice = new Invoice();
            em.persist(invoice);
            invoiced.setInvoice(invoice);
            invoiced.setDateInvoicedOut(new Date());
            em.persist(czk);
            em.persist(eur);
            em.persist(invoiced);
            em.flush();

            // Only the uninvoiced CZK clearing is returned; the invoiced CZK row and the EUR row
            // are left out.
            assertEquals(Collections.singletonList(czk), em.createNamedQuery("PartnerMonthlyClearing.findAllUninvoicedCzkByPartnerId")
                    .setParameter("partnerId", partner.getId()).getResultList());
            // The expected sum of 100 leaves out both the invoiced 7 and the EUR row's CZK
            // commission of 50, so the sum covers only uninvoiced CZK-based rows.
            assertEquals(0, new BigDecimal("100").compareTo((BigDecimal) em.createNamedQuery("PartnerMonthlyClearing.getUninvoicedSumCommissionCzkByPartnerId")
                    .setParameter("partnerId", partner.getId()).getSingleResult()));
            // The expected sum of 6 is 4 plus 2, so this EUR sum takes uninvoiced rows of both
            // currencies and leaves out only the invoiced 0.3.
            assertEquals(0, new BigDecimal("6").compareTo((BigDecimal) em.createNamedQuery("PartnerMonthlyClearing.getUninvoicedSumCommissionInEURByPartnerId")
                    .setParameter("partnerId", partner.getId()).getSingleResult()));
            assertEquals(Collections.singletonList(invoiced), em.createNamedQuery("PartnerMonthlyClearing.findAllByInvoiceId")
                    .setParameter("invoiceId", invoice.getId()).getResultList());
            // For a partner id with no rows the query returns null, which is what SQL SUM gives
            // over no rows.
            assertNull(em.createNamedQuery("PartnerMonthlyClearing.getUninvoicedSumCommissionEurByPartnerId")
                    .setParameter("partnerId", -1).getSingleResult());
            return null;
        });
    }

    @Test
    public void monthlyClearingIsCreatedFromDailyPrices() {
        inTransaction(em -> {
            BasePartnerEntity partner = partner(em, "daily@example.com");
            currency(em, "CZK");
            em.flush();
            // The daily price row is inserted with native SQL and forms the input that the
            // clearing query aggregates.
            em.createNativeQuery("INSERT INTO stats.partner_daily_item_price (base_partner_id, for_date, base_currency, sales, commission_czk, commission_eur) VALUES (?1, ?2, ?3, ?4, ?5, ?6)")
                    .setParameter(1, partner.getId()).setParameter(2, java.sql.Date.valueOf("2026-11-17")).setParameter(3, "CZK")
                    .setParameter(4, new BigDecimal("79")).setParameter(5, new BigDecimal("40")).setParameter(6, new BigDecimal("1.5"))
                    .executeUpdate();

            // the caller fills in the #name placeholders; here they become typed parameters
            String createClearing = em.createNamedQuery("PartnerMonthlyClearing.createClearing").unwrap(org.hibernate.query.Query.class).getQueryString();
            // Worked rewrite: "#dateFrom" becomes "CAST(:dateFrom AS date)" and "#dph" becomes
            // ":dph", so every placeholder is bound as a named parameter, and the single daily row
            // yields one inserted clearing.
            assertEquals(1, em.createNativeQuery(createClearing.replaceAll("#(date\\w+)", "CAST(:$1 AS date)").replace('#', ':'))
                    .setParameter("dateFrom", java.sql.Date.valueOf("2026-11-01")).setParameter("dateTo", java.sql.Date.valueOf("2026-12-01"))
                    .setParameter("twomonthsgoldlimitczk", new BigDecimal("5000")).setParameter("dph", new BigDecimal("21"))
                    .executeUpdate());
            PartnerMonthlyClearing clearing = em.createNamedQuery("PartnerMonthlyClearing.findAllByPartnerId", PartnerMonthlyClearing.class)
                    .setParameter("partnerId", partner.getId()).getSingleResult();
            // The clearing is dated at the start of the given range, not on the day of the daily
            // row.
            assertEquals("2026-11-01", clearing.getForDate().toString());
            assertEquals(0, new BigDecimal("40").compareTo(clearing.getCommissionCzk()));
            // The dph value is taken from the parameter passed to the query.
            assertEquals(0, new BigDecimal("21").compareTo(clearing.getDph()));
            // No gold bonus is expected when the sales of 79 stay under the limit of 5000 passed
            // to the query.
            assertNull(clearing.getGoldBonus());
            assertNotNull(clearing.getDateCreated());
            return null;
        });
    }

    @Test
    public void clearingBonusesAreFoundByCurrency() {
        inTransaction(em -> {
            // Both bonuses share a clearing number, but one has only a CZK amount and the other
            // only a EUR amount, and each currency query is expected to return just its own row.
            MonthlyClearingBonusEntity czk = new MonthlyClearingBonusEntity();
            czk.setClearingNumber("2026-11");
            czk.setDescription("gold");
            czk.setBonusCZK(new BigDecimal("500"));
            em.persist(czk);
            MonthlyClearingBonusEntity eur = new MonthlyClearingBonusEntity();
            eur.setClearingNumber("2026-11");
            eur.setDescription("gold");
            eur.setBonusEUR(new BigDecimal("20"));
            em.persist(eur);

            assertEquals(Collections.singletonList(czk), em.createNamedQuery("MonthlyClearingBonusEntity.findByClearingNumberCzk")
                    .setParameter("clearingNumber", "2026-11").getResultList());
            assertEquals(Collections.singletonList(eur), em.createNamedQuery("MonthlyClearingBonusEntity.findByClearingNumberEur")
                    .setParameter("clearingNumber", "2026-11").getResultList());
            return null;
        });
    }
}
