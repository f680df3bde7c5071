/*
 * Checks filters by feeding known signals through them and measuring the output. rmsOfFilteredSine
 * band-passes a sine of amplitude 1000 sampled at 4000 Hz and returns the RMS of the second half
 * relative to the input RMS, so 1 means the sine passed unchanged. The digital filter tests
 * correlate two nearly identical noise signals without a window and transform the filtered
 * correlation forward again with FFT. Each bin is then compared with the unfiltered spectrum times
 * the expected weight.
 */
package de.zalderen.aza_oad.model.fft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * ButterworthFilter and the digital filter weighting pass their band and damp the rest.
 */
public class FilterTest {

    static double rmsOfFilteredSine(final double freq, final double low, final double high) {
        final int fs = 4000;
        final double[] s = new double[8000];
        for (int i = 0; i < s.length; i++) {
            s[i] = 1000 * Math.sin(2 * Math.PI * freq * i / fs);
        }
        // Band pass of order 2 between low and high.
        final double[] y = new ButterworthFilter(s, fs, 2, low, high, true).getFilteredSiganlD();
        double sum = 0;
        // The first 4000 samples, one second, are skipped so that the filter's start-up stays out
        // of the RMS.
        for (int i = 4000; i < y.length; i++) {
            sum += y[i] * y[i];
        }
        // The input RMS of a sine of amplitude 1000 is 1000 / √2, about 707, so the ratio is the
        // amplitude gain.
        return Math.sqrt(sum / 4000) / (1000 / Math.sqrt(2));
    }

    @Test
    public void butterworthBandPassPassesTheBandAndDampsTheRest() {
        // band 200 .. 1200 Hz, the way CorrelationItemV2 filters a recording
        assertEquals(1.0, rmsOfFilteredSine(500, 200, 1200), 0.1);
        assertEquals(1.0, rmsOfFilteredSine(800, 200, 1200), 0.1);
        // 20 Hz lies far below the band and must fall under 0.1; 1900 Hz lies above 1200 Hz and
        // must fall under 0.15.
        assertTrue(rmsOfFilteredSine(20, 200, 1200) < 0.1);
        assertTrue(rmsOfFilteredSine(1900, 200, 1200) < 0.15);
    }

    @Test
    public void butterworthLowPassOnIntSamples() {
        final int[] s = new int[8000];
        for (int i = 0; i < s.length; i++) {
            s[i] = (int) (1000 * (Math.sin(2 * Math.PI * 50 * i / 4000.0) + Math.sin(2 * Math.PI * 1500 * i / 4000.0)));
        }
        // Low pass at 300 Hz on int samples.
        final int[] y = new ButterworthFilter(s, 4000, 2, 300, true).getFilteredSiganl();
        // 50 Hz stays, 1500 Hz goes: the output peak is near 1000 instead of near 2000
        int max = 0;
        for (int i = 4000; i < y.length; i++) {
            max = Math.max(max, Math.abs(y[i]));
        }
        // The 50 Hz part alone peaks at 1000, and the range 900 to 1150 allows for some damping
        // and for what is left of 1500 Hz.
        assertTrue("peak " + max, max > 900 && max < 1150);
    }

    @Test
    public void digitalFilterKeepsTheBandAndTapersTheEdges() {
        final double[] a = new double[4096];
        final double[] b = new double[4096];
        final java.util.Random r = new java.util.Random(5);
        for (int i = 0; i < a.length; i++) {
            a[i] = r.nextGaussian() * 1000;
            b[i] = a[i] + r.nextGaussian() * 100;
        }
        final CorrelationD c = new CorrelationD();
        c.setTimeSignals(a, b);
        c.correlate(CorrelationD.WINDOW_FUNCTION_NOT_USED);
        final Complex[] spectrum = c.getComplexTimeSignal();
        // The filtered correlation for 100 to 300 is transformed forward again so that its bins
        // line up with spectrum.
        final Complex[] back = FFT.fft(c.getFilteredCorrelation(100, 300));
        final double[] w = DigitalFilterWeighting.getInstance().getDigitalFilterWeightingD();
        // Bins inside 100 to 299 keep their value; the tolerance is 1e-6 of the bin's size plus an
        // absolute 1e-3.
        for (int k : new int[]{100, 200, 299}) {
            assertEquals(spectrum[k].re(), back[k].re(), 1e-6 * spectrum[k].abs() + 1e-3);
        }
        // the 20 bins below the band and the 20 from its right border take weights 0..19 from the border outward
        assertEquals(spectrum[95].re() * w[4], back[95].re(), 1e-6 * spectrum[95].abs() + 1e-3);
        assertEquals(spectrum[305].re() * w[5], back[305].re(), 1e-6 * spectrum[305].abs() + 1e-3);
        // Bins 50 and 600 lie beyond the tapered bins on either side and must be zero.
        assertEquals(0, back[50].abs(), 1e-3);
        assertEquals(0, back[600].abs(), 1e-3);
        // The weights fall from the border outward and are still positive at index 19.
        assertTrue(w[0] > w[10] && w[10] > w[19] && w[19] > 0);
    }

    @Test
    public void correlationFTapersTheLeftEdgeAsTheRightOne() {
        final float[] a = new float[4096];
        final float[] b = new float[4096];
        final java.util.Random r = new java.util.Random(5);
        for (int i = 0; i < a.length; i++) {
            a[i] = (float) (r.nextGaussian() * 1000);
            b[i] = a[i] + (float) (r.nextGaussian() * 100);
        }
        final CorrelationF c = new CorrelationF();
        c.setTimeSignals(a, b);
        // CorrelationF is checked over the whole taper on both sides, not at single bins only.
        assertTrue(c.correlate(CorrelationF.WINDOW_FUNCTION_NOT_USED));
        final Complex[] spectrum = c.getComplexTimeSignal();
        final Complex[] back = FFT.fft(c.getFilteredCorrelation(100, 300));
        final float[] w = DigitalFilterWeighting.getInstance().getDigitalFilterWeightingF();
        // the k-th bin out from either border takes weight k: full next to the band, least farthest out
        for (int k = 0; k < DigitalFilterWeighting.DIGITAL_FILTER_WEIGHTING_COUNT; k++) {
            // The left side counts down from 99 and the right side up from 300, so for k = 4 both
            // bin 95 and bin 304 take w[4].
            assertEquals(spectrum[99 - k].re() * w[k], back[99 - k].re(), 1e-6 * spectrum[99 - k].abs() + 1e-3);
            assertEquals(spectrum[300 + k].re() * w[k], back[300 + k].re(), 1e-6 * spectrum[300 + k].abs() + 1e-3);
        }
    }
}
