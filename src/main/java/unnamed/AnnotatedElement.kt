/*
 * Exposes the annotations on an element as a list of java.lang.annotation.Annotation.
 */
package unnamed

import java.lang.annotation.Annotation

interface AnnotatedElement {
    val annotations: List<Annotation>
}
