/*
 * Lazily created singleton: INSTANCE is built the first time InstanceHolder is used, and that
 * construction creates the ConfigService once through ServiceLocator.
 */
package unnamed;

public class ConfigHolder {

    public static class InstanceHolder {
        public static ConfigHolder INSTANCE = new ConfigHolder();
    }

    public final ConfigService service = ServiceLocator.getInstance().create(ConfigService.class);

    private ConfigHolder() {
    }
}
