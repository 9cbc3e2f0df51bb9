/*
 * Exercises ConfigurationBean against the test database. put writes each row in a committed
 * transaction of its own, while the bean reads through a DAO bound to the long-lived em. The
 * assertions therefore show whether the bean served a cached or a fresh value. The DAO must be
 * injected before postConstruct runs, as the container would do it.
 */
package cz.torderex.jozin2.commons.configuration.bean;

import cz.torderex.jozin2.commons.configuration.ConfigurationKey;
import cz.torderex.jozin2.commons.configuration.dao.ConfigurationDao;
import cz.torderex.jozin2.modules.TestDatabase;
import cz.torderex.jozin2.modules.core.entities.ConfigurationEntity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.persistence.EntityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ConfigurationBeanTest {

    private EntityManager em;
    private ConfigurationBean bean;

    /** Sets a field the way the container injects it. */
    private static void inject(Object target, Class<?> owner, String field, Object value) {
        // getDeclaredField searches only the owner class, so an inherited field needs its
        // declaring class passed as owner.
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ConfigurationDao dao(EntityManager manager) {
        ConfigurationDao dao = new ConfigurationDao();
        inject(dao, ConfigurationDao.class, "manager", manager);
        return dao;
    }

    /** Writes a row in a transaction of its own; the bean's next call sees a new persistence context. */
    private void put(String key, String value, Long maxCacheAge) {
        TestDatabase.inTransaction(manager -> {
            ConfigurationDao writer = dao(manager);
            // An existing row is changed in place, so writing a key twice updates it rather than
            // inserting a duplicate that the unique key would reject.
            ConfigurationEntity e = writer.findByKey(key).orElseGet(ConfigurationEntity::new);
            e.setKey(key);
            e.setValue(value);
            e.setMaxCacheAge(maxCacheAge);
            return e.getId() == null ? writer.save(e) : e;
        });
        // Without this, em could return the instance it loaded before, still holding the old
        // value.
        em.clear();
    }

    @Before
    public void setUp() {
        em = TestDatabase.factory().createEntityManager();
        bean = new ConfigurationBean();
        inject(bean, ConfigurationBean.class, "configurationDaoInterface", dao(em));
        bean.postConstruct();
    }

    @After
    public void tearDown() {
        em.close();
    }

    @Test
    public void typedLookups() {
        put(ConfigurationKey.INVOICE_SALES_LIMIT.getValue(), "1500", null);
        put("bean.enabled", "TRUE", null);
        put("bean.list", "a; b;;c;", null);
        put("bean.broken", "12x", null);

        assertEquals(Optional.of(1500), bean.getInteger(ConfigurationKey.INVOICE_SALES_LIMIT));
        assertEquals(Optional.of(true), bean.getBoolean("bean.enabled"));
        // Text other than true gives a present false, not empty; TRUE above shows that case is
        // ignored.
        assertEquals(Optional.of(false), bean.getBoolean("bean.list"));
        assertEquals(Optional.of("a; b;;c;"), bean.getString("bean.list"));
        // The text is split at semicolons and trimmed: a, b, the empty piece between ;; kept, c,
        // and nothing for the trailing ;.
        assertEquals(Arrays.asList("a", "b", "", "c"), bean.getStringList("bean.list"));

        // An unparsable number answers empty, like a missing key, instead of throwing.
        assertEquals(Optional.empty(), bean.getInteger("bean.broken"));
        assertEquals(Optional.empty(), bean.getInteger("bean.missing"));
        assertEquals(Optional.empty(), bean.getBoolean(ConfigurationKey.REJECT_GATEWAY_COPY_TO_TORDEREX_ENABLED));
        assertEquals(Optional.empty(), bean.getString("bean.missing"));
        assertEquals(Collections.emptyList(), bean.getStringList(ConfigurationKey.REJECT_GATEWAY_COPY_TO_ADDRESS_LIST));
        assertFalse(bean.find("bean.missing").isPresent());
    }

    @Test
    public void cachedValuesExpireByTheirMaxCacheAge() throws InterruptedException {
        put("bean.forever", "1", null);
        put("bean.short", "1", 300L);
        assertEquals("1", bean.find("bean.forever").get().getValue());
        assertEquals("1", bean.find("bean.short").get().getValue());

        put("bean.forever", "2", null);
        put("bean.short", "2", 300L);
        // The database now holds 2 for both keys, but the cached 1 is still served.
        assertEquals("1", bean.find("bean.forever").get().getValue());
        assertEquals("1", bean.find("bean.short").get().getValue());
        // 400 ms exceeds only the 300 ms limit of bean.short.
        Thread.sleep(400);
        assertEquals("1", bean.find("bean.forever").get().getValue());
        assertEquals("2", bean.find("bean.short").get().getValue());

        // an expired row that is gone keeps its last cached value
        Thread.sleep(400);
        // bean.short has expired again, so the next find reads the database and finds no row.
        TestDatabase.inTransaction(manager -> dao(manager).delete("bean.short"));
        assertEquals("2", bean.find("bean.short").get().getValue());
    }

    @Test
    public void cacheIsClearedOnRequest() throws InterruptedException {
        put(ConfigurationKey.EMAIL_SYSTEM_FROM_ALIAS.getValue(), "Gateway", null);
        put("bean.other", "1", null);
        bean.find(ConfigurationKey.EMAIL_SYSTEM_FROM_ALIAS);
        bean.find("bean.other");
        put(ConfigurationKey.EMAIL_SYSTEM_FROM_ALIAS.getValue(), "Brana", null);
        put("bean.other", "2", null);

        // Drops only this key; bean.other keeps its cached 1.
        bean.clearCacheKey(ConfigurationKey.EMAIL_SYSTEM_FROM_ALIAS);
        assertEquals(Optional.of("Brana"), bean.getString(ConfigurationKey.EMAIL_SYSTEM_FROM_ALIAS));
        assertEquals(Optional.of("1"), bean.getString("bean.other"));

        Thread.sleep(20);
        bean.cleanCacheOlderThen(TimeUnit.MINUTES, 1);
        assertEquals(Optional.of("1"), bean.getString("bean.other"));
        // Both entries are over 10 ms old but under a minute old, so only this call makes
        // bean.other be reread as 2.
        bean.cleanCacheOlderThen(TimeUnit.MILLISECONDS, 10);
        assertEquals(Optional.of("2"), bean.getString("bean.other"));

        put("bean.other", "3", null);
        // Empties the whole cache, so the value just written is read.
        bean.clearCache();
        assertEquals(Optional.of("3"), bean.getString("bean.other"));
    }
}
