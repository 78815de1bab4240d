/*
 * Empty generic interface over two type parameters, declaring no methods.
 */
package app.util.function;

public interface ThrowingBiMarker<T1, T2> {
}
