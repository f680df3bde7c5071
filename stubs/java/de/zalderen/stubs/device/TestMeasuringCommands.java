/*
 * Stand-in for the FAST AZ loggers reached through the Service Master (devices that cannot be had
 * here): the live test measurement. 0x70 (data 33 CC amplification power) starts it: the SM
 * acknowledges with 0x55 and then pushes a 0x71 frame every FRAME_STEP_MS with
 * [network number hi, lo, level, frequency hi, lo], in the layout
 * AzBiDirectConnection.getTestMeaseringLevelEventItemFromByteArray reads. The levels are the
 * logger's daily levels in turn (its ALow when it has none), the frequency its leak frequency
 * (fftFrequency x 10 Hz). 0x72 stops it (0x55).
 */
package de.zalderen.stubs.device;

import java.util.ArrayList;
import java.util.List;

public class TestMeasuringCommands implements CommandGroup {

    static final int START_TEST_MEASURING = 0x70;
    static final int TEST_MEASURING_ITEM = 0x71;
    static final int STOP_TEST_MEASURING = 0x72;
    static final int FIRST_FRAME_MS = 700;
    static final int FRAME_STEP_MS = 400;
    /** the logger ends a measurement by itself after this many values */
    static final int MAX_VALUES = 600;

    private int run;
    /** the levels pushed in the current run, in order */
    public final List<Integer> sentLevels = new ArrayList<>();

    public static TestMeasuringCommands of(ServiceMasterStandIn sm) {
        for (CommandGroup g : sm.groups) {
            if (g instanceof TestMeasuringCommands) {
                return (TestMeasuringCommands) g;
            }
        }
        throw new IllegalStateException("no test measuring group");
    }

    @Override
    public boolean handle(ServiceMasterStandIn sm, Frame r) {
        if (r.protocol != Frame.AZ_LOGGER || (r.command != START_TEST_MEASURING && r.command != STOP_TEST_MEASURING)) {
            return false;
        }
        AzLoggerStandIn l = sm.loggerInRange(r.address);
        if (l == null) {
            return true;
        }
        synchronized (this) {
            run++;
            if (r.command == STOP_TEST_MEASURING) {
                sm.reply(r.replyOf(0x55));
                return true;
            }
            sentLevels.clear();
        }
        sm.reply(r.replyOf(0x55));
        next(sm, r, l, run, 0, FIRST_FRAME_MS);
        return true;
    }

    private void next(ServiceMasterStandIn sm, Frame r, AzLoggerStandIn l, int thisRun, int i, int delay) {
        sm.push(delay, () -> {
            int level;
            int frequency;
            synchronized (this) {
                if (thisRun != run || i >= MAX_VALUES) {
                    return null;
                }
                synchronized (l) {
                    level = l.levels.length > 0 ? l.levels[i % l.levels.length] : l.aLow;
                    frequency = l.fftFrequency * 10;
                }
                sentLevels.add(level);
            }
            next(sm, r, l, thisRun, i + 1, FRAME_STEP_MS);
            return Frame.build(r.protocolHigh, r.protocol + 1, TEST_MEASURING_ITEM, r.protocolId, l.networkNumber,
                    Frame.bytes(l.networkNumber >> 8, l.networkNumber, level, frequency >> 8, frequency));
        });
    }
}
