/*
 * Computes the discrete Fourier transform and its inverse. fft and ifft differ only in the sign of
 * the exponent they pass to transform, and ifft then divides each result by N. transform copies
 * the input into two double arrays in bit-reversed order, runs the butterfly stages in place on
 * them, and wraps the result in a new Complex array, so the input array is left as it is.
 */
package de.zalderen.aza_oad.model.fft;

/**
 * Radix-2 fast Fourier transform of Complex arrays whose length is a power of two.
 */
public class FFT {

    private FFT() {
    }

    /**
     * Forward transform, X[k] = sum x[n] e^(-2 pi i k n / N).
     */
    public static Complex[] fft(final Complex[] x) {
        return transform(x, -1.0);
    }

    /**
     * Inverse transform, x[n] = 1/N sum X[k] e^(2 pi i k n / N).
     */
    public static Complex[] ifft(final Complex[] x) {
        final Complex[] y = transform(x, 1.0);
        final double n = x.length;
        for (int i = 0; i < y.length; i++) {
            y[i] = new Complex(y[i].re() / n, y[i].im() / n);
        }
        return y;
    }

    private static Complex[] transform(final Complex[] x, final double sign) {
        final int n = x.length;
        // n & (n - 1) is 0 only for powers of two: 8 & 7 = 0, but 6 & 5 = 4; an empty array is
        // rejected too.
        if (n == 0 || (n & (n - 1)) != 0) {
            throw new IllegalArgumentException("FFT length is not a power of 2: " + n);
        }
        final double[] re = new double[n];
        final double[] im = new double[n];
        // bit-reversed order
        for (int i = 0, bits = Integer.numberOfTrailingZeros(n); i < n; i++) {
            // With n = 8, bits is 3 and i = 1 (001) goes to j = 4 (100); with n = 1, bits is 0 and
            // the only index stays 0.
            final int j = bits == 0 ? 0 : Integer.reverse(i) >>> (32 - bits);
            re[j] = x[i].re();
            im[j] = x[i].im();
        }
        for (int len = 2; len <= n; len <<= 1) {
            // For each stage, the twiddle factor is w = e^(sign·2πik/len).
            final double angle = sign * 2 * Math.PI / len;
            for (int start = 0; start < n; start += len) {
                for (int k = 0; k < len / 2; k++) {
                    final double wr = Math.cos(angle * k);
                    final double wi = Math.sin(angle * k);
                    final int a = start + k;
                    final int b = a + len / 2;
                    // t = w·x[b] as a complex product; b is written before a because both use the
                    // old x[a].
                    final double tr = re[b] * wr - im[b] * wi;
                    final double ti = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - tr;
                    im[b] = im[a] - ti;
                    re[a] += tr;
                    im[a] += ti;
                }
            }
        }
        final Complex[] y = new Complex[n];
        for (int i = 0; i < n; i++) {
            y[i] = new Complex(re[i], im[i]);
        }
        return y;
    }
}
