// What the sign-in and billing stand-ins in stubs/ share (part of no SDK): an answer comes through
// the main looper, as after an SDK's own screens; a sign-in signs in the account named by the system
// property sdk.account, or is cancelled as by a user when none is set; a pay answer comes a second
// after the call, as after a pay screen.
package stubs;

import android.os.Handler;
import android.os.Looper;

public final class StandIn {
    private static final long PAY_SCREEN_MS = 1000;

    /** What a sign-in answers: the account signed in, or the user's cancel. */
    public interface SignIn {
        void signedIn(String account);

        void cancelled();
    }

    private StandIn() {
    }

    public static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void afterPayScreen(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, PAY_SCREEN_MS);
    }

    public static void signIn(final SignIn answer) {
        final String account = System.getProperty("sdk.account", "");
        later(new Runnable() {
            @Override
            public void run() {
                if (account.isEmpty()) {
                    answer.cancelled();
                } else {
                    answer.signedIn(account);
                }
            }
        });
    }
}
