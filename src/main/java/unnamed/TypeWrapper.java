/*
 * Wraps another rp1 type together with a field number and an optional flag. Equality uses the
 * number, the flag and the wrapped type's primitive form. A wrapped Asn1Marker always makes the
 * wrapper optional. The two variant factories build tagged types that carry the same three values.
 */
package unnamed;

public abstract class TypeWrapper
        extends dq1
        implements rp1, Asn1Comparable
{
    public boolean isOptional = true;
    public int fieldNumber;
    public rp1 wrappedType = null;

    public TypeWrapper(boolean optional, int fieldNumber, rp1 wrappedType)
    {
        if ((wrappedType instanceof Asn1Marker))
        {
            this.isOptional = true;
        }
        else
        {
            this.isOptional = optional;
        }
        this.fieldNumber = fieldNumber;
        if ((!this.isOptional) && ((wrappedType.toPrimitive() instanceof Asn1Element))) {}
        this.wrappedType = wrappedType;
    }

    @Override
    public dq1 asSelf()
    {
        return this;
    }

    @Override
    public boolean isEqualTo(dq1 o)
    {
        // Two wrappers are equal when the field number and the optional flag match. The wrapped
        // types must also both be null or have equal toPrimitive() results.
        if (!(o instanceof TypeWrapper)) {
            return false;
        }
        TypeWrapper other = (TypeWrapper)o;
        if ((this.fieldNumber != other.fieldNumber) || (this.isOptional != other.isOptional)) {
            return false;
        }
        if (this.wrappedType == null)
        {
            if (other.wrappedType != null) {
                return false;
            }
        }
        else if ((other.wrappedType == null) || !this.wrappedType.toPrimitive().equals(other.wrappedType.toPrimitive())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // The hash is the field number XORed with the wrapped type's own hash. For example, 3 ^ 5
        // = 6. The optional flag is not included.
        int hc = this.fieldNumber;
        if (this.wrappedType != null) {
            hc ^= this.wrappedType.hashCode();
        }
        return hc;
    }

    @Override
    public dq1 makeFirstVariant()
    {
        return new Asn1Tagged(this.isOptional, this.fieldNumber, this.wrappedType);
    }

    @Override
    public dq1 makeSecondVariant()
    {
        return new Asn1TaggedVariant(this.isOptional, this.fieldNumber, this.wrappedType);
    }

    public dq1 getInnerType()
    {
        // Returns null when nothing is wrapped.
        return this.wrappedType != null ? this.wrappedType.toPrimitive() : null;
    }

    @Override
    public String toString()
    {
        // Field 2 wrapping a type that prints as X gives "[2]X". A null wrapped type prints as
        // "[2]null".
        StringBuilder sb = StringUtils2.newBuilder("[");
        sb.append(this.fieldNumber);
        sb.append("]");
        sb.append(this.wrappedType);
        return sb.toString();
    }
}
