/*
 * Checks the subscription entities. One test covers the checksum computed over a detail's
 * messages. The other builds a subscription, its detail, an incoming SMS and an active subscriber,
 * then walks the subscriber through the native lock, batch assignment, lookup by lock and batch,
 * and unlock. Bulk native updates are each followed by a clear, so later reads see the database
 * state and not the stale managed instances.
 */
package cz.torderex.jozin2.modules.subscriptions;

import cz.torderex.jozin2.enums.CountryEnum;
import cz.torderex.jozin2.modules.incoming_sms_processor.entities.IncomingSmsEntity;
import cz.torderex.jozin2.modules.subscriptions.domain.CreateSubscriberSettingsEntity;
import cz.torderex.jozin2.modules.subscriptions.domain.SubscriberEntity;
import cz.torderex.jozin2.modules.subscriptions.domain.SubscriptionDetailEntity;
import cz.torderex.jozin2.modules.subscriptions.domain.SubscriptionEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import static cz.torderex.jozin2.modules.TestDatabase.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SubscriptionsTest {

    @Test
    public void messageChecksumCoversTheFiveMessages() {
        SubscriptionDetailEntity detail = new SubscriptionDetailEntity();
        detail.setStartMessage("Start");
        detail.setStopMessage("Stop");
        detail.setTerminateMessage("End");
        detail.setReactivateMessage("Pre");
        // MD5 of "Start" + "Stop" + "null" + "End" + "Pre"
        assertEquals("45ffcc346526e9c7f5ce79473876208e", detail.calculateMessageCheckSum());
        // The checksum is taken again so that each later change can be compared with it.
        String before = detail.calculateMessageCheckSum();
        detail.setNotifyUrl("http://localhost/notify");
        // Setting the notify URL leaves the checksum unchanged, so the URL is not part of the
        // hashed text.
        assertEquals(before, detail.calculateMessageCheckSum());
        detail.setConfirmMessage("Ok");
        // The confirm message was unset before and is now set, and the checksum changes, so it is
        // one of the hashed messages.
        assertNotEquals(before, detail.calculateMessageCheckSum());
    }

    @Test
    public void activeSubscribersAreLockedInBatchesAndUnlocked() {
        inTransaction(em -> {
            SubscriptionEntity subscription = new SubscriptionEntity();
            subscription.setCreateSubscriberSetting(new CreateSubscriberSettingsEntity());
            // The settings object is persisted before the subscription that refers to it.
            em.persist(subscription.getCreateSubscriberSetting());
            em.persist(subscription);
            SubscriptionDetailEntity detail = new SubscriptionDetailEntity();
            detail.setSubscriptionEntity(subscription);
            detail.setCountry(country(em, CountryEnum.CZ));
            detail.setRuleEntityId(1);
            detail.setPaymentLevel(shortcode(em, "90999", CountryEnum.CZ));
            em.persist(detail);
            IncomingSmsEntity sms = new IncomingSmsEntity();
            sms.setPhoneNumber("420777123456");
            sms.setStrShortcode("90999");
            sms.setStrOperator("TM_CZ");
            sms.setOriginId(1);
            em.persist(sms);
            SubscriberEntity subscriber = new SubscriberEntity();
            subscriber.setPhoneNumber("420777123456");
            subscriber.setInitSms("NEWS");
            subscriber.setLastOrderTimestamp(new Date());
            // With an activation date set, the subscriber is expected to be picked up by the lock
            // update below, as its count of 1 shows.
            subscriber.setActivated(new Date());
            subscriber.setSubscriptionDetailEntity(detail);
            subscriber.setOperator(operator(em, "TM_CZ", CountryEnum.CZ));
            subscriber.setIncomingQueue(sms);
            em.persist(subscriber);
            assertNotNull(subscriber.getDateCreated());
            em.flush();

            // markWithLock is a native bulk update that stamps lock 42 on the matching subscribers
            // and returns how many rows it changed.
            assertEquals(1, em.createNamedQuery("SubscriberEntity.native.markWithLock").setParameter("lock", 42L).executeUpdate());
            // The clear discards the stale managed subscriber so that find loads the row carrying
            // the new lock.
            em.clear();
            em.find(SubscriberEntity.class, subscriber.getId()).setBatchId("b1");
            // The batch id is written as an ordinary dirty update on the managed entity, and the
            // clear after the flush makes the finder load a fresh copy.
            em.flush();
            em.clear();
            SubscriberEntity locked = em.createNamedQuery("SubscriberEntity.findByLockAndBatch", SubscriberEntity.class)
                    .setParameter("lock", 42L).setParameter("batchId", "b1").getSingleResult();
            assertEquals(subscriber.getId(), locked.getId());
            // The loaded subscriber navigates from its detail to the subscription, which is
            // expected to be the one created above.
            assertEquals(subscription.getId(), locked.getSubscriptionDetailEntity().getSubscriptionEntity().getId());
            // a locked subscriber is not locked again
            assertEquals(0, em.createNamedQuery("SubscriberEntity.native.markWithLock").setParameter("lock", 43L).executeUpdate());

            // Unlocking lock 42 changes one row, and afterwards the subscriber is expected to have
            // neither the lock nor a batch id.
            assertEquals(1, em.createNamedQuery("SubscriberEntity.native.unlock").setParameter("lock", 42L).executeUpdate());
            em.clear();
            assertTrue(em.createNamedQuery("SubscriberEntity.findByLock").setParameter("lock", 42L).getResultList().isEmpty());
            SubscriberEntity unlocked = em.find(SubscriberEntity.class, subscriber.getId());
            // a detail row goes over the wire with its subscription
            try {
                // Serializing the subscriber's detail checks that its object graph can be written;
                // an IOException is turned into an AssertionError so it fails the test.
                new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(unlocked.getSubscriptionDetailEntity());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            assertNull(unlocked.getBatchId());
            // The phone number lookup returns the unlocked subscriber as the only row.
            assertEquals(Collections.singletonList(unlocked), em.createNamedQuery("SubscriberEntity.findAllByPhoneNumber")
                    .setParameter("phoneNumber", "420777123456").getResultList());
            return null;
        });
    }
}
