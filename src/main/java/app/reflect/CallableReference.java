package app.reflect;

import java.io.Serializable;

import debug.DebugStrings;
import reflection.CallableElement;
import reflection.DeclarationContainer;

/**
 * Describes a callable by owner class, name and JVM signature. reflected caches computeReflected()
 * and is transient, so it is null again after deserialization.
 */
public abstract class CallableReference implements CallableElement, Serializable {
    public transient CallableElement reflected;
    public final Object receiver;
    public final Class ownerClass;
    public final String name;
    public final String signature;
    public final boolean adapted;

    public CallableReference() {
        this.receiver = NoReceiver.INSTANCE;
        this.ownerClass = null;
        this.name = null;
        this.signature = null;
        this.adapted = false;
    }

    /**
     * Always describes classSimpleName on DebugStrings, whatever receiver is passed.
     */
    public CallableReference(Object receiver, boolean adapted) {
        this.receiver = receiver;
        this.ownerClass = DebugStrings.class;
        this.name = "classSimpleName";
        this.signature = "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;";
        this.adapted = adapted;
    }

    public abstract CallableElement computeReflected();

    /**
     * Null only for the no-arg constructor; adapted references wrap the class in a ClassReference
     * instead of calling createKotlinClass.
     */
    public final DeclarationContainer getOwner() {
        DeclarationContainer owner = null;

        Class ownerClass = this.ownerClass;
        if (ownerClass == null) {
            owner = null;
        } else if (this.adapted) {
            owner = new ClassReference(ownerClass);
        } else {
            owner = Reflection.createKotlinClass(ownerClass);
        }

        return owner;
    }

    public static final class NoReceiver implements Serializable {
        public static final NoReceiver INSTANCE = new NoReceiver();
    }
}
