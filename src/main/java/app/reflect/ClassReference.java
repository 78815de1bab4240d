package app.reflect;

import lang.LangUtils;

public final class ClassReference implements ClassBasedContainer {
    public final Class<?> jClass;

    public ClassReference(Class<?> jClass) {
        super();

        this.jClass = jClass;
    }

    @Override
    public final boolean equals(Object o) {
        // Equal when both wrap equal classes, matching hashCode below.
        return o instanceof ClassReference && LangUtils.areEqual(this.jClass, ((ClassReference)o).jClass);
    }

    @Override
    public final int hashCode() {
        return this.jClass.hashCode();
    }

    @Override
    public final String toString() {
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }

    @Override
    public final Class<?> getJavaClass() {
        return this.jClass;
    }
}
