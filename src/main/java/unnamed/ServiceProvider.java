/*
 * Lazy singleton: Holder.INSTANCE is built the first time Holder is used, creating the ServiceApi
 * once.
 */
package unnamed;

public class ServiceProvider {

    public static class Holder {
        public static ServiceProvider INSTANCE = new ServiceProvider();
    }

    public final ServiceApi api = ServiceLocator.getInstance().create(ServiceApi.class);

    private ServiceProvider() {
    }
}
