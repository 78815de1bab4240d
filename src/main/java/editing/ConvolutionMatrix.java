package editing;

/**
 * A 3x3 kernel and the divisor of its weighted sum.
 */
public class ConvolutionMatrix {
    public double[][] values = new double[3][3];
    public double divisor = 1.0;
}
