package http;

import client.ClientImpl;

/**
 * A part of the client built from one configuration, offering a set of services.
 */
public interface Component<T> {

    ClientImpl.Settings getConfig();
}
