/*
 * ASN1Object whose toASN1Primitive always throws a NullPointerException and never returns.
 */
package unnamed;

import java.util.Vector;

public class EmptyASN1Object extends ASN1Object {

    @Override
    public ASN1Primitive toASN1Primitive() {
        new Vector<>();
        throw null;
    }
}
