package de.zalderen.aza_oad.model.fft;

/**
 * Immutable complex number, the values the correlation and the FFT compute with.
 */
public class Complex {
    private final double re;
    private final double im;

    public Complex(final double re, final double im) {
        this.re = re;
        this.im = im;
    }

    /**
     * Real part.
     */
    public double re() {
        return re;
    }

    /**
     * Imaginary part.
     */
    public double im() {
        return im;
    }

    /**
     * Magnitude, sqrt(re² + im²).
     */
    public double abs() {
        return Math.hypot(re, im);
    }
}
