/*
 * Stand-in for the FAST AZ loggers reached through the Service Master (devices that cannot be had
 * here): switching a logger's transmitter. A logger without a radio session (asleep, see
 * AzCommands' 0x91) refuses 0x90 with status 0x00, as it refuses to report its sending state;
 * an awake logger is left to AzCommands, which stores the new state.
 */
package de.zalderen.stubs.device;

public class TransmitterCommands implements CommandGroup {

    static final int SET_SENDING_STATE = 0x90;

    @Override
    public boolean handle(ServiceMasterStandIn sm, Frame r) {
        if (r.protocol != Frame.AZ_LOGGER || r.command != SET_SENDING_STATE) {
            return false;
        }
        AzLoggerStandIn l = sm.loggerInRange(r.address);
        if (l == null || l.isAwake()) {
            return false;
        }
        sm.reply(r.replyOf(0x00));
        return true;
    }
}
