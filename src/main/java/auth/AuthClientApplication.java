/*
 * Interface that extends the identity client library's IPublicClientApplication and adds no
 * members.
 */
package auth;

import com.microsoft.identity.client.IPublicClientApplication;

public interface AuthClientApplication extends IPublicClientApplication {
}
