/* Stand-in for the Vitamio player, which no registry serves: Android's own VideoView plays instead. */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
