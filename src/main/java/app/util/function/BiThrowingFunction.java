/*
 * Two-argument function whose call may throw any checked exception.
 */
package app.util.function;

public interface BiThrowingFunction<T1, T2, R> {
    R call(T1 t1, T2 t2) throws Exception;
}
