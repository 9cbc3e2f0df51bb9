package cz.torderex.jozin2.interfaces;

import javax.ejb.Local;

/**
 * Interface for sms and dlr import, export
 */
@Local
public interface PRSMSIOInterfaceLocal extends PRSMSIOInterface {
}
