/*
 * Gives all tests one lazily built EntityManagerFactory, whose first creation drops and recreates
 * the schema from the two SQL scripts. Data therefore lives for the whole test run, not per test.
 * inTransaction wraps work in a committed transaction on a manager of its own. The fixture methods
 * persist minimal rows through the manager they are given, inside the caller's transaction.
 */
package cz.torderex.jozin2.modules;

import cz.torderex.jozin2.enums.CountryEnum;
import cz.torderex.jozin2.modules.core.entities.BasePartnerEntity;
import cz.torderex.jozin2.modules.core.entities.CountryEntity;
import cz.torderex.jozin2.modules.core.entities.GatewayEntity;
import cz.torderex.jozin2.modules.core.entities.KeywordEntity;
import cz.torderex.jozin2.modules.core.entities.RuleEntity;
import cz.torderex.jozin2.modules.core.entities.ShortcodeEntity;
import cz.torderex.jozin2.modules.core.entities.SmsOperatorEntity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * The jozin2 persistence unit on a fresh schema. Connection settings come from the system
 * properties jozin2.db.url, jozin2.db.user and jozin2.db.password, with localhost defaults.
 */
public final class TestDatabase {

    /**
     * Static, so the schema is recreated once per JVM and rows committed by earlier tests remain.
     */
    private static EntityManagerFactory factory;

    /**
     * Synchronized so two tests starting together cannot each build a factory and drop the schema
     * twice.
     */
    public static synchronized EntityManagerFactory factory() {
        if (factory == null) {
            Map<String, Object> p = new HashMap<>();
            p.put("javax.persistence.jdbc.url", System.getProperty("jozin2.db.url", "jdbc:postgresql://localhost:5432/jozin2"));
            p.put("javax.persistence.jdbc.user", System.getProperty("jozin2.db.user", "jozin2"));
            p.put("javax.persistence.jdbc.password", System.getProperty("jozin2.db.password", "jozin2"));
            p.put("javax.persistence.schema-generation.database.action", "drop-and-create");
            p.put("javax.persistence.schema-generation.drop-source", "script");
            p.put("javax.persistence.schema-generation.drop-script-source", "jozin2-drop.sql");
            p.put("javax.persistence.schema-generation.create-source", "script");
            p.put("javax.persistence.schema-generation.create-script-source", "jozin2-schema.sql");
            // A failing statement in either script stops factory creation instead of leaving a
            // partial schema.
            p.put("hibernate.hbm2ddl.halt_on_error", "true");
            factory = Persistence.createEntityManagerFactory("jozin2", p);
        }
        return factory;
    }

    /** Runs the work in one committed transaction, as a container-managed one would. */
    public static <T> T inTransaction(Function<EntityManager, T> work) {
        EntityManager em = factory().createEntityManager();
        try {
            em.getTransaction().begin();
            T result = work.apply(em);
            // If work or commit throws, the exception propagates, and finally rolls back whatever
            // is still active.
            em.getTransaction().commit();
            return result;
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            // Closed in every case, so the entities handed back are detached.
            em.close();
        }
    }

    // Fixtures: the smallest valid rows that the jobs build on.

    public static CountryEntity country(EntityManager em, CountryEnum code) {
        // Reuses an existing row, so calling country twice with one code inserts it only once.
        CountryEntity c = em.find(CountryEntity.class, code);
        if (c == null) {
            c = new CountryEntity();
            c.setCountryCode(code);
            // For SK the row gets i18n country.SK and ordinal 1, its position in CountryEnum.
            c.setI18n("country." + code);
            c.setOrdinal(code.ordinal());
            em.persist(c);
        }
        return c;
    }

    /**
     * Inserts a new partner on every call, without looking for an existing email.
     */
    public static BasePartnerEntity partner(EntityManager em, String email) {
        BasePartnerEntity p = new BasePartnerEntity();
        p.setEmail(email);
        p.setPassword("secret");
        em.persist(p);
        return p;
    }

    public static GatewayEntity gateway(EntityManager em, String title) {
        GatewayEntity g = new GatewayEntity();
        g.setTitle(title);
        g.setDescription(title + " gateway");
        g.setServiceUrl("http://localhost/" + title);
        em.persist(g);
        return g;
    }

    public static RuleEntity rule(EntityManager em, BasePartnerEntity partner, GatewayEntity gateway, String keyword) {
        KeywordEntity k = new KeywordEntity();
        k.setKeyword(keyword);
        // The pattern anchors the keyword at the start, so HELLO gives ^HELLO. The keyword entity
        // stays transient, and keywordEntityId is always 1.
        RuleEntity r = new RuleEntity(null, "^" + keyword, "processor", true);
        r.setTransientKeywordEntity(k);
        r.setKeywordEntityId(1);
        // The ids are read here, so partner and gateway should already be persisted.
        r.setPartnerId(partner.getId());
        r.setGatewayEntityId(gateway.getId());
        em.persist(r);
        return r;
    }

    public static ShortcodeEntity shortcode(EntityManager em, String shortcode, CountryEnum country) {
        ShortcodeEntity s = new ShortcodeEntity();
        s.setShortcode(shortcode);
        s.setCountryCode(country);
        s.setPrice(new BigDecimal("79.000"));
        em.persist(s);
        return s;
    }

    public static SmsOperatorEntity operator(EntityManager em, String legacyName, CountryEnum country) {
        SmsOperatorEntity o = new SmsOperatorEntity();
        o.setName(legacyName);
        o.setShortName(legacyName);
        o.setLegacyName(legacyName);
        // Goes through country, so the referenced country row exists before the operator does.
        o.setCountryEntityId(country(em, country).getCountryCode());
        o.setOrdinal(0);
        em.persist(o);
        return o;
    }

    /**
     * No instances; every member is static.
     */
    private TestDatabase() {
    }
}
