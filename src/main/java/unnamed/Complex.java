/*
 * Immutable pair of doubles, with its modulus.
 */
package unnamed;

/**
 * A pair of values read as a complex number: a motion sample (x, y) or the phone's (pitch, roll).
 */
public class Complex {
    public final double real;
    public final double imaginary;

    public Complex(double real, double imaginary) {
        this.real = real;
        this.imaginary = imaginary;
    }

    /** The modulus, |real + imaginary·i|. */
    public double abs() {
        // hypot avoids overflow in the squares; (3, 4) gives 5.
        return Math.hypot(real, imaginary);
    }
}
