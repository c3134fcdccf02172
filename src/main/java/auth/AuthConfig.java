/*
 * Abstract subclass of the identity library's configuration factory that only adds the constant
 * defaultMode, equal to 0.
 */
package auth;

import com.microsoft.identity.client.PublicClientApplicationConfigurationFactory;

public abstract class AuthConfig extends PublicClientApplicationConfigurationFactory {

    public static final int defaultMode = 0;
}
