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

    /**
     * Asks the server for its time (VpnApi.getServerTime): the callback gets the retrofit Response
     * (its Date header is the server clock) or, for a failed call, the error (an HttpException
     * still carries the response).
     */
    public void loadServerTime(LoadCallback<Object> callback) {
        ServiceLocator.getInstance().create(VpnApi.class).getServerTime().enqueue(new retrofit2.Callback<com.bytedance.topgo.network.BaseResponse<Object>>() {
            @Override
            public void onResponse(retrofit2.Call<com.bytedance.topgo.network.BaseResponse<Object>> call,
                                   retrofit2.Response<com.bytedance.topgo.network.BaseResponse<Object>> response) {
                if (response.isSuccessful()) {
                    callback.loadSuccess(response);
                } else {
                    callback.loadFail(new retrofit2.HttpException(response));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<com.bytedance.topgo.network.BaseResponse<Object>> call, Throwable t) {
                callback.loadFail(t);
            }
        });
    }
}
