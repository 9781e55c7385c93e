package unnamed;

public class ConfigHolder extends ConfigBase {

    /**
     * INSTANCE is created only on first access, when the JVM initializes this holder class.
     */
    public static class InstanceHolder {
        public static ConfigHolder INSTANCE = new ConfigHolder();
    }

    public final ConfigService service = ServiceLocator.Holder.INSTANCE.getService(ConfigService.class);

    private ConfigHolder() {
    }
}
