package unnamed;

public class ServiceProvider extends BaseRepository {

    /**
     * The holder class delays building the instance until INSTANCE is first read.
     */
    public static class Holder {
        public static ServiceProvider INSTANCE = new ServiceProvider();
    }

    public final ServiceApi api = RetrofitClient.Holder.INSTANCE.create(ServiceApi.class);

    private ServiceProvider() {
    }
}
