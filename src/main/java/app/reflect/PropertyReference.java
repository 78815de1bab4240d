package app.reflect;

import lang.LangUtils;
import reflection.CallableElement;
import reflection.PropertyElement;

public abstract class PropertyReference extends CallableReference implements PropertyElement {

    public PropertyReference() {
    }

    public PropertyReference(Object receiver) {
        super(receiver, true);
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof PropertyReference) {
            PropertyReference that = (PropertyReference)other;
            // Requires non-null name and signature, which only the receiver constructor sets.
            // Owner, name, signature and receiver must all match.
            return !this.getOwner().equals(that.getOwner()) ? false : (!this.name.equals(that.name) ? false : (!this.signature.equals(that.signature) ? false : LangUtils.areEqual(this.receiver, that.receiver)));
        } else if (other instanceof PropertyElement) {
            // Other property elements are compared through the lazily cached reflected element.
            CallableElement reflected = this.reflected;
            if (reflected == null) {
                reflected = this.computeReflected();
                this.reflected = reflected;
            }
            return other.equals(reflected);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Leaves out receiver. References that differ only in receiver therefore share a hash,
        // which keeps it consistent with equals.
        return ((this.getOwner().hashCode() * 31 + this.name.hashCode()) * 31 + this.signature.hashCode());
    }

    @Override
    public final String toString() {
        CallableElement reflected = this.reflected;
        if (reflected == null) {
            reflected = this.computeReflected();
            this.reflected = reflected;
        }
        // When computeReflected returns this, as in PropertyReferenceHolder, a fixed text avoids
        // calling toString on itself again.
        return reflected != this ? reflected.toString() : "property " + this.name + " (Kotlin reflection is not available)";
    }
}
