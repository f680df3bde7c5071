/*
 * Stand-in for the FAST Service Master and the AZ loggers it reaches by radio (a device that
 * cannot be had here): one group of device commands. Each group answers its own commands from
 * the stand-in's state; ServiceMasterStandIn lists the groups.
 */
package de.zalderen.stubs.device;

public interface CommandGroup {

    /**
     * Answers the request through sm.reply / sm.push.
     *
     * @return false when the command is not one of this group's
     */
    boolean handle(ServiceMasterStandIn sm, Frame request);
}
