/*
 * Declares the SMS exchange contract: storing incoming messages and delivery reports, and fetching
 * batches of outgoing messages.
 */
package cz.torderex.jozin2.interfaces;

import cz.torderex.jozin2.sms.domain.IncomingDlr;
import cz.torderex.jozin2.sms.domain.IncomingSms;
import cz.torderex.jozin2.domains.OutgoingSms;

import java.util.List;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

public interface PRSMSIOInterface {

    Integer insert(@NotNull IncomingSms smsToInsert);

    List<OutgoingSms> get(@Min(1) int count);

    Integer insert(@NotNull IncomingDlr dlrToInsert);

    Integer makeTest(int type, int count);

}
