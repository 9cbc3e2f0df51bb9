package cz.torderex.jozin2.interfaces;

import javax.ejb.Remote;

/**
 * Interface for sms and dlr import, export
 */
@Remote
public interface PRSMSIOInterfaceRemote extends PRSMSIOInterface {
}
