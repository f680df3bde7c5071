/*
 * Stand-in for the FAST Service Master and the AZ loggers it reaches by radio (devices that cannot
 * be had here): a logger that sleeps hears only the wake-up call. The Service Master answers any
 * other logger command for it itself, with a status other than OK (the app then raises
 * CommunicationException and wakes the logger up). The sending state query and switch stay with
 * AzCommands and TransmitterCommands, which report the missing sending session.
 */
package de.zalderen.stubs.device;

class SleepingLoggerCommands implements CommandGroup {

    @Override
    public boolean handle(ServiceMasterStandIn sm, Frame r) {
        if (r.protocol != Frame.AZ_LOGGER || r.command == AzCommands.START_WAKEUP
                || r.command == AzCommands.STOP_WAKEUP || r.command == AzCommands.GET_SENDING_STATE
                || r.command == AzCommands.SET_SENDING_STATE) {
            return false;
        }
        AzLoggerStandIn l = sm.loggerInRange(r.address);
        if (l == null || l.isAwake()) {
            return false;
        }
        byte[] f = r.replyOf(0x00);
        f[8] = 0x00;
        f[f.length - 2] = Frame.xor(f, 4, f.length - 2);
        sm.reply(f);
        return true;
    }
}
