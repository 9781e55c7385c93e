/*
 * Holds one shared Symbol instance named RESUME_TOKEN.
 */
package unnamed

object ResumeTokenHolder {
    val resumeToken = Symbol("RESUME_TOKEN")
}
