package unnamed;

/**
 * Subclass initialization first runs this class's static block, so the default registry is set up
 * beforehand.
 */
public abstract class AbstractMessageBase<MessageType extends ur0>
       implements ds0<MessageType>{
    // Triggers the registry's initialization when this class is loaded
    static {
        SchemaRegistry.getDefault();
    }
}
