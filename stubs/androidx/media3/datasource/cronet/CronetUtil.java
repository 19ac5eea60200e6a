// Stand-in for media3-datasource-cronet's CronetUtil, which no registry reached here serves.
// Builds on the served org.chromium.net:cronet-api.
package androidx.media3.datasource.cronet;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import org.chromium.net.CronetEngine;
import org.chromium.net.CronetProvider;

public final class CronetUtil {
    private static final String TAG = "CronetUtil";

    private CronetUtil() {
    }

    /** An engine from the first enabled CronetProvider that builds one, else null. */
    @Nullable
    public static CronetEngine buildCronetEngine(Context context) {
        for (CronetProvider provider : CronetProvider.getAllProviders(context)) {
            if (!provider.isEnabled()) {
                continue;
            }
            try {
                return provider.createBuilder().build();
            } catch (RuntimeException | UnsatisfiedLinkError e) {
                Log.w(TAG, "Cronet provider " + provider.getName() + " failed", e);
            }
        }
        return null;
    }
}
