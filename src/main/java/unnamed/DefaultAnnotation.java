/*
 * Fixed MarkerAnnotation value that equals any MarkerAnnotation, hashes to 0 and prints as @
 * followed by the annotation's class name and ().
 */
package unnamed;

import java.lang.annotation.Annotation;

public final class DefaultAnnotation implements MarkerAnnotation {
    public static final MarkerAnnotation INSTANCE = new DefaultAnnotation();

    @Override
    public Class<? extends Annotation> annotationType() {
        return MarkerAnnotation.class;
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores identity and class, so every MarkerAnnotation instance matches, and the
        // constant hash of 0 stays consistent with that.
        return o instanceof MarkerAnnotation;
    }

    @Override
    public String toString() {
        return SharedOps.newBuilder("@").append(MarkerAnnotation.class.getName()).append("()").toString();
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
