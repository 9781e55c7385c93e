/*
 * Implements sr0 with fixed answers: message-set wire format is false, and both the syntax and the
 * default instance are null.
 */
package unnamed;

import com.google.protobuf.ProtoSyntax;

public final class NullProtoInfo implements sr0 {
  @Override
  public boolean isMessageSetWireFormat() {
    return false;
  }

  @Override
  public ProtoSyntax getSyntax() {
    return null;
  }

  @Override
  public ur0 getDefaultInstance() {
    return null;
  }
}
