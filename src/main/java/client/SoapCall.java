package client;

/**
 * A box request that runs when {@link #execute()} is called, on the calling thread.
 */
public interface SoapCall<T> {

    T execute() throws Exception;
}
