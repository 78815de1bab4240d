/*
 * Declares a no-argument get returning Object, allowed to throw Exception.
 */
package app.util.function;

public interface ThrowingSupplier7<T1, T2, T3, T4, T5, T6, T7, R> {
    Object get() throws Exception;
}
