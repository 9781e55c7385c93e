package unnamed;

/** The legacy (RxJava) requests of the client: login service, account API and the VPN node list. */
public class ApiRepository {
    public static class Holder {
        public static final ApiRepository INSTANCE = new ApiRepository();
    }

    public final ServiceApi service = ServiceLocator.getInstance().create(ServiceApi.class);
    public final ApiService api = ServiceLocator.getInstance().create(ApiService.class);

    private ApiRepository() {
    }

    /** Loads the VPN node list; the callback gets the nodes or the error. */
    public void loadVpnLocations(LoadCallback<?> callback) {
        RxHelper.subscribe(api.getVpnList(), callback);
    }
}
