package unnamed;

/**
 * ModifyCardStatusCallback for a watch card.
 */
public class ModifyWatchCardCallback extends ModifyCardStatusCallback {
    public ModifyWatchCardCallback(ElecardCardManager manager, String key) {
        super(manager, key, TYPE_WATCH);
    }
}
