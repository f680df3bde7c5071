/*
 * Builds one shared table of edge weights that fall along a sine from 1, kept as double and float
 * copies of equal length; getInstance creates it on first call and then returns that same
 * instance.
 */
package de.zalderen.aza_oad.model.fft;

/**
 * Weighting values for the edges of the digital filter (sine roll-off).
 */
public class DigitalFilterWeighting {
    public final static int DIGITAL_FILTER_WEIGHTING_COUNT = 20;
    private final double[] digitalFilterWeightingD;
    private final float[] digitalFilterWeightingF;

    /**
     * Returns the internal array itself, so a caller's write changes the weights for every user of
     * the shared instance.
     */
    public double[] getDigitalFilterWeightingD() {
        return digitalFilterWeightingD;
    }

    public float[] getDigitalFilterWeightingF() {
        return digitalFilterWeightingF;
    }

    private DigitalFilterWeighting() {
        digitalFilterWeightingD = new double[DIGITAL_FILTER_WEIGHTING_COUNT];
        digitalFilterWeightingF = new float[DIGITAL_FILTER_WEIGHTING_COUNT];
        // sine falling from 1 in steps of PI/40
        for (int i = 0; i < DIGITAL_FILTER_WEIGHTING_COUNT; i++) {
            // Each step subtracts PI/40: i=0 gives sin(PI/2)=1, i=10 gives sin(PI/4)≈0.707, i=19
            // gives sin(PI/40)≈0.078.
            digitalFilterWeightingD[i] = Math.sin(Math.PI / 2 - i * (Math.PI / 40));
            digitalFilterWeightingF[i] = (float) digitalFilterWeightingD[i];
        }
    }

    private static DigitalFilterWeighting instance = null;

    /**
     * @return DigitalFilterWeighting as singleton
     */
    public static DigitalFilterWeighting getInstance() {
        if (instance == null) {
            instance = new DigitalFilterWeighting();
        }
        return instance;
    }
}
