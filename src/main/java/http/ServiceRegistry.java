package http;

/**
 * Hands out service implementations by their interface.
 */
public interface ServiceRegistry {

    <T> T get(Class<T> serviceInterface);
}
