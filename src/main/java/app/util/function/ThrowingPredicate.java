package app.util.function;

/**
 * Represents a predicate (boolean-valued function) of one argument.
 *
 * @param <T> The type of the input to the predicate.
 */
public interface ThrowingPredicate<T> {
    /**
     * May throw any checked exception, which callers must handle or declare.
     */
    boolean test(T t) throws Exception;
}
