package de.zalderen.aza_oad.model.fft;

/**
 * Correlation of two time signals via FFT, including power spectrums, cross correlation spectrum,
 * coherence and digital filtering of the correlation.
 */
public class CorrelationF {

    // shared variables
    public static final int    NO_CORRELATION_EVALUABLE = 0xFFFF;
    public static final int    SEPCTRUM_LENGTH_HALF = 1024;
    public static final int    SEPCTRUM_LENGTH_QUATER = 512;
    public static final int    FFT_LENGTH = 2048;
    public static final int    SPECTRUM_LENGTH_FULL = 2048;
    public static final int    DIGITAL_FILTER_MAX_POS = SEPCTRUM_LENGTH_HALF;
    /**
     * Filter limits within the 1024-bin half spectrum: left 0 to 1023, right 1 to 1024, so right
     * can always lie above left.
     */
    public static final int    MAX_FILTER_LEFT = 1023;
    public static final int    MAX_FILTER_RIGHT = 1024;
    public static final int    MIN_FILTER_LEFT = 0;
    public static final int    MIN_FILTER_RIGHT = 1;
    /**
     * In a 2048-sample block the first 257 samples and the last 256 are weighted.
     */
    public static final int    BOUND_LOW_WINDOW_FUNCTION_HAMMING = 256;
    public static final int    BOUND_UPPER_WINDOW_FUNCTION_HAMMING = 1792;
    /**
     * Window selectors are the char codes of 'Z' and 'c'; only WINDOW_FUNCTION_HAMMING changes
     * samples, any other value passes them unchanged.
     */
    public static final int    WINDOW_FUNCTION_NOT_USED = 'Z';
    public static final int    WINDOW_FUNCTION_HAMMING = 'c';
    /**
     * The singleton's own array, not a copy; writes to it would reach every instance.
     */
    private final float[] digitalFilterWeighting = DigitalFilterWeighting.getInstance().getDigitalFilterWeightingF();
    /**
     * 1024 stands for no auto filter limit found, see createCoherence.
     */
    private int coherenceAutofilterPosRight = SEPCTRUM_LENGTH_HALF;
    private int signalAveraging;
    /** time signals of both channels */
    private float[] timeSignalA, timeSignalB;
    private Complex[] correlationValues;
    private Complex[] complexTimeSignal;
    private float[] crossCorrelationSpectrum, coherenceValues;
    private float[] powerSpectrumChannelA, powerSpectrumChannelB;
    /** used for coherence */
    private float averageSpectrumChannelA, averageSpectrumChannelB;
    private float maxSpectrumA, maxSpectrumB;
    private float minSpectrumA, minSpectrumB;
    /** number of leading spectrum bins that are set to zero */
    private static final int COMPLEX_OFFSET_INDEX = 5;

    /**
     * Drops results that depend on both signals; the time signals remain.
     */
    private void clearCorrelation() {
        coherenceAutofilterPosRight = SEPCTRUM_LENGTH_HALF;
        signalAveraging = 0;
        correlationValues = null;
        complexTimeSignal = null;
        coherenceValues = null;
    }

    private void clearPowerSpectrums() {
        powerSpectrumChannelA = null;
        powerSpectrumChannelB = null;
        crossCorrelationSpectrum = null;
        averageSpectrumChannelA = 0;
        averageSpectrumChannelB = 0;
        maxSpectrumA = 0;
        maxSpectrumB = 0;
        minSpectrumA = 0;
        minSpectrumB = 0;
    }

    public void clearAll() {
        timeSignalA = null;
        timeSignalB = null;
        clearCorrelation();
        clearPowerSpectrums();
    }

    /**
     * @param windowsFunction WINDOW_FUNCTION_HAMMING to weight the edges, any other value leaves the value unchanged
     * @param nSample index of the sample
     * @param re real part
     * @param im imaginary part
     * @return complex value
     */
    private static Complex getComplexValueForWindowsFunction(int windowsFunction, int nSample, double re, double im) {
        // Only the real part is weighted, and callers always pass 0 for the imaginary part; sample
        // 0 gets weight 0, 128 about 0.5, 256 about 1, and on the upper side 1792 about 1 and 2047
        // about 0.0002.
        if (windowsFunction == WINDOW_FUNCTION_HAMMING) {
            /*
            samples up to BOUND_LOW_WINDOW_FUNCTION_HAMMING and from BOUND_UPPER_WINDOW_FUNCTION_HAMMING on
            are weighted with 0.5 * (1 - cos(nSample * 3.14 / 256)), the samples in between stay unchanged
            */
            if (nSample <= BOUND_LOW_WINDOW_FUNCTION_HAMMING) {
                re = (0.5 * (1 - Math.cos(nSample * 3.14/BOUND_LOW_WINDOW_FUNCTION_HAMMING)) * re);
                return new Complex(re, im);
            } else if (nSample >= BOUND_UPPER_WINDOW_FUNCTION_HAMMING) {
                re = (0.5 * (1 - Math.cos(nSample *3.14/BOUND_LOW_WINDOW_FUNCTION_HAMMING)) * re);
                return new Complex(re, im);
            } else {
                return new Complex(re, im);
            }
        } else {
            return new Complex(re, im);
        }
    }

    /**
     * Setting either channel discards all results, since each depends on both signals.
     */
    public void setTimeSignalA(float[] timeSignal) {
        clearCorrelation();
        clearPowerSpectrums();
        timeSignalA = timeSignal;
    }

    public void setTimeSignalB(float[] timeSignal) {
        clearCorrelation();
        clearPowerSpectrums();
        timeSignalB = timeSignal;
    }

    /**
     * The arrays are kept as given, not copied; changes made to them before correlate are seen by
     * it.
     */
    public void setTimeSignals(float[] timeSignalA, float[] timeSignalB) {
        clearAll();
        this.timeSignalA = timeSignalA;
        this.timeSignalB = timeSignalB;
    }

    /**
     * Calculates the correlation values and the average coherence spectrum
     * correlation (short version):
     * 1. calculates FFT of signal
     * 2. use conjugate complex of one of the results cCC
     * 3. amplitude = inverse_FFT (resultA * cCC)
     * @return if correlation was possible / correlation data is available
     * @param windowsFunction window function used for the correlation
     */
    public boolean correlate(int windowsFunction) {
        Complex[] correlationComplex;
        if (timeSignalA == null || timeSignalB == null) {
            clearCorrelation();
            clearPowerSpectrums();
            return false;
        }
        // use the length of the shorter signal
        int length = Math.min(timeSignalA.length, timeSignalB.length);
        // time signal is used column wise by columns
        float[] columnSignalA;
        float[] columnSignalB;
        // check length if even
        if (length % 2 != 0 && --length < 2) {
            return false;
        }
        // allocate space for correlation and coherence values
        complexTimeSignal = new Complex[SEPCTRUM_LENGTH_HALF];
        powerSpectrumChannelA = new float[SEPCTRUM_LENGTH_HALF];
        powerSpectrumChannelB = new float[SEPCTRUM_LENGTH_HALF];
        crossCorrelationSpectrum = new float[SEPCTRUM_LENGTH_HALF];
        signalAveraging = 0;
        // Blocks of 2048 samples follow each other without overlap, and the strict comparison
        // drops a block that would end exactly at the last sample: 4096 samples give one block,
        // 4098 give two, and 2048 or fewer give none, leaving signalAveraging at 0.
        for (int nSampleIndex = 0; (nSampleIndex + SPECTRUM_LENGTH_FULL) < length; nSampleIndex += FFT_LENGTH) {
            columnSignalA = new float[SPECTRUM_LENGTH_FULL];
            columnSignalB = new float[SPECTRUM_LENGTH_FULL];
            // getting time data
            System.arraycopy(timeSignalA, nSampleIndex, columnSignalA, 0, SPECTRUM_LENGTH_FULL);
            System.arraycopy(timeSignalB, nSampleIndex, columnSignalB, 0, SPECTRUM_LENGTH_FULL);
            // accumulate power spectrum
            accumulatePowerSpectrum(windowsFunction, complexTimeSignal, powerSpectrumChannelA,
                    powerSpectrumChannelB, crossCorrelationSpectrum, columnSignalA, columnSignalB);
            signalAveraging++;
        }
        if (signalAveraging == 0) {
            clearCorrelation();
            clearPowerSpectrums();
            return false;
        }
        // average the accumulated spectrum sums
        averageSpectrumChannelA = averageSpectrumChannelA / signalAveraging;
        averageSpectrumChannelB = averageSpectrumChannelB / signalAveraging;
        // do the correlation in time domain
        correlationComplex = FFT.ifft(complexTimeSignal);
        correlationValues = correlationComplex;
        coherenceValues = createCoherence(correlationValues, crossCorrelationSpectrum, powerSpectrumChannelA,
                powerSpectrumChannelB, averageSpectrumChannelA, averageSpectrumChannelB, signalAveraging);
        return coherenceValues != null;
    }


    /**
     * Adds the spectrums of one block of both time signals to the given sums.
     *
     * @param windowsFunction window function applied to the time signals
     * @param complexCorrelationSignal accumulated complex cross spectrum
     * @param powerSpectrumA accumulated power spectrum of channel A
     * @param powerSpectrumB accumulated power spectrum of channel B
     * @param crossSpectrum cross correlation spectrum
     * @param timeSignalA block of time signal A
     * @param timeSignalB block of time signal B
     */
    private void accumulatePowerSpectrum(int windowsFunction, Complex[] complexCorrelationSignal,
                                         float[] powerSpectrumA, float[] powerSpectrumB, float[] crossSpectrum,
                                         float[] timeSignalA, float[] timeSignalB) {
        Complex[] complexTimeSignalA = new Complex[FFT_LENGTH];
        Complex[] complexTimeSignalB = new Complex[FFT_LENGTH];
        Complex[] fftCompA;
        Complex[] fftCompB;
        // 1. apply window function
        for (int i = 0; i < FFT_LENGTH; i++) {
            complexTimeSignalA[i] = getComplexValueForWindowsFunction(windowsFunction, i, timeSignalA[i], 0.0);
            complexTimeSignalB[i] = getComplexValueForWindowsFunction(windowsFunction, i, timeSignalB[i], 0.0);
        }

        // 2. do FFT
        fftCompA = FFT.fft(complexTimeSignalA);
        fftCompB = FFT.fft(complexTimeSignalB);

        // 3. add values to given spectrums and calculate cross correlation spectrum
        for (int i = 0; i < (fftCompA.length / 2); i++) {
            // The four products form conj(A)·B per bin: real part Are·Bre + Aim·Bim, imaginary
            // part Are·Bim − Aim·Bre.
            float powA_re_re = (float) (fftCompA[i].re() * fftCompB[i].re());
            float powB_im_im = (float) (fftCompA[i].im() * fftCompB[i].im());
            float crossA_re_im = (float) (fftCompA[i].re() * fftCompB[i].im());
            float crossB_re_im = (float) (fftCompB[i].re() * fftCompA[i].im());
            // the first bins are set to zero
            if (i < COMPLEX_OFFSET_INDEX) {
                complexCorrelationSignal[i] = new Complex(0.0, 0.0);
            } else {
                // accumulate complex cross spectrum
                if (i < complexCorrelationSignal.length) {
                    Complex prevValueCC = complexCorrelationSignal[i];
                    float re;
                    float im;
                    // null marks the first block after correlate allocated the array, so the sum
                    // starts from this block's value.
                    if (prevValueCC == null) {
                        re = powA_re_re + powB_im_im;
                        im = crossA_re_im - crossB_re_im;
                    } else {
                        re = (float) (prevValueCC.re() + powA_re_re + powB_im_im);
                        im = (float) (prevValueCC.im() + (crossA_re_im - crossB_re_im));
                    }
                    complexCorrelationSignal[i] = new Complex(re, im);
                }
                // calculate power spectrum
                if (i < powerSpectrumA.length) {
                    // Each block adds twice the squared real part; re = 3 adds 18.
                    double power_spec_A = fftCompA[i].re() * fftCompA[i].re();
                    double power_spec_B = fftCompB[i].re() * fftCompB[i].re();
                    powerSpectrumA[i] = (float) (powerSpectrumA[i] + power_spec_A + power_spec_A);
                    powerSpectrumB[i] = (float) (powerSpectrumB[i] + power_spec_B + power_spec_B);
                    // cross correlation spectrum
                    crossSpectrum[i] += powA_re_re - powB_im_im;
                    crossSpectrum[i] += crossA_re_im + crossB_re_im;
                    // for coherence calculation
                    if (i == COMPLEX_OFFSET_INDEX && signalAveraging == 0) {
                        averageSpectrumChannelA = powerSpectrumA[i];
                        averageSpectrumChannelB = powerSpectrumB[i];
                        maxSpectrumA = powerSpectrumA[i];
                        minSpectrumA = powerSpectrumA[i];
                        maxSpectrumB = powerSpectrumB[i];
                        minSpectrumB = powerSpectrumB[i];
                    } else {
                        // These sums run over bins 5 to 1023 of the running power totals, once per
                        // block; correlate then divides them by the block count.
                        averageSpectrumChannelA += powerSpectrumA[i];
                        averageSpectrumChannelB += powerSpectrumB[i];
                        if (powerSpectrumA[i] > maxSpectrumA) {
                            maxSpectrumA = powerSpectrumA[i];
                        }
                        if (powerSpectrumA[i] < minSpectrumA) {
                            minSpectrumA = powerSpectrumA[i];
                        }
                        if (powerSpectrumB[i] > maxSpectrumB) {
                            maxSpectrumB = powerSpectrumB[i];
                        }
                        if (powerSpectrumB[i] < minSpectrumB) {
                            minSpectrumB = powerSpectrumB[i];
                        }
                    }
                }
            }
        }
    }


    /**
     * correlation continue ...
     * 4. coherence = (Gxy * Gxy / (Gxx * Gyy)) ^ 0.25 (Gxx, Gyy: power spectrums, Gxy: cross spectrum)
     * 5. bins with too low power are set to 0
     */
    private float[] createCoherence(Complex[] m_correlationValues, float[] m_crossCorrelationSpectrum, float[] m_powerSpectrumA,
                                  float[] m_powerSpectrumB, float m_averageSpectrumChannelA, float m_averageSpectrumChannelB,
                                  int loopStepsTimeSignal) {
        float factor1, factor2, ret, m_averageSpectrum;
        float[] coherence;
        // Reset so a coherence without three positive bins in a row reports 1024.
        coherenceAutofilterPosRight = SEPCTRUM_LENGTH_HALF;

        if (m_correlationValues == null || m_powerSpectrumA == null || m_powerSpectrumB == null ) {
            coherence = null;
        } else {
            coherence = new float[m_powerSpectrumA.length];
            // minimal power relative to the average spectrum
            double avgA = m_averageSpectrumChannelA * 0.000007;
            double avgB = m_averageSpectrumChannelB * 0.000007;
            ret = 0.0f;

            for (int i = 0; i < coherence.length; i++) {
                // Dividing each sum by the number of blocks gives per-block values.
                factor1 = m_powerSpectrumA[i] / loopStepsTimeSignal;
                factor2 = m_powerSpectrumB[i] / loopStepsTimeSignal;
                m_averageSpectrum = m_crossCorrelationSpectrum[i] / loopStepsTimeSignal;
                double corrIter = (double) factor1 * factor2;
                // A positive product keeps the division and the fourth root defined; zero or
                // negative products give 0.
                if (corrIter > 0 && factor1 >= avgA && factor2 >= avgB) {
                    // A cross value of 1 with powers 2 and 8 gives (1·1 / 16)^0.25 = 0.5.
                    ret = (float) Math.pow((double) m_averageSpectrum * m_averageSpectrum / corrIter, 0.25);
                } else {
                    ret = 0.0f;
                }
                coherence[i] = ret;

                // right position for the auto filter: last index with three positive coherence values in a row
                if (i > 2 && coherence[i] > 0 && coherence[i-1] > 0 && coherence[i-2] > 0) {
                    // Bins 0 to 4 always have zero power and coherence 0, so the earliest possible
                    // position is 7; without three positive bins in a row the value stays at
                    // SEPCTRUM_LENGTH_HALF from the reset above.
                    coherenceAutofilterPosRight = i;
                }

            }
        }
        return coherence;
    }

    /**
     * get the spectrum of the input time signal after correlation
     * @return null if correlation not done or spectrum array
     */
    public float[] getSpectrumFromTimeSignalA() {
        return powerSpectrumChannelA;
    }

    public float[] getSpectrumFromTimeSignalB() {
        return powerSpectrumChannelB;
    }

    /**
     * @param windowsFunction window function applied to the time signal
     * @param spectrumLength length of each FFT block
     * @param timeSignalSource (int)
     * @return spectrum for given time signal
     */
    public static float[] getSpectrumFromTimeSignal(int windowsFunction, int spectrumLength, int[] timeSignalSource) {
        Complex[] fftComplex;
        int[] timeSignalColumn;
        Complex[] valuesOfWindowsFunction;
        int timeSignalIndex;
        float[] spectrum = new float[spectrumLength / 2];
        // time signal is used column wise by columns
        for (int byteIndex = 0; byteIndex < timeSignalSource.length; byteIndex += spectrumLength) {
            if ((byteIndex + spectrumLength) < timeSignalSource.length) {
                timeSignalColumn = new int[spectrumLength];
                // getting time data
                System.arraycopy(timeSignalSource, byteIndex, timeSignalColumn, 0, spectrumLength);
            } else {
                timeSignalColumn = new int[spectrumLength];
                System.arraycopy(timeSignalSource, byteIndex, timeSignalColumn, 0, timeSignalSource.length - byteIndex);
            }
            timeSignalIndex = 0;
            // for fft length == spectrum length
            // 1. apply window function
            valuesOfWindowsFunction = new Complex[spectrumLength];
            for (int i = 0; i < spectrumLength; i++) {
                valuesOfWindowsFunction[i] = getComplexValueForWindowsFunction(windowsFunction,
                        timeSignalIndex++, timeSignalColumn[i], 0);
            }
            // 2. do FFT
            fftComplex = FFT.fft(valuesOfWindowsFunction);

            // 3. add magnitudes to the spectrum
            for (int i = 0; i < spectrum.length; i++) {
                // Bins 0 to 5 stay 0; each other bin adds |re| + |im|, so re −3 and im 4 add 7.
                if (i > 5 && i < spectrum.length) {
                    spectrum[i] += Math.sqrt(Math.pow(fftComplex[i].re(), 2)) + Math.sqrt(Math.pow(fftComplex[i].im(), 2));
                }
            }
        }
        return spectrum;
    }
    /**
     * Same block, window and magnitude rules as the int[] variant, for short samples.
     */
    public static float[] getSpectrumFromTimeSignal(int windowsFunction, int spectrumLength, short[] timeSignalSource) {
        Complex[] fftComplex;
        short[] timeSignalColumn;
        Complex[] valuesOfWindowsFunction;
        int timeSignalIndex;
        float[] spectrum = new float[spectrumLength / 2];
        // time signal is used column wise by columns
        for (int byteIndex = 0; byteIndex < timeSignalSource.length; byteIndex += spectrumLength) {
            if ((byteIndex + spectrumLength) < timeSignalSource.length) {
                timeSignalColumn = new short[spectrumLength];
                // getting time data
                System.arraycopy(timeSignalSource, byteIndex, timeSignalColumn, 0, spectrumLength);
            } else {
                timeSignalColumn = new short[spectrumLength];
                System.arraycopy(timeSignalSource, byteIndex, timeSignalColumn, 0, timeSignalSource.length - byteIndex);
            }
            timeSignalIndex = 0;
            // for fft length == spectrum length
            // 1. apply window function
            valuesOfWindowsFunction = new Complex[spectrumLength];
            for (int i = 0; i < spectrumLength; i++) {
                valuesOfWindowsFunction[i] = getComplexValueForWindowsFunction(windowsFunction,
                        timeSignalIndex++, timeSignalColumn[i], 0);
            }
            // 2. do FFT
            fftComplex = FFT.fft(valuesOfWindowsFunction);

            // 3. add magnitudes to the spectrum
            for (int i = 0; i < spectrum.length; i++) {
                if (i > 5 && i < spectrum.length) {
                    spectrum[i] += Math.sqrt(Math.pow(fftComplex[i].re(), 2)) + Math.sqrt(Math.pow(fftComplex[i].im(), 2));
                }
            }
        }
        return spectrum;
    }

    public Complex[] getCorrelation() {
        return correlationValues;
    }

    public Complex[] getComplexTimeSignal() {
        return complexTimeSignal;
    }

    /**
     * get the coherence data from the last correlation done
     * @return null if correlation not done or coherence data
     */
    public float[] getCoherence() {
        return coherenceValues;
    }

    public float[] getCrossCorrelationSpectrum() {
        return crossCorrelationSpectrum;
    }

    public double getMaxSpectrumA()  { return maxSpectrumA; }
    public double getMaxSpectrumB()  { return maxSpectrumB; }
    public double getMinSpectrumA()  { return minSpectrumA; }
    public double getMinSpectrumB()  { return minSpectrumB; }

    public double getAverageSpectrumChannelA() {
        return averageSpectrumChannelA;
    }
    public double getAverageSpectrumChannelB() {
        return averageSpectrumChannelB;
    }

    public int getCoherenceAutofilterPosRight() {
        return coherenceAutofilterPosRight;
    }

    public int getSignalAveraging() { return signalAveraging;}

    /**
     * Rates the correlation by the ratio of the averaged values outside and inside the band of
     * +-10 values around the maximum.
     * @return rating or NO_CORRELATION_EVALUABLE if the ratio is out of range
     */
    public int evalCorrelation(Complex[] correlation) {
		float[] temp = new float[correlation.length];
        float max = 0;
        int maxPos = 0;
        int evalRight, evalLeft;

        // maxPos is the first index holding the largest magnitude.
        for (int i = 0; i < correlation.length; i++) {
            temp[i] = (float) correlation[i].abs();
            if (max < temp[i]) {
                max = temp[i];
                maxPos = i;
            }
        }
        // calc inner band for correlation evaluation
        // check if there are the maximal number of values to read left and right side
        if (maxPos < (correlation.length / 2)) {
            // For maxPos below half the length this is the full length, and the other branch
            // always gives evalRight 0, so the sum covers indices 1 to length−1 or 0 to length−1;
            // with 1024 values and maxPos 700, evalLeft 1212 is cut to 1024 and evalRight becomes
            // 0.
            evalLeft = correlation.length / 2 - maxPos + correlation.length / 2 + maxPos;
            evalRight = 1;
        } else {
            evalLeft = (correlation.length / 2) + maxPos;
            if (evalLeft > correlation.length) {
                evalRight = maxPos - (correlation.length / 2) - (evalLeft - correlation.length);
                evalLeft = correlation.length;
            } else {
                evalRight = maxPos - correlation.length /2;
            }
        }
        // run over and calc correlation
        float small = 0;
        float big = 0;
        for (int i = evalRight; i < evalLeft; i++) {
            // The band around the maximum holds 21 values, maxPos−10 to maxPos+10, fewer near the
            // array ends.
            if (i < (maxPos - 10) || i > (maxPos + 10)) {
                small += temp[i];
            } else {
                big += temp[i];
            }
        }
        big = big / (correlation.length - 21);
        small = small / (21);
        // With big at 0 the outer sum is used without division.
        small = big != 0 ? small / big : small / 1;
        // Ratings outside 90 to 610 become NO_CORRELATION_EVALUABLE (65535); an empty array ends
        // here with 0 and so gets it too.
        if (small > 610 || small < (90)) {
            small = NO_CORRELATION_EVALUABLE;
        }
        return (int) Math.floor(small);
    }

    /***
     * Filters complexTimeSignal from left side in digitalFilterWeighting left
     * and to the right side from right digitalFilterWeighting
     *
     * @param leftDigitalFilter  left filter position; the bins below it are weighted outward with digitalFilterWeighting
     * @param rightDigitalFilter right filter position; the bins from it on are weighted outward with digitalFilterWeighting
     * @return filtered correlation or null if correlation not done
     */
    public Complex[] getFilteredCorrelation(int leftDigitalFilter, int rightDigitalFilter) {
        // null before any correlate or after a setter cleared the results.
        if(complexTimeSignal != null) {
            return filterCorrelation(complexTimeSignal, leftDigitalFilter, rightDigitalFilter);
        } else {
            return null;
        }
    }

    /**
     * Keeps the spectrum between both filter positions, weights the edges and sets the rest to 0.
     *
     * @param complexComplex complex cross spectrum
     * @param leftDigitalFilter left filter position
     * @param rightDigitalFilter right filter position
     * @return correlation of the filtered spectrum in time domain
     */
    private Complex[] filterCorrelation(Complex[] complexComplex, int leftDigitalFilter, int rightDigitalFilter) {
        // Entries are set in three ranges and any left null becomes 0; where ranges overlap, the
        // later assignment in this loop wins.
        Complex[] filteredCc = new Complex[complexComplex.length];
        int digitalFilterIndex;
        // The left edge takes the weights from its filter position outward, mirroring the right edge.
        digitalFilterIndex = Math.min(leftDigitalFilter, DigitalFilterWeighting.DIGITAL_FILTER_WEIGHTING_COUNT) - 1;
        int digitalFilterWeightingIndex = 0;
        for (int i = 0; i < complexComplex.length; i++) {
            // weight the area on the left side
            if (i >= (leftDigitalFilter - DigitalFilterWeighting.DIGITAL_FILTER_WEIGHTING_COUNT)
                    && i < leftDigitalFilter) {
                double re = complexComplex[i].re() * digitalFilterWeighting[digitalFilterIndex];
                double im = complexComplex[i].im() * digitalFilterWeighting[digitalFilterIndex];
                filteredCc[i] = new Complex(re, im);
                digitalFilterIndex--;
            }
            // keep the area for correlation IFFT
            if (i >= leftDigitalFilter && i < rightDigitalFilter) {
                filteredCc[i] = new Complex(complexComplex[i].re(), complexComplex[i].im());
            }

            // weight the area on the right side
            if (i >= rightDigitalFilter
                    && i < (rightDigitalFilter + DigitalFilterWeighting.DIGITAL_FILTER_WEIGHTING_COUNT)) {
                double re = complexComplex[i].re() * digitalFilterWeighting[digitalFilterWeightingIndex];
                double im = complexComplex[i].im() * digitalFilterWeighting[digitalFilterWeightingIndex];
                filteredCc[i] = new Complex(re, im);
                digitalFilterWeightingIndex++;
            }
            // rest will have 0
            if (filteredCc[i] == null) {
                filteredCc[i] = new Complex(0, 0);
            }
        }
        return FFT.ifft(filteredCc);
    }

    /**
     * Moves the left filter position to the left and filters with the position that has the lowest evaluation.
     * @param rightDigitalFilter right filter position
     * @return filtered correlation
     */
    public Complex[] getAutoFiltredCorreltation(int rightDigitalFilter) {
        // Call only after correlate has produced complexTimeSignal; the array is passed on as it
        // is.
        Complex[] filtred;
        int evaluated = 65535;
        // Left position used when no rating drops below 65535, that is when every rating is
        // NO_CORRELATION_EVALUABLE or rightDigitalFilter is 6 or less and nothing is tried.
        int ret_evaluated = 5;
        int temp;

        // Left positions start one below the right position and step down by 2, never below 6;
        // with rightDigitalFilter 1024 the positions 1023, 1021 … 625 are tried, 200 evaluations,
        // before the distance exceeds 400.
        for (int leftDigitalFilter = (rightDigitalFilter - 1); (leftDigitalFilter > 5); ) {
            filtred = filterCorrelation(complexTimeSignal, leftDigitalFilter, rightDigitalFilter);
            temp = evalCorrelation(filtred);
            // Lower ratings win; the strict comparison keeps the first, rightmost position among
            // equal ratings.
            if(temp < evaluated) {
                ret_evaluated = leftDigitalFilter;
                evaluated = temp;
            }
            leftDigitalFilter -= 2;
            // search at most 400 positions left of the right filter position
            if (rightDigitalFilter-leftDigitalFilter > 400) {
                break;
            }
        }
        filtred = filterCorrelation(complexTimeSignal, ret_evaluated, rightDigitalFilter);
        return filtred;
    }

}
