/*
 * Estimates how two sampled signals relate. Both signals are cut into 2048-sample blocks, each
 * block is optionally tapered and FFT'd, and the cross and power spectra are summed over all
 * blocks. A correlation (inverse FFT of the summed cross spectrum) and a per-bin coherence are
 * then derived from those sums. A caller stores signals with the setters, runs correlate, and only
 * afterwards reads results through the getters or requests band-limited correlations through
 * getFilteredCorrelation and the auto-filter search, which all reuse the summed cross spectrum in
 * complexTimeSignal. The state round-trips through an Android Parcel, and static helpers build a
 * block-summed magnitude spectrum from raw int or short samples.
 */
package de.zalderen.aza_oad.model.fft;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Klasse zur Korrelation zweier Zeitsignale.
 * Beinhaltet die Funktionen zur Fensterfunktion, Powerspektrum,
 * Kohärenz, Korrelationsfunktion und Autofilter.
 */
public class CorrelationD implements Parcelable {

    /**
     * Tag written first by writeToParcel; readFromParcel reads this slot and discards it, so the
     * two must stay in step.
     */
    private static final String DB_OBJECT_VERSION_V1 = "DB_OBJECT_VERSION_V1";

    /**
     * Block size for every FFT in correlate; blocks shorter than this are zero-padded up to it.
     */
    public final static int FFT_LENGTH = 2048;
    public final static int SPECTRUM_LENGTH_FULL = FFT_LENGTH;
    /**
     * 1024, the number of one-sided bins kept per spectrum and the length of complexTimeSignal and
     * of the correlation derived from it.
     */
    public final static int SEPCTRUM_LENGTH_HALF = SPECTRUM_LENGTH_FULL / 2;
    /**
     * 512: in correlate a trailing partial block is only used when it holds more than this many
     * samples.
     */
    public final static int SEPCTRUM_LENGTH_QUATER = SPECTRUM_LENGTH_FULL / 4;
    /**
     * Bins below this index are set to zero in the cross spectrum and skipped for the power
     * spectra; bin 5 is where the first block resets the min, max and average tracking.
     */
    private final static int COMPLEX_OFFSET_INDEX = 5;

    /**
     * Codes for the windowsFunction parameter; any value other than WINDOW_FUNCTION_HAMMING leaves
     * samples unscaled.
     */
    public final static int WINDOW_FUNCTION_NOT_USED = 90;
    public final static int WINDOW_FUNCTION_HAMMING = 99;

    /**
     * The taper acts on indices 0 to 256 and 1792 to 2047 of a block; the middle passes through
     * unchanged.
     */
    public final static int BOUND_LOW_WINDOW_FUNCTION_HAMMING = 256;
    public final static int BOUND_UPPER_WINDOW_FUNCTION_HAMMING = SPECTRUM_LENGTH_FULL - BOUND_LOW_WINDOW_FUNCTION_HAMMING;

    // Filter
    public final static int DIGITAL_FILTER_MAX_POS = 1024;
    public final static int MIN_FILTER_LEFT = 0;
    public final static int MAX_FILTER_LEFT = DIGITAL_FILTER_MAX_POS - 1;
    public final static int MIN_FILTER_RIGHT = 1;
    public final static int MAX_FILTER_RIGHT = DIGITAL_FILTER_MAX_POS;

    /**
     * Returned by evalCorrelation when the noise ratio lies outside 90..660, and used as the
     * "nothing found yet" start value in the auto-filter search.
     */
    public final static int NO_CORRELATION_EVALUABLE = 65535;

    //gespeicherte Zeitreihen
    private double[] timeSignalA;
    /**
     * Both signals are kept as the caller's arrays, not copies, so later changes by the caller
     * show up in the next correlate.
     */
    private double[] timeSignalB;

    //Powerspektren
    private double[] powerSpectrumChannelA;
    /**
     * Running sums over all blocks, not averages; createCoherence divides by signalAveraging when
     * it uses them.
     */
    private double[] powerSpectrumChannelB;
    private double[] crossCorrelationSpectrum;
    /**
     * After correlate: the sum of the running power sums for bins 5 to 1023, added once per block,
     * then divided by the block count.
     */
    private double averageSpectrumChannelA;
    private double averageSpectrumChannelB;
    /**
     * Extremes of the running per-bin power sums seen while accumulating, starting from bin 5 of
     * the first block.
     */
    private double maxSpectrumA;
    private double maxSpectrumB;
    private double minSpectrumA;
    private double minSpectrumB;

    /**
     * Number of blocks summed by the last correlate; 0 after any clear.
     */
    private int signalAveraging;
    /**
     * Highest bin that ends a run of three positive coherence values, or DIGITAL_FILTER_MAX_POS
     * when no such run exists.
     */
    private int coherenceAutofilterPosRight;

    //Korrelation
    private Complex[] complexTimeSignal;
    /**
     * complexTimeSignal holds the summed cross spectrum (1024 bins); correlationValues is its
     * inverse FFT.
     */
    private Complex[] correlationValues;

    private double[] coherenceValues ;

    //Filter
    private final double[] digitalFilterWeighting;

    /**
     * The filter weighting comes from the shared DigitalFilterWeighting instance and is indexed
     * from 0 outward at each filter border.
     */
    public CorrelationD() {
        digitalFilterWeighting = DigitalFilterWeighting.getInstance().getDigitalFilterWeightingD();
        coherenceAutofilterPosRight=DIGITAL_FILTER_MAX_POS;
    }

    /**
     * Resets everything correlate derives except the spectra; clearPowerSpectrums covers those,
     * and callers run both together.
     */
    private void clearCorrelation() {
        coherenceAutofilterPosRight=DIGITAL_FILTER_MAX_POS;
        signalAveraging=0;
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
     * Scales only the real part. For indices up to 256 the factor is 0.5*(1-cos(i*3.14/256)):
     * index 0 gives 0, index 128 about 0.5, index 256 about 1.
     */
    private static Complex getComplexValueForWindowsFunction(final int windowsFunction,
                                                             final int fftIndex,
                                                             final double realPart,
                                                             final double imaginPart) {
        switch (windowsFunction) {
            case WINDOW_FUNCTION_HAMMING:
                if (fftIndex <= BOUND_LOW_WINDOW_FUNCTION_HAMMING) {
                    return new Complex(0.5 * (1.0 - Math.cos(((double) fftIndex * 3.14) / ((double) BOUND_LOW_WINDOW_FUNCTION_HAMMING))) * realPart, imaginPart);
                } else if (fftIndex >= BOUND_UPPER_WINDOW_FUNCTION_HAMMING) {
                    return new Complex(0.5 * (1.0 - Math.cos(((double) fftIndex * 3.14) / ((double) BOUND_LOW_WINDOW_FUNCTION_HAMMING))) * realPart, imaginPart);
                } else {
                    return new Complex(realPart, imaginPart);
                }
            case WINDOW_FUNCTION_NOT_USED:
            default:
                return new Complex(realPart, imaginPart);
        }
    }

    /**
     * Replacing either signal drops every derived result but keeps the other signal.
     */
    public void setTimeSignalA(final double[] timeSignalA) {
        clearCorrelation();
        clearPowerSpectrums();
        this.timeSignalA = timeSignalA;
    }

    public void setTimeSignalB(final double[] timeSignalB) {
        clearCorrelation();
        clearPowerSpectrums();
        this.timeSignalB = timeSignalB;
    }

    /**
     * Unlike the single setters, this one also discards both stored signals before storing the new
     * pair.
     */
    public void setTimeSignals(final double[] timeSignalA, final double[] timeSignalB) {
        clearAll();
        this.timeSignalA = timeSignalA;
        this.timeSignalB = timeSignalB;
    }

    /**
     * Berechnet die Korrelation zwischen den im Objekt hinterlegten Zeitreihen.
     * @return true, wenn die Korlation erfolgreich ausgeführt wurde
     */
    public boolean correlate(final int windowsFunction) {
        // Without both signals nothing can be computed, so stale results are dropped and false is
        // returned.
        if (null == timeSignalA || null == timeSignalB) {
            clearCorrelation();
            clearPowerSpectrums();
            return false;
        }

        int signalLength = Math.min(timeSignalA.length, timeSignalB.length);
        // An odd usable length loses its last sample; a length of 1 becomes 0 and returns false
        // here without touching existing results.
        if ((signalLength % 2) != 0 && --signalLength < 2) {
            return false;
        }

        // Fresh arrays on every call make the sums start at zero; entries of complexTimeSignal
        // stay null until the first block fills them.
        complexTimeSignal = new Complex[SEPCTRUM_LENGTH_HALF];

        powerSpectrumChannelA = new double[SEPCTRUM_LENGTH_HALF];
        powerSpectrumChannelB = new double[SEPCTRUM_LENGTH_HALF];
        crossCorrelationSpectrum = new double[SEPCTRUM_LENGTH_HALF];

        signalAveraging = 0;

        double[] timeDomainSignalChunkChannelA = new double[FFT_LENGTH];
        double[] timeDomainSignalChunkChannelB = new double[FFT_LENGTH];

        int currentLoopSteps = 0;
        // Example with 5000 samples: full blocks start at 0 and 2048, and the block at 4096 has
        // 904 samples left (more than 512), so it is zero-padded and used, giving 3 blocks. With
        // 300 samples the first pass breaks at once and correlate returns false.
        while (currentLoopSteps < signalLength) {
            // Strict comparison: with exactly 4096 samples the block at 2048 goes through the
            // padded branch, but it still copies a full 2048 samples.
            if ((currentLoopSteps + FFT_LENGTH) < signalLength) {
                System.arraycopy(timeSignalA, currentLoopSteps, timeDomainSignalChunkChannelA, 0,
                        timeDomainSignalChunkChannelA.length);
                System.arraycopy(timeSignalB, currentLoopSteps, timeDomainSignalChunkChannelB, 0,
                        timeDomainSignalChunkChannelB.length);

                accumulatePowerSpectrum(windowsFunction,
                        complexTimeSignal,
                        powerSpectrumChannelA,
                        powerSpectrumChannelB,
                        crossCorrelationSpectrum,
                        timeDomainSignalChunkChannelA,
                        timeDomainSignalChunkChannelB);
            } else {
                final int remainingSamplesDomainDomain = signalLength - currentLoopSteps;
                if (remainingSamplesDomainDomain > SEPCTRUM_LENGTH_QUATER) {
                    // New zeroed arrays so the samples past the remaining length are zeros rather
                    // than leftovers from the previous block.
                    timeDomainSignalChunkChannelA = new double[FFT_LENGTH];
                    timeDomainSignalChunkChannelB = new double[FFT_LENGTH];

                    System.arraycopy(timeSignalA, currentLoopSteps, timeDomainSignalChunkChannelA, 0,
                            remainingSamplesDomainDomain);
                    System.arraycopy(timeSignalB, currentLoopSteps, timeDomainSignalChunkChannelB, 0,
                            remainingSamplesDomainDomain);

                    accumulatePowerSpectrum(windowsFunction,
                            complexTimeSignal,
                            powerSpectrumChannelA,
                            powerSpectrumChannelB,
                            crossCorrelationSpectrum,
                            timeDomainSignalChunkChannelA,
                            timeDomainSignalChunkChannelB);
                } else {
                    break;
                }
            }
            // The count is raised only after accumulatePowerSpectrum, which relies on it still
            // being 0 to recognise the first block.
            ++signalAveraging;
            currentLoopSteps += FFT_LENGTH;
        }
        // Covers inputs shorter than or equal to 512 samples, where no block was summed.
        if (signalAveraging == 0) {
            clearCorrelation();
            clearPowerSpectrums();
            return false;
        }
        // Converts the summed average into a per-block value; the per-bin spectra themselves
        // remain sums.
        averageSpectrumChannelA = averageSpectrumChannelA / (double) signalAveraging;
        averageSpectrumChannelB = averageSpectrumChannelB / (double) signalAveraging;

        // Turns the 1024-bin summed cross spectrum back into a 1024-point correlation.
        correlationValues = FFT.ifft(complexTimeSignal);

        coherenceValues = createCoherence(correlationValues
                , crossCorrelationSpectrum
                , powerSpectrumChannelA
                , powerSpectrumChannelB
                , averageSpectrumChannelA
                , averageSpectrumChannelB
                , signalAveraging);

        // createCoherence returns null only when one of its inputs is null, so any run that summed
        // a block reports true here.
        return coherenceValues != null;
    }

    /**
     * FFT und Summierung der Spektren der Zeitreihen.
     * Berechnung der Crosskorrelationsfunktion.
     * Berechnung der Powerspektren.
     */
    private void accumulatePowerSpectrum(final int windowsFunction,
                                         final Complex[] complexCorrelationSignal,
                                         final double[] m_powerSpectrumA,
                                         final double[] m_powerSpectrumB,
                                         final double[] m_crossCorrelationSpectrum,
                                         final double[] timeDomainSignalChunkChannelA,
                                         final double[] timeDomainSignalChunkChannelB) {
        // Each block is windowed into a full 2048-point complex array with zero imaginary parts
        // before the FFT.
        final Complex[] complexTimeSignalChannelA = new Complex[FFT_LENGTH];
        final Complex[] complexTimeSignalChannelB = new Complex[FFT_LENGTH];

        for (int i = 0; i < FFT_LENGTH; ++i) {
            complexTimeSignalChannelA[i] = getComplexValueForWindowsFunction(
                    windowsFunction,
                    i,
                    timeDomainSignalChunkChannelA[i],
                    0
            );
            complexTimeSignalChannelB[i] = getComplexValueForWindowsFunction(
                    windowsFunction,
                    i,
                    timeDomainSignalChunkChannelB[i],
                    0
            );
        }

        final Complex[] fftA = FFT.fft(complexTimeSignalChannelA);
        final Complex[] fftB = FFT.fft(complexTimeSignalChannelB);

        // Only bins 0 to 1023 of the 2048-point FFT are used, matching the 1024-entry target
        // arrays.
        for (int i = 0, fftLength = fftA.length / 2; i < fftLength; ++i) {
            // These two lines form conj(A)*B per bin; this product is what complexTimeSignal
            // accumulates.
            final double crossCorrelationRealPart = (fftA[i].re() * fftB[i].re()) + (fftA[i].im() * fftB[i].im());
            final double crossCorrelationImaginaryPart = (fftA[i].re() * fftB[i].im()) - (fftB[i].re() * fftA[i].im());

            // These two lines form the plain product A*B; only the crossCorrelationSpectrum sum
            // uses it.
            final double crossCorrelationRealPartTimesExp = (fftA[i].re() * fftB[i].re()) - (fftA[i].im() * fftB[i].im());
            final double crossCorrelationImaginaryPartTimseExp = (fftA[i].re() * fftB[i].im()) + (fftB[i].re() * fftA[i].im());

            // Bins 0 to 4 are forced to zero in the cross spectrum, and continue also skips their
            // power-spectrum update, leaving them 0.
            if (i < COMPLEX_OFFSET_INDEX) {
                complexCorrelationSignal[i] = new Complex(0d, 0d);
                continue;
            }

            if (i < complexCorrelationSignal.length) {
                final Complex currentComplex = complexCorrelationSignal[i];
                final double real;
                final double imaginary;

                // The first block finds null entries and seeds them; later blocks add to the
                // stored value.
                if (null == currentComplex) {
                    real = crossCorrelationRealPart;
                    imaginary = crossCorrelationImaginaryPart;
                } else {
                    real = currentComplex.re() + (fftA[i].re() * fftB[i].re()) + (fftA[i].im() * fftB[i].im());
                    imaginary = currentComplex.im() + crossCorrelationImaginaryPart;
                }
                complexCorrelationSignal[i] = new Complex(real,
                        imaginary);

            }

            if (i < m_powerSpectrumA.length) {
                // Power per bin uses only the real part of the FFT, and the value is added twice,
                // so each block adds 2*re² to the sum.
                final double powerSpectrumChannelA = fftA[i].re() * fftA[i].re();
                final double powerSpectrumChannelB = fftB[i].re() * fftB[i].re();

                m_powerSpectrumA[i] = m_powerSpectrumA[i] + powerSpectrumChannelA + powerSpectrumChannelA;
                m_powerSpectrumB[i] = m_powerSpectrumB[i] + powerSpectrumChannelB + powerSpectrumChannelB;

                // The real and imaginary parts of A*B are added into one scalar per bin.
                m_crossCorrelationSpectrum[i] = m_crossCorrelationSpectrum[i] + crossCorrelationRealPartTimesExp + crossCorrelationImaginaryPartTimseExp;

                // Bin 5 of the first block resets the tracking fields so values from an earlier
                // correlate do not carry over; every other bin and block adds to the average and
                // widens min and max.
                if (i == COMPLEX_OFFSET_INDEX && signalAveraging == 0) {
                    averageSpectrumChannelA = m_powerSpectrumA[i];
                    averageSpectrumChannelB = m_powerSpectrumB[i];

                    maxSpectrumA = m_powerSpectrumA[i];
                    minSpectrumA = m_powerSpectrumA[i];
                    maxSpectrumB = m_powerSpectrumB[i];
                    minSpectrumB = m_powerSpectrumB[i];
                } else {
                    averageSpectrumChannelA += m_powerSpectrumA[i];
                    averageSpectrumChannelB += m_powerSpectrumB[i];

                    if (m_powerSpectrumA[i] > maxSpectrumA) {
                        maxSpectrumA = m_powerSpectrumA[i];
                    }
                    if (m_powerSpectrumA[i] < minSpectrumA) {
                        minSpectrumA = m_powerSpectrumA[i];
                    }
                    if (m_powerSpectrumB[i] > maxSpectrumB) {
                        maxSpectrumB = m_powerSpectrumB[i];
                    }
                    if (m_powerSpectrumB[i] < minSpectrumB) {
                        minSpectrumB = m_powerSpectrumB[i];
                    }
                }

            }
        }
    }

    /**
     * Berechnung Koherenzfuntion
     */
    private double[] createCoherence(final Complex[] m_correlationValues,
                                     final double[] m_crossCorrelationSpectrum,
                                     final double[] m_powerSpectrumA,
                                     final double[] m_powerSpectrumB,
                                     final double m_averageSpectrumChannelA,
                                     final double m_averageSpectrumChannelB,
                                     final int loopStepsTimeSignal) {

        // The border is reset so that a run with no qualifying bins leaves the default of 1024.
        coherenceAutofilterPosRight=DIGITAL_FILTER_MAX_POS;

        final double[] coherence;

        if (null != m_correlationValues && null != m_powerSpectrumA && null != m_powerSpectrumB) {
            coherence = new double[m_powerSpectrumA.length];

            for (int i = 0; i < coherence.length; ++i) {
                // Turning the sums into per-block means; loopStepsTimeSignal is the block count
                // and is at least 1 when called from correlate.
                double sp11 = m_powerSpectrumA[i] / loopStepsTimeSignal;
                double sp22 = m_powerSpectrumB[i] / loopStepsTimeSignal;
                double sp12 = m_crossCorrelationSpectrum[i] / loopStepsTimeSignal;

                // A bin counts only if its power reaches 7e-6 times the channel's mean level;
                // weaker bins get coherence 0.
                double noiseSpectrumA=m_averageSpectrumChannelA*7e-6;
                double noiseSpectrumB=m_averageSpectrumChannelB*7e-6;

                if ((sp11 * sp22) > 0
                        && sp11 >= noiseSpectrumA
                        && sp22 >= noiseSpectrumB) {
                    // Fourth root of sp12²/(sp11*sp22): with sp12 = 1, sp11 = 4 and sp22 = 4 the
                    // ratio is 1/16 and the coherence 0.5.
                    coherence[i] = Math.pow((sp12 * sp12) / (sp11 * sp22), 0.25);
                } else {
                    coherence[i] = 0d;
                }

                // Keeps overwriting, so the final value is the last bin where it and the two bins
                // below are all positive; with positive coherence at bins 100 to 300 only, the
                // result is 300.
                if(i>2 && coherence[i]>0 && coherence[i-1]>0 && coherence[i-2]>0){
                    coherenceAutofilterPosRight=i;
                }
            }
        } else {
            coherence = null;
        }
        return coherence;
    }

    /**
     * Gibt die im Objekt hinterlegte Zeitreihe A zurück.
     */
    public double[] getTimeSignalA() {
        // Getters return the internal arrays themselves, and null before a successful correlate or
        // after a clear.
        return timeSignalA;
    }

    /**
     * Gibt die im Objekt hinterlegte Zeitreihe B zurück.
     */
    public double[] getTimeSignalB() {
        return timeSignalB;
    }

    /**
     * Gibt das im Objekt hinterlegte Powerspektrum der Zeitreihe A zurück.
     */
    public double[] getSpectrumFromTimeSignalA() {
        return powerSpectrumChannelA;
    }

    /**
     * Gibt das im Objekt hinterlegte Powerspektrum der Zeitreihe B zurück.
     */
    public double[] getSpectrumFromTimeSignalB() {
        return powerSpectrumChannelB;
    }

    public static double[] getSpectrumFromTimeSignal(final int windowsFunction,
                                                     final int fftLength,
                                                     final int[] iraw) {
        // Static and stateless: sums |re| + |im| of each fftLength-point FFT over consecutive
        // blocks, using only bins 6 up to fftLength/2 - 1; the window still uses the fixed
        // 256/1792 taper indices whatever fftLength is.
        final double[] powerSpectrum = new double[fftLength / 2];

        int globIndex = 0;
        // Example with 4096 samples and fftLength 2048: the block at 0 takes the first branch, and
        // the block at 2048 takes the second branch with a full 2048 samples and then stops. An
        // empty input returns all zeros.
        while (globIndex < iraw.length) {
            if ((globIndex + fftLength) < iraw.length) {
                final int[] v = new int[fftLength];
                System.arraycopy(iraw, globIndex, v, 0, v.length);

                final Complex[] cv = new Complex[fftLength];
                for (int i = 0; i < cv.length; i++) {
                    cv[i] = getComplexValueForWindowsFunction(
                            windowsFunction,
                            i,
                            v[i],
                            0
                    );
                }

                final Complex[] fftv = FFT.fft(cv);
                int minFreqPos = 5;
                for (int i = 0; i < (fftLength / 2); i++) {
                    if (i > minFreqPos && i < (fftLength / 2)) {
                        // sqrt(pow(x, 2)) is |x|, so each bin gains the sum of the absolute real
                        // and imaginary parts, not the true magnitude.
                        powerSpectrum[i] += Math.sqrt(Math.pow(fftv[i].re(), 2.0)) +
                                Math.sqrt(Math.pow(fftv[i].im(), 2.0));
                    }
                }
            } else {
                final int[] v = new int[fftLength];
                // Unlike correlate, the last partial block is always used, however short, with
                // zeros after the copied samples.
                System.arraycopy(iraw, globIndex, v, 0, iraw.length - globIndex);

                final Complex[] cv = new Complex[fftLength];
                for (int i = 0; i < cv.length; i++) {
                    cv[i] = getComplexValueForWindowsFunction(
                            windowsFunction,
                            i,
                            v[i],
                            0
                    );
                }

                final Complex[] fftv = FFT.fft(cv);
                int minFreqPos = 5;
                for (int i = 0; i < (fftLength / 2); i++) {
                    if (i > minFreqPos && i < (fftLength / 2)) {
                        powerSpectrum[i] += Math.sqrt(Math.pow(fftv[i].re(), 2.0)) +
                                Math.sqrt(Math.pow(fftv[i].im(), 2.0));
                    }
                }
                // The remainder block is always the last one, so the loop ends here.
                break;
            }
            globIndex += fftLength;
        }

        return powerSpectrum;
    }

    public static double[] getSpectrumFromTimeSignal(final int windowsFunction,
                                                     final int fftLength,
                                                     final short[] iraw) {
        // Same procedure as the int overload, for short samples.
        final double[] powerSpectrum = new double[fftLength / 2];

        int globIndex = 0;
        while (globIndex < iraw.length) {
            if ((globIndex + fftLength) < iraw.length) {
                final short[] v = new short[fftLength];
                System.arraycopy(iraw, globIndex, v, 0, v.length);

                final Complex[] cv = new Complex[fftLength];
                for (int i = 0; i < cv.length; i++) {
                    cv[i] = getComplexValueForWindowsFunction(
                            windowsFunction,
                            i,
                            v[i],
                            0
                    );
                }

                final Complex[] fftv = FFT.fft(cv);
                int minFreqPos = 5;
                for (int i = 0; i < (fftLength / 2); i++) {
                    if (i > minFreqPos && i < (fftLength / 2)) {
                        powerSpectrum[i] += Math.sqrt(Math.pow(fftv[i].re(), 2.0)) +
                                Math.sqrt(Math.pow(fftv[i].im(), 2.0));
                    }
                }
            } else {
                final short[] v = new short[fftLength];
                System.arraycopy(iraw, globIndex, v, 0, iraw.length - globIndex);

                final Complex[] cv = new Complex[fftLength];
                for (int i = 0; i < cv.length; i++) {
                    cv[i] = getComplexValueForWindowsFunction(
                            windowsFunction,
                            i,
                            v[i],
                            0
                    );
                }

                final Complex[] fftv = FFT.fft(cv);
                int minFreqPos = 5;
                for (int i = 0; i < (fftLength / 2); i++) {
                    if (i > minFreqPos && i < (fftLength / 2)) {
                        powerSpectrum[i] += Math.sqrt(Math.pow(fftv[i].re(), 2.0)) +
                                Math.sqrt(Math.pow(fftv[i].im(), 2.0));
                    }
                }
                break;
            }
            globIndex += fftLength;
        }

        return powerSpectrum;
    }

    /**
     * Gibt die im Objekt hinterlegte Korrelationsfunktion zurück.
     */
    public Complex[] getCorrelation() {
        // Null until correlate has run successfully.
        return correlationValues;
    }

    /**
     * The summed cross spectrum that all filter methods reuse.
     */
    public Complex[] getComplexTimeSignal() {
        return complexTimeSignal;
    }

    /**
     * Gibt die im Objekt hinterlegte Koherenz zurück.
     */
    public double[] getCoherence() {
        return coherenceValues;
    }

    /**
     * Gibt die im Objekt hinterlegte CrosskorrelationsSpektrum zurück.
     */
    public double[] getCrossCorrelationSpectrum() {
        return crossCorrelationSpectrum;
    }

    public double getMaxSpectrumA() {
        return maxSpectrumA;
    }

    public double getMaxSpectrumB() {
        return maxSpectrumB;
    }

    public double getMinSpectrumA() {
        return minSpectrumA;
    }

    public double getMinSpectrumB() {
        return minSpectrumB;
    }

    public double getAverageSpectrumChannelA() {
        return averageSpectrumChannelA;
    }

    public double getAverageSpectrumChannelB() {
        return averageSpectrumChannelB;
    }

    /**
     * Meaningful only after correlate; otherwise it holds DIGITAL_FILTER_MAX_POS.
     */
    public int getCoherenceAutofilterPosRight() {
        return coherenceAutofilterPosRight;
    }

    public int getSignalAveraging() {
        return signalAveraging;
    }

    /**
     * Rauschanteil im Korrelationssignal in %
     */
    public int evalCorrelation(final Complex[] complexTimeSignal) {
        // Works on the passed array, which shadows the field of the same name. The peak magnitude
        // is found first; the 21 values within ±10 of it count as signal and the rest of the
        // scanned range counts as noise.
        final double[] autocorrelationValuesAbs = new double[complexTimeSignal.length];

        double maxAutocorrelationAbs = 0;
        int maxIndex = 0;

        for (int i = 0; i < complexTimeSignal.length; ++i) {
            autocorrelationValuesAbs[i] = complexTimeSignal[i].abs();
            if (maxAutocorrelationAbs < autocorrelationValuesAbs[i]) {
                maxAutocorrelationAbs = autocorrelationValuesAbs[i];
                maxIndex = i;
            }
        }

        int halfLength = complexTimeSignal.length / 2;

        int startIndex;
        int endIndex;

        // With even length n and a peak below n/2, indices 1 to n-1 are scanned. Otherwise
        // scanning starts at 0: for n = 1024 and a peak at 800, end is 1312, so start becomes
        // 800-512-288 = 0 and end 1024.
        if (maxIndex < halfLength) {
            startIndex = 1;
            endIndex = halfLength - maxIndex + (halfLength + maxIndex);
        } else {
            endIndex = halfLength + maxIndex;
            if (endIndex > complexTimeSignal.length) {
                startIndex = maxIndex - halfLength - (endIndex - complexTimeSignal.length);
                endIndex = complexTimeSignal.length;
            } else {
                startIndex = maxIndex - halfLength;
            }
        }

        double signalSum = 0d;
        double noiseSum = 0d;
        for (int i = startIndex; i < endIndex; ++i) {
            if (i < (maxIndex - 10) || i > (maxIndex + 10)) {
                noiseSum += autocorrelationValuesAbs[i];
            } else {
                signalSum += autocorrelationValuesAbs[i];
            }
        }

        // The signal sum is spread over length-21 entries and the noise sum over 21, and the
        // result is their ratio; a zero signal sum divides by 1 instead.
        signalSum = signalSum / (complexTimeSignal.length - 21);
        double noise = (noiseSum / 21) / ((signalSum == 0) ? 1d : signalSum);

        // Only ratios from 90 to 660 are reported; an all-zero input gives 0 here and therefore
        // NO_CORRELATION_EVALUABLE.
        if (noise > 660 || noise < 90) {
            return NO_CORRELATION_EVALUABLE;
        }
        return (int) Math.floor(noise);
    }

    public Complex[] getFilteredCorrelation(final int posLeftBorderForAutofiltering,
                                            final int posRightBorderForAutofiltering) {
        // Without a prior successful correlate there is no spectrum to filter, so null is
        // returned.
        if (null != complexTimeSignal) {
            return filterCorrelation(
                    complexTimeSignal,
                    posLeftBorderForAutofiltering,
                    posRightBorderForAutofiltering
            );
        } else {
            return null;
        }
    }

    /**
     * Builds a band-limited spectrum and returns its inverse FFT. Bins in [left, right) are
     * copied, and the 20 bins just below left and the 20 from right on are scaled by weighting
     * entries 0 to 19, counted from each border outward. All other bins are zero.
     */
    private Complex[] filterCorrelation(final Complex[] compv,
                                        final int posLeftBorderForAutofiltering,
                                        final int posRightBorderForAutofiltering) {
        // Index of the weight for the first lower-taper bin; with a left border of 0 it is -1, but
        // no bin then falls in the lower taper, so it is never read.
        int minFilterIndex = Math.min(posLeftBorderForAutofiltering, 20) - 1;
        int maxFilterIndex = 0;
        // Bins that no range fills are set to zero below, so the spectrum outside the taper and
        // pass range is empty.
        final Complex[] fftCompv = new Complex[compv.length];

        for (int i = 0; i < compv.length; ++i) {
            // For a left border below 20 the lower taper starts at bin 0, so fewer weights are
            // used; with left 10, bins 0 to 9 get entries 9 to 0.
            if (i >= (posLeftBorderForAutofiltering - 20) && i < posLeftBorderForAutofiltering) {
                final double real = compv[i].re() * digitalFilterWeighting[minFilterIndex];
                final double imaginary = compv[i].im() * digitalFilterWeighting[minFilterIndex];

                fftCompv[i] = new Complex(real, imaginary);
                --minFilterIndex;
            }

            if (i >= posLeftBorderForAutofiltering && i < posRightBorderForAutofiltering) {
                fftCompv[i] = new Complex(compv[i].re(), compv[i].im());
            }

            // Both tapers read the weighting from entry 0 at their border outward; where ranges
            // overlap, the block assigned last wins.
            if (i >= posRightBorderForAutofiltering && i < (posRightBorderForAutofiltering + 20)) {
                final double real = compv[i].re() * digitalFilterWeighting[maxFilterIndex];
                final double imaginary = compv[i].im() * digitalFilterWeighting[maxFilterIndex];

                fftCompv[i] = new Complex(real, imaginary);
                ++maxFilterIndex;
            }

            if (fftCompv[i] == null) {
                fftCompv[i] = new Complex(0d, 0d);
            }
        }
        return FFT.ifft(fftCompv);
    }

    public Complex[] getAutoFiltredCorreltation(final int posRightBorderForAutofiltering) {
        // Convenience form that drops the chosen borders and the evaluated flag.
        return getAutoFiltredCorreltationFull(posRightBorderForAutofiltering).getFilteredCorrelation();
    }

    public FullAutoFilterResultSet getAutoFiltredCorreltationFull(final int posRightBorderForAutofiltering) {
        // Needs complexTimeSignal from a successful correlate. The search moves the left border
        // down from right-1 and keeps the border with the lowest evalCorrelation score.
        int minValue = NO_CORRELATION_EVALUABLE;
        int minIndex = -1;

        // The fallback left border is 5 if no border yields an evaluable score.
        int itMinPos = 5;
        int i = posRightBorderForAutofiltering - 1;
        while (i > 5) {
            final Complex[] correlation = filterCorrelation(
                    complexTimeSignal,
                    i,
                    posRightBorderForAutofiltering
            );

            int value = evalCorrelation(correlation);

            // The strict comparison keeps the higher left border on ties.
            if (value < minValue) {
                minValue = value;
                minIndex = i;
                itMinPos = minIndex;
            }

            --i;

            if ((minIndex != -1) && ((minIndex - i) > 40)) { //abbrechen, wenn das Minimum mehr als 40 Positionen zurückliegt
                break;
            }

            // Caps the search at 400 borders: with a right border of 1024, borders 1023 down to
            // 624 are tried.
            if ((posRightBorderForAutofiltering-i)>400){
                break;
            }
        }

        // evaluated is false when every tried border scored NO_CORRELATION_EVALUABLE, or when the
        // right border was 6 or less and the loop never ran; the filter is still applied with the
        // left border at 5.
        return new FullAutoFilterResultSet(minValue != NO_CORRELATION_EVALUABLE,
                itMinPos,
                posRightBorderForAutofiltering,
                filterCorrelation(
                        complexTimeSignal,
                        itMinPos,
                        posRightBorderForAutofiltering
                )
        );
    }

    @SuppressWarnings("WeakerAccess")
    public CorrelationD(Parcel in) {
        // Fields are read first and the final weighting is set afterwards, the same source the
        // default constructor uses.
        this.readFromParcel(in);
        this.digitalFilterWeighting = DigitalFilterWeighting.getInstance().getDigitalFilterWeightingD();
    }

    private void readFromParcel(final Parcel in) {
        // Consumes the version tag; every later read must follow the exact order of writeToParcel.
        in.readString();

        this.averageSpectrumChannelA = in.readDouble();
        this.averageSpectrumChannelB = in.readDouble();

        this.maxSpectrumA = in.readDouble();
        this.maxSpectrumB = in.readDouble();

        this.minSpectrumA = in.readDouble();
        this.minSpectrumB = in.readDouble();

        this.signalAveraging = in.readInt();
        this.coherenceAutofilterPosRight = in.readInt();

        // Each array is preceded by its own length; 0 means null, so an empty array written out
        // comes back as null.
        final int timeSignalAlength = in.readInt();
        if (timeSignalAlength > 0) {
            this.timeSignalA = new double[timeSignalAlength];
            in.readDoubleArray(timeSignalA);
        }

        final int timeSignalBlength = in.readInt();
        if (timeSignalBlength > 0) {
            this.timeSignalB = new double[timeSignalBlength];
            in.readDoubleArray(timeSignalB);
        }

        final int coherenceValueslength = in.readInt();
        if (coherenceValueslength > 0) {
            this.coherenceValues = new double[coherenceValueslength];
            in.readDoubleArray(coherenceValues);
        }

        final int powerSpectrumChannelAlength = in.readInt();
        if (powerSpectrumChannelAlength > 0) {
            this.powerSpectrumChannelA = new double[powerSpectrumChannelAlength];
            in.readDoubleArray(powerSpectrumChannelA);
        }

        final int powerSpectrumChannelBlength = in.readInt();
        if (powerSpectrumChannelBlength > 0) {
            this.powerSpectrumChannelB = new double[powerSpectrumChannelBlength];
            in.readDoubleArray(powerSpectrumChannelB);
        }

        final int crossCorrelationSpectrumlength = in.readInt();
        if (crossCorrelationSpectrumlength > 0) {
            this.crossCorrelationSpectrum = new double[crossCorrelationSpectrumlength];
            in.readDoubleArray(crossCorrelationSpectrum);
        }

        // Complex arrays travel as two double arrays, all real parts then all imaginary parts, and
        // are rebuilt pairwise.
        final int complexTimeSignallength = in.readInt();
        if (complexTimeSignallength > 0) {
            final double[] complexTimeSignalreal = new double[complexTimeSignallength];
            final double[] complexTimeSignalimaginary = new double[complexTimeSignallength];

            in.readDoubleArray(complexTimeSignalreal);
            in.readDoubleArray(complexTimeSignalimaginary);

            complexTimeSignal = new Complex[complexTimeSignallength];
            for (int i = 0; i < complexTimeSignallength; ++i) {
                complexTimeSignal[i] = new Complex(complexTimeSignalreal[i], complexTimeSignalimaginary[i]);
            }
        }

        final int correlationlength = in.readInt();
        if (correlationlength > 0) {
            final double[] correlationreal = new double[correlationlength];
            final double[] correlationimaginary = new double[correlationlength];

            in.readDoubleArray(correlationreal);
            in.readDoubleArray(correlationimaginary);

            correlationValues = new Complex[correlationlength];
            for (int i = 0; i < correlationlength; ++i) {
                correlationValues[i] = new Complex(correlationreal[i], correlationimaginary[i]);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        // The order below defines the Parcel layout: tag, six doubles, two ints, six double
        // arrays, then two complex arrays.
        parcel.writeString(DB_OBJECT_VERSION_V1);

        parcel.writeDouble(averageSpectrumChannelA);
        parcel.writeDouble(averageSpectrumChannelB);

        parcel.writeDouble(maxSpectrumA);
        parcel.writeDouble(maxSpectrumB);

        parcel.writeDouble(minSpectrumA);
        parcel.writeDouble(minSpectrumB);

        parcel.writeInt(signalAveraging);
        parcel.writeInt(coherenceAutofilterPosRight);

        // The explicit length lets the reader allocate the array before readDoubleArray fills it;
        // a null array is sent as length 0 with no array data.
        if (null != timeSignalA) {
            parcel.writeInt(timeSignalA.length);
            parcel.writeDoubleArray(timeSignalA);
        } else {
            parcel.writeInt(0);
        }

        if (null != timeSignalB) {
            parcel.writeInt(timeSignalB.length);
            parcel.writeDoubleArray(timeSignalB);
        } else {
            parcel.writeInt(0);
        }

        if (null != coherenceValues) {
            parcel.writeInt(coherenceValues.length);
            parcel.writeDoubleArray(coherenceValues);
        } else {
            parcel.writeInt(0);
        }

        if (null != powerSpectrumChannelA) {
            parcel.writeInt(powerSpectrumChannelA.length);
            parcel.writeDoubleArray(powerSpectrumChannelA);
        } else {
            parcel.writeInt(0);
        }

        if (null != powerSpectrumChannelB) {
            parcel.writeInt(powerSpectrumChannelB.length);
            parcel.writeDoubleArray(powerSpectrumChannelB);
        } else {
            parcel.writeInt(0);
        }

        if (null != crossCorrelationSpectrum) {
            parcel.writeInt(crossCorrelationSpectrum.length);
            parcel.writeDoubleArray(crossCorrelationSpectrum);
        } else {
            parcel.writeInt(0);
        }

        // The Complex entries are split into parallel real and imaginary arrays because the Parcel
        // carries only primitive arrays here.
        if (null != complexTimeSignal) {
            final double[] timeSignalReal = new double[complexTimeSignal.length];
            final double[] timeSignalImaginary = new double[complexTimeSignal.length];
            for (int k = 0; k < complexTimeSignal.length; ++k) {
                timeSignalReal[k] = complexTimeSignal[k].re();
                timeSignalImaginary[k] = complexTimeSignal[k].im();
            }

            parcel.writeInt(timeSignalReal.length);

            parcel.writeDoubleArray(timeSignalReal);
            parcel.writeDoubleArray(timeSignalImaginary);
        } else {
            parcel.writeInt(0);
        }

        if (null != correlationValues) {
            final double[] correlationReal = new double[correlationValues.length];
            final double[] correlationImaginary = new double[correlationValues.length];
            for (int k = 0; k < correlationValues.length; ++k) {
                correlationReal[k] = correlationValues[k].re();
                correlationImaginary[k] = correlationValues[k].im();
            }

            parcel.writeInt(correlationReal.length);

            parcel.writeDoubleArray(correlationReal);
            parcel.writeDoubleArray(correlationImaginary);
        } else {
            parcel.writeInt(0);
        }
    }

    /**
     * Standard Parcelable factory; it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<CorrelationD> CREATOR = new Parcelable.Creator<CorrelationD>() {
        @Override
        public CorrelationD createFromParcel(Parcel in) {
            return new CorrelationD(in);
        }

        @Override
        public CorrelationD[] newArray(int size) {
            return new CorrelationD[size];
        }
    };

    /**
     * Result of the auto-filter search. As an inner class, each instance is tied to the
     * CorrelationD that created it.
     */
    public class FullAutoFilterResultSet {
        final boolean evaluated;
        final int leftFilter;
        final int rightFilter;
        final Complex[] filteredCorrelation;


        public FullAutoFilterResultSet(boolean evaluated,
                                       int leftFilter,
                                       int rightFilter,
                                       Complex[] filteredCorrelation) {
            this.evaluated = evaluated;
            this.leftFilter = leftFilter;
            this.rightFilter = rightFilter;
            this.filteredCorrelation=filteredCorrelation;
        }

        public int getLeftFilter() {
            return leftFilter;
        }

        public int getRightFilter() {
            return rightFilter;
        }

        public Complex[] getFilteredCorrelation() {
            return filteredCorrelation;
        }

        public boolean isEvaluated() {
            return evaluated;
        }
    }

}
