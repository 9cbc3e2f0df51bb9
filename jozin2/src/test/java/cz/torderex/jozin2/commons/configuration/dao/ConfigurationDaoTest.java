/*
 * Tests ConfigurationDao on one entity manager. write opens and closes a transaction around each
 * DAO write, the way a container-managed transaction would. One test walks a row through save,
 * both findByKey forms, loadAll, update and both delete forms. The other checks that writes
 * breaking the key's constraints, or aimed at a missing row, answer null or false.
 */
package cz.torderex.jozin2.commons.configuration.dao;

import cz.torderex.jozin2.commons.configuration.ConfigurationKey;
import cz.torderex.jozin2.modules.TestDatabase;
import cz.torderex.jozin2.modules.core.entities.ConfigurationEntity;

import java.util.function.Supplier;

import javax.persistence.EntityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ConfigurationDaoTest {

    private EntityManager em;
    private ConfigurationDao dao;

    static ConfigurationEntity entity(String key, String value, Long maxCacheAge) {
        ConfigurationEntity e = new ConfigurationEntity();
        e.setKey(key);
        e.setValue(value);
        e.setMaxCacheAge(maxCacheAge);
        return e;
    }

    /** The DAO's write inside a transaction, rolled back when it failed, as a container would. */
    private <T> T write(Supplier<T> call) {
        em.getTransaction().begin();
        T result = call.get();
        // A failed write can leave the transaction marked rollback-only, and commit would then
        // throw. So it is rolled back instead, letting the DAO's own answer reach the assertion.
        if (em.getTransaction().getRollbackOnly()) {
            em.getTransaction().rollback();
        } else {
            em.getTransaction().commit();
        }
        // Detaches everything, so later reads hit the database and entities from earlier calls,
        // such as found below, are detached.
        em.clear();
        return result;
    }

    @Before
    public void setUp() {
        em = TestDatabase.factory().createEntityManager();
        dao = new ConfigurationDao();
        // Set directly, since the test lives in the DAO's package.
        dao.manager = em;
    }

    @After
    public void tearDown() {
        em.close();
    }

    @Test
    public void rowsAreSavedFoundUpdatedAndDeleted() {
        ConfigurationEntity saved = write(() -> dao.save(entity(ConfigurationKey.EMAIL_SYSTEM_FROM.getValue(), "gate@example.com", 60000L)));
        assertNotNull(saved.getId());

        ConfigurationEntity found = dao.findByKey(ConfigurationKey.EMAIL_SYSTEM_FROM).get();
        assertEquals("gate@example.com", found.getValue());
        assertEquals(Long.valueOf(60000L), found.getMaxCacheAge());
        assertTrue(dao.loadAll().stream().anyMatch(c -> c.getId().equals(saved.getId())));

        found.setValue("noreply@example.com");
        assertTrue(write(() -> dao.update(found)));
        // The string key here names the same row that the enum key EMAIL_SYSTEM_FROM named above.
        assertEquals("noreply@example.com", dao.findByKey("email.system.from").get().getValue());

        // found was loaded in an earlier call and is detached now
        assertTrue(write(() -> dao.delete(found)));
        assertFalse(dao.findByKey("email.system.from").isPresent());

        write(() -> dao.save(entity("dao.bulk", "1", null)));
        assertTrue(write(() -> dao.delete("dao.bulk")));
        // The row is already gone, so the second bulk delete answers false.
        assertFalse(write(() -> dao.delete("dao.bulk")));
    }

    @Test
    public void failedWritesAnswerNullOrFalse() {
        ConfigurationEntity first = write(() -> dao.save(entity("dao.unique", "1", null)));
        // Same key as first, so the unique constraint makes save answer null.
        assertNull(write(() -> dao.save(entity("dao.unique", "2", null))));
        // A null key breaks @NotNull, which also answers null.
        assertNull(write(() -> dao.save(entity(null, "no key", null))));

        write(() -> dao.save(entity("dao.other", "3", null)));
        ConfigurationEntity clash = dao.findByKey("dao.other").get();
        clash.setKey("dao.unique");
        // Renaming onto an existing key makes the update fail.
        assertFalse(write(() -> dao.update(clash)));

        // an entity whose row is gone cannot be removed
        write(() -> dao.delete("dao.unique"));
        assertFalse(write(() -> dao.delete(first)));
    }
}
