/*
 * Declares a no-argument get returning Object, allowed to throw Exception.
 */
package app.util.function;

public interface ThrowingSupplier5<T1, T2, T3, T4, T5, R> {
    Object get() throws Exception;
}
