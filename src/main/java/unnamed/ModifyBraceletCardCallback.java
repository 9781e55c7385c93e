/*
 * Fixes the type to TYPE_BRACELET, so a modified status opens the card through openBraceletCard.
 */
package unnamed;

/**
 * ModifyCardStatusCallback for a bracelet card.
 */
public class ModifyBraceletCardCallback extends ModifyCardStatusCallback {
    public ModifyBraceletCardCallback(ElecardCardManager manager, String key) {
        super(manager, key, TYPE_BRACELET);
    }
}
