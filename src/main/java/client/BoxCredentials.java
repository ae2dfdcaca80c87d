package client;

import com.burgstaller.okhttp.digest.Credentials;

/**
 * User name and password for the box; the digest authenticator takes them as they are.
 */
public class BoxCredentials extends Credentials {

    public BoxCredentials(String username, String password) {
        super(username, password);
    }

    public String getUsername() {
        return getUserName();
    }
}
