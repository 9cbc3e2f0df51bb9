/*
 * Groups the columns that track attempts, namely last, next, processing and finished timestamps, a
 * success flag and an attempt count, so an owning entity can embed them in its own table. A new
 * instance is due at once, with its next attempt time set to the moment it is built and no
 * processing time.
 */
package cz.torderex.jozin2.modules.subscriptions.domain.embeddables;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

@Embeddable
@XmlRootElement
@SuppressWarnings("serial")
public class AttemptsEmbeddable implements Serializable {
    @Column(name = "last_attemp")
    @Temporal(value = TemporalType.TIMESTAMP)
    protected Date lastAttemp;

    @Column(name = "next_attemp")
    @Temporal(value = TemporalType.TIMESTAMP)
    protected Date nextAttemp;

    @Column(name = "processing")
    @Temporal(value = TemporalType.TIMESTAMP)
    protected Date processing;

    @Column(name = "finished")
    @Temporal(value = TemporalType.TIMESTAMP)
    protected Date finished;

    /**
     * Primitive boolean, so new instances start as false.
     */
    @Column(name = "success")
    private boolean success;

    /**
     * New instances start at 0; a row whose column is NULL loads as null.
     */
    @Column(name = "attemps_count")
    private Integer attempsCount = 0;

    /**
     * JPA also uses this constructor when loading and then overwrites the fields with column
     * values, so the current time survives only in instances the code creates itself.
     */
    public AttemptsEmbeddable() {
        nextAttemp = Calendar.getInstance().getTime();
        processing = null;
    }


    public Date getLastAttemp() {
        return lastAttemp;
    }

    public void setLastAttemp(Date lastAttemp) {
        this.lastAttemp = lastAttemp;
    }

    public Date getNextAttemp() {
        return nextAttemp;
    }

    public void setNextAttemp(Date nextAttemp) {
        this.nextAttemp = nextAttemp;
    }

    public Date getProcessing() {
        return processing;
    }

    public void setProcessing(Date processing) {
        this.processing = processing;
    }

    public Date getFinished() {
        return finished;
    }

    public void setFinished(Date finished) {
        this.finished = finished;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Integer getAttempsCount() {
        return attempsCount;
    }

    public void setAttempsCount(Integer attempsCount) {
        this.attempsCount = attempsCount;
    }
}
