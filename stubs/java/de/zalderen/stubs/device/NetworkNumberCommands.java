/*
 * Stand-in for the FAST AZ loggers reached through the Service Master (devices that cannot be had
 * here): the change of a logger's radio ID. 0x76 (data: new network number hi, lo) gives the
 * logger in range its new number and answers 0x55 under the old one; from then on it answers only
 * under the new number. A number that another logger already has is refused (0x00).
 */
package de.zalderen.stubs.device;

public class NetworkNumberCommands implements CommandGroup {

    static final int SET_NEW_LOGGER_NETWORK_NUMBER = 0x76;

    @Override
    public boolean handle(ServiceMasterStandIn sm, Frame r) {
        if (r.protocol != Frame.AZ_LOGGER || r.command != SET_NEW_LOGGER_NETWORK_NUMBER) {
            return false;
        }
        AzLoggerStandIn l = sm.loggerInRange(r.address);
        if (l == null) {
            return true;
        }
        int newNumber = r.u16(0);
        synchronized (sm) {
            if (newNumber != l.networkNumber && sm.loggers.containsKey(newNumber)) {
                sm.reply(r.replyOf(0x00));
                return true;
            }
            sm.loggers.remove(l.networkNumber);
            l.networkNumber = newNumber;
            sm.loggers.put(newNumber, l);
        }
        sm.reply(r.replyOf(0x55));
        return true;
    }
}
