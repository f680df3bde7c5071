/*
 * Builds pairs of noisy signals from one shared Gaussian source with a known sample delay, and
 * checks that CorrelationD, CorrelationF and CorrelationItemV2 put the correlation peak at 512 +
 * delay / 2. delayedPair makes the pair, argMax finds the peak index, toFloat feeds the float
 * class, and logger wraps a signal into an entry rounded to ints. Fixed seeds make each run the
 * same, so a failing case repeats exactly.
 */
package de.zalderen.aza_oad.model.fft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Random;

import de.zalderen.aza_oad.model.correlation.CorrelationItemV2;
import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationResult;
import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationTime;
import de.zalderen.fast_connections.model.ioDevices.bidi.EntryItem;

/**
 * Correlating two logger signals, one a delayed noisy copy of the other, finds the delay: with
 * zero lag centred at 512, a delay of d samples puts the maximum at 512 + d/2.
 */
public class CorrelationTest {

    /**
     * Every signal has 8192 samples.
     */
    static final int N = 8192;

    /** Signal A leads signal B by delay samples (negative: B leads); each has its own noise. */
    static double[][] delayedPair(final int delay, final long seed) {
        final Random r = new Random(seed);
        // The source is |delay| samples longer, so a can read d samples ahead of b without leaving
        // the array; for delay 40, a[i] is source[i + 40] plus its own noise.
        final int d = Math.abs(delay);
        final double[] source = new double[N + d];
        for (int i = 0; i < source.length; i++) {
            source[i] = r.nextGaussian() * 1000;
        }
        final double[] a = new double[N];
        final double[] b = new double[N];
        for (int i = 0; i < N; i++) {
            a[i] = source[i + d] + r.nextGaussian() * 300;
            b[i] = source[i] + r.nextGaussian() * 300;
        }
        // For a negative delay the roles swap and the later copy is returned first.
        return delay >= 0 ? new double[][]{a, b} : new double[][]{b, a};
    }

    /**
     * Returns the first index of the largest value; ties keep the lower index, and an empty array
     * gives 0.
     */
    static int argMax(final double[] v) {
        int m = 0;
        for (int i = 1; i < v.length; i++) {
            if (v[i] > v[m]) {
                m = i;
            }
        }
        return m;
    }

    static float[] toFloat(final double[] v) {
        final float[] f = new float[v.length];
        for (int i = 0; i < v.length; i++) {
            f[i] = (float) v[i];
        }
        return f;
    }

    @Test
    public void correlationDFindsTheDelay() {
        for (int delay : new int[]{40, -60, 0}) {
            // Seed delay + 7 gives each delay its own data; for -60 the peak must be at 512 + (-60
            // / 2) = 482, and for 40 at 532.
            final double[][] p = delayedPair(delay, delay + 7);
            final CorrelationD c = new CorrelationD();
            c.setTimeSignals(p[0], p[1]);
            assertTrue(c.correlate(CorrelationD.WINDOW_FUNCTION_HAMMING));
            // The signal averaging for these 8192-sample signals is expected to be 4.
            assertEquals(4, c.getSignalAveraging());
            assertEquals(512 + delay / 2, argMax(CorrelationItemV2.convertCorrelationValuesToArray(c.getCorrelation())));
        }
        // a signal missing: no correlation, and results are cleared
        final CorrelationD c = new CorrelationD();
        // With only signal A set, correlate returns false and leaves getCorrelation null.
        c.setTimeSignalA(delayedPair(10, 1)[0]);
        assertFalse(c.correlate(CorrelationD.WINDOW_FUNCTION_HAMMING));
        assertNull(c.getCorrelation());
    }

    @Test
    public void correlationFFindsTheDelay() {
        for (int delay : new int[]{30, -80}) {
            final double[][] p = delayedPair(delay, delay + 3);
            final CorrelationF c = new CorrelationF();
            c.setTimeSignals(toFloat(p[0]), toFloat(p[1]));
            assertTrue(c.correlate(CorrelationF.WINDOW_FUNCTION_HAMMING));
            assertEquals(512 + delay / 2, argMax(CorrelationItemV2.convertCorrelationValuesToArray(c.getCorrelation())));
        }
        // a signal of one sample cannot be correlated
        final CorrelationF c = new CorrelationF();
        // One-sample signals are refused.
        c.setTimeSignals(new float[1], new float[1]);
        assertFalse(c.correlate(CorrelationF.WINDOW_FUNCTION_HAMMING));
    }

    static EntryItem logger(final int net, final double[] signal) {
        final EntryItem item = new EntryItem(0, 100000 + net, net);
        item.setCorrealtionTimeInfo(new CorrelationTime(3, 4, 0, 1000, 2000, 0));
        item.setCorrelationResult(new CorrelationResult(3, 4, 0, 1000, 4096, 5000, 0,
                false, false, true, false, false, true, true, true, false, false, (byte) 1));
        if (signal != null) {
            // Values are rounded because the entry stores int samples; a null signal leaves the
            // entry without a recording.
            final int[] s = new int[signal.length];
            for (int i = 0; i < s.length; i++) {
                s[i] = (int) Math.round(signal[i]);
            }
            item.setCorrelationTimeSignal(s);
        }
        return item;
    }

    @Test
    public void correlationItemComputesTheAnalogCorrelation() {
        for (int delay : new int[]{50, -24}) {
            final double[][] p = delayedPair(delay, 11);
            final CorrelationItemV2 item = new CorrelationItemV2(logger(5001, p[0]), logger(5002, p[1]));
            // The 1500 passed here is read back as the analog low pass filter.
            item.computeAnalogCorrelation(1500, 100);
            assertTrue(item.isCorrelationComputed());
            assertFalse(item.isComputeAnalogCorrelationFail());
            assertEquals(1500, item.getAnalogLowPassFilter());
            // Delay 50 puts the peak at 537, and delay -24 puts it at 500.
            assertEquals(512 + delay / 2, argMax(item.getCorrelation()));
        }
        // a logger without a recording: nothing computed, filters stay unset
        final CorrelationItemV2 item = new CorrelationItemV2(logger(5001, null), logger(5002, delayedPair(0, 1)[1]));
        item.computeAnalogCorrelation(1500, 100);
        assertFalse(item.isCorrelationComputed());
        // -99 is the digital left filter value that remains when nothing was computed.
        assertEquals(-99, item.getDigitalFilterLeft());
    }
}
