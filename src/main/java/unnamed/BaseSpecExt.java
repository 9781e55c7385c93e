/*
 * Declares no members of its own; all behavior is inherited from BaseSpec.
 */
package unnamed;

public class BaseSpecExt
    extends BaseSpec {
}
