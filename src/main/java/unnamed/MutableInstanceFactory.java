/*
 * Returns newMutableInstance of the given GeneratedMessageLite; other arguments fail the cast.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;

public final class MutableInstanceFactory implements MessageFactory {
    @Override
    public Object newInstance(Object obj) {
        return ((GeneratedMessageLite) obj).newMutableInstance();
    }
}
