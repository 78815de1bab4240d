/*
 * Base class for function objects that records their argument count and names them in toString.
 */
package app.reflect;

import java.io.Serializable;

public abstract class Lambda<R> implements Serializable {
    private final int arity;

    public Lambda(int arity) {
        super();

        this.arity = arity;
    }

    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        // Index 0 requires the concrete subclass to implement at least one interface directly, or
        // this line throws.
        String rendered = getClass().getGenericInterfaces()[0].toString();
        // Drop the "kotlin.jvm.functions." package prefix
        if (rendered.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of that prefix, so "kotlin.jvm.functions.Function1<A, B>" becomes
            // "Function1<A, B>".
            rendered = rendered.substring(21);
        }
        return rendered;
    }
}
