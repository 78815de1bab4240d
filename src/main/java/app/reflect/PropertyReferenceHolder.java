package app.reflect;

import debug.DebugStrings;
import naming.NamedOwner;
import provider.ValueProvider;
import reflection.CallableElement;

public class PropertyReferenceHolder extends PropertyReference implements ValueProvider {
    @Override
    public final CallableElement computeReflected() {
        // The reference is its own reflected element, so PropertyReference.toString prints the
        // plain property text.
        return (CallableElement)this;
    }

    @Override
    public final Object getBoundValue() {
        // Casts this to NamedOwner.SimpleNameProperty; any other subclass throws
        // ClassCastException here.
        return DebugStrings.getClassSimpleName(((NamedOwner.SimpleNameProperty)this).target);
    }

    public PropertyReferenceHolder(Object receiver) {
        super(receiver);
    }
}
