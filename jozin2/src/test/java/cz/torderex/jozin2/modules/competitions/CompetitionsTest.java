/*
 * Persists a competition event and a quiz with their log rows, each inside one committed
 * transaction, and reads them back through the entities' named queries. The rule, shortcode and
 * SMS ids set here are bare numbers, not rows made by fixtures. Since inTransaction commits, these
 * rows stay in the shared schema for the rest of the run.
 */
package cz.torderex.jozin2.modules.competitions;

import cz.torderex.jozin2.modules.competitions.event.domains.CounterEntity;
import cz.torderex.jozin2.modules.competitions.event.domains.EventEntity;
import cz.torderex.jozin2.modules.competitions.event.domains.EventLogEntity;
import cz.torderex.jozin2.modules.competitions.quiz.domains.QuizEntity;
import cz.torderex.jozin2.modules.competitions.quiz.domains.QuizLogEntity;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import static cz.torderex.jozin2.modules.TestDatabase.inTransaction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class CompetitionsTest {

    @Test
    public void eventCountsItsSmsAndLogsWinners() {
        inTransaction(em -> {
            EventEntity event = new EventEntity();
            event.setRuleEntityId(31);
            event.setShortcodeEntityId(1);
            event.setWinNumber(100);
            event.setActiveSince(new Date());
            event.setWinSms("You won");
            event.setNotWinSms("Try again");
            event.setQuizNotStartSms("Not yet");
            em.persist(event);
            // The query runs in the same persistence context. With the default AUTO flush mode,
            // the pending insert is flushed first and the query can see it.
            assertEquals(Collections.singletonList(event), em.createNamedQuery("EventEntity.findByRuleID")
                    .setParameter("ruleID", 31).getResultList());

            // save inserts the counter with value 1 and updateCounter sets it to 2, so the later
            // read must return 2.
            em.createNamedQuery("CounterEntity.native.save").setParameter("value", 1).setParameter("eventId", event.getId()).executeUpdate();
            em.createNamedQuery("CounterEntity.native.updateCounter").setParameter("value", 2).setParameter("eventId", event.getId()).executeUpdate();
            CounterEntity counter = em.createNamedQuery("CounterEntity.findByEventId", CounterEntity.class)
                    .setParameter("eventId", event.getId()).getSingleResult();
            assertEquals(Integer.valueOf(2), counter.getValue());
            assertNotNull(counter.getDateCreated());

            EventLogEntity log = new EventLogEntity();
            log.setEventEntity(event);
            log.setIncomingSmsEntityId(1);
            log.setOutgoingSmsEntityId(41);
            log.setOrder(2);
            log.setWinner(true);
            em.persist(log);
            // Flush, then clear, so the next query loads the log and its event from the database
            // instead of returning the instance persisted above.
            em.flush();
            em.clear();
            EventLogEntity found = em.createNamedQuery("EventLogEntity.findByOutgoingSmsID", EventLogEntity.class)
                    .setParameter("outgoingSmsID", 41).getSingleResult();
            assertEquals(event.getId(), found.getEventEntity().getId());
            assertEquals(Integer.valueOf(2), found.getOrder());
            return null;
        });
    }

    @Test
    public void quizIsFoundByRuleAndLogsAnswers() {
        inTransaction(em -> {
            QuizEntity quiz = new QuizEntity();
            quiz.setRuleEntityId(32);
            quiz.setShortcodeEntityId(1);
            quiz.setValidAnswer("PRAGUE");
            quiz.setActiveSince(new Date());
            quiz.setValidSmsResponse("Correct");
            quiz.setInvalidSmsResponse("Wrong");
            quiz.setQuizNotStartSms("Not yet");
            em.persist(quiz);

            QuizLogEntity log = new QuizLogEntity();
            log.setQuizEntity(quiz);
            log.setIncomingSmsEntityId(1);
            log.setOutgoingSmsEntityId(2);
            log.setValidResponse(true);
            em.persist(log);
            // This is checked before any flush, so dateCreated is filled no later than persist.
            assertNotNull(log.getDateCreated());
            em.flush();
            em.clear();

            // getSingleResult needs exactly one quiz for rule 32 in the schema.
            QuizEntity found = em.createNamedQuery("QuizEntity.findByRuleID", QuizEntity.class)
                    .setParameter("ruleID", 32).getSingleResult();
            assertEquals("PRAGUE", found.getValidAnswer());
            // em.find after the clear loads the log afresh and checks its link to the quiz.
            assertEquals(quiz.getId(), em.find(QuizLogEntity.class, log.getId()).getQuizEntity().getId());
            return null;
        });
    }
}
