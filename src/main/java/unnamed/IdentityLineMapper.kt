/*
 * Line mapper that returns each line unchanged.
 */
package unnamed

object IdentityLineMapper : Transform<String, String>
{
    override fun invoke(line: String): String = line
}
