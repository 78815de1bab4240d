/*
 * Declares a no-argument get returning Object, allowed to throw Exception.
 */
package app.util.function;

public interface ThrowingSupplier3<T1, T2, T3, R> {
    Object get() throws Exception;
}
