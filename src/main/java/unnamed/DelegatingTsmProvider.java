/*
 * Forwards authenticator creation to a replaceable delegate that starts as a
 * DefaultTsmAuthProvider; the default authenticator is the delegate's authenticator for the fixed
 * name "tsm-auth".
 */
package unnamed;

import android.content.Context;

public class DelegatingTsmProvider implements TsmAuthProvider {
    public TsmAuthProvider delegate = new DefaultTsmAuthProvider();

    @Override
    public TsmAuthenticator createAuthenticator(Context context, String name) {
        return this.delegate.createAuthenticator(context, name);
    }

    @Override
    public TsmAuthenticator createDefaultAuthenticator(Context context) {
        return this.delegate.createAuthenticator(context, "tsm-auth");
    }
}
