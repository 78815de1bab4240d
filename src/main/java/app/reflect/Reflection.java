package app.reflect;

import reflection.ClassElement;

public final class Reflection {
    public static final ClassElement[] emptyKClasses;
    public static final ReflectionFactory factory;

    /**
     * Any failure to load or instantiate the optional implementation yields null, and the static
     * block then falls back to the base ReflectionFactory.
     */
    private static ReflectionFactory tryCreateKotlinReflectionFactory() {
        try {
            return (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public static ClassElement createKotlinClass(Class jClass) {
        return new KotlinClassReference(jClass);
    }

    static {
        // factory is never null after this block.
        ReflectionFactory created = tryCreateKotlinReflectionFactory();
        if (created == null) {
            created = new ReflectionFactory();
        }

        factory = created;
        emptyKClasses = new ClassElement[0];
    }
}
