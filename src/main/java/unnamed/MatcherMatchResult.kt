package unnamed

import java.util.regex.Matcher

/**
 * A result of a single regular expression match.
 *
 * @property input The input in which this match has been found.
 * @property matcher The instance of [Matcher] produced by this match.
 */
class MatcherMatchResult(val matcher: Matcher, val input: CharSequence) : KeyedNode {

    override val element: IntRange
        get() = matcher.start() until matcher.end()

    override fun next(): KeyedNode? {
        // An empty match steps one character further, or find() would return the same empty match
        // again; past the input end nothing follows.
        val nextIndex = (matcher.end() + if (matcher.end() == matcher.start()) 1 else 0).takeIf { it <= input.length }
                ?: return null

        val nextMatcher = matcher.pattern().matcher(input)
        return if (nextMatcher.find(nextIndex)) MatcherMatchResult(nextMatcher, input) else null
    }
}
