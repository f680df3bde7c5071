/*
 * Stand-in for the FAST Service Master (a device that cannot be had here): the Service Master's
 * own commands (protocol 00 3C -> 00 3D, address 0) as ServiceMasterConnection sends them: system
 * info, parameters, real-time clock start and state, modem speed.
 */
package de.zalderen.stubs.device;

import java.util.Calendar;

class SmCommands implements CommandGroup {

    static final int GET_SYSTEM_INFO = 0x02;
    static final int START_REAL_TIME_CLOCK = 0x05;
    static final int GET_PARAMETER_FROM_MASTER = 0x09;
    static final int SET_MODEM_SPEED = 0x7D;

    @Override
    public boolean handle(ServiceMasterStandIn sm, Frame r) {
        if (r.protocol != Frame.SERVICE_MASTER) {
            return false;
        }
        switch (r.command) {
            case GET_SYSTEM_INFO:
                sm.reply(r.replyOf(sm.hardwareVersion >> 8, sm.hardwareVersion, sm.softwareVersion >> 8, sm.softwareVersion,
                        sm.firmwareCrc >> 8, sm.firmwareCrc, sm.loggerSwCompatibility >> 8, sm.loggerSwCompatibility));
                return true;
            case START_REAL_TIME_CLOCK:
                // data: 0x65, time high, time low
                sm.correlationTime = r.u16(1);
                sm.realTimeClockRunning = true;
                sm.reply(r.replyOf(0x55, sm.correlationTime >> 8, sm.correlationTime));
                return true;
            case GET_PARAMETER_FROM_MASTER: {
                // RTC state, RTC time (h, min, s, ms in 10 ms steps), system wake-up time (h, min, s), last interrupt source
                Calendar now = Calendar.getInstance();
                Calendar woke = Calendar.getInstance();
                woke.setTimeInMillis(sm.wokeUpAt);
                sm.reply(r.replyOf(sm.realTimeClockRunning ? 1 : 0, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                        now.get(Calendar.SECOND), now.get(Calendar.MILLISECOND) / 10, woke.get(Calendar.HOUR_OF_DAY),
                        woke.get(Calendar.MINUTE), woke.get(Calendar.SECOND), sm.lastInterruptSource, 0));
                return true;
            }
            case SET_MODEM_SPEED:
                sm.modemSpeed = r.u8(0);
                sm.reply(r.replyOf(0x55));
                return true;
            default:
                return false;
        }
    }
}
