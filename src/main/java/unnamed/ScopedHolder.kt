package unnamed

/**
 * Base class for a node bound to the given job.
 *
 * @param job the target job
 */
abstract class ScopedHolder<J : CoroutineJob>(
        job: J
) : JobNodeBase<J>(job) {
}
