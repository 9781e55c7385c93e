/*
 * Marker interface that joins SourceBase and AnnotatedBase under one generic type.
 */
package unnamed

interface ContinuationSource<T> : SourceBase, AnnotatedBase
