package http;

/**
 * Creates service implementations (Retrofit proxies); each {@link #get} creates a new one.
 */
public interface ServiceProvider extends ServiceRegistry {

    <T> T create(Class<T> serviceInterface);

    @Override
    default <T> T get(Class<T> serviceInterface) {
        return create(serviceInterface);
    }
}
