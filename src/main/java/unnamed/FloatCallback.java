/*
 * On every result, ignores the parse context and hands the float captured at construction to the
 * host's setValue.
 */
package unnamed;

public final class FloatCallback implements ListenerHost.ResultListener {
  public final ListenerHost target;
  public final float value;
  @Override
  public final void onResult(JsonParseContext context) {
    this.target.setValue(this.value);
  }

  public FloatCallback(ListenerHost host, float f) {
    this.target = host;
    this.value = f;
  }
}
