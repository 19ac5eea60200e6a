// Stand-in for the host's android.net.http.HttpEngine: under Robolectric, HttpEngine.Builder#build
// throws (the host has no native HTTP stack). Registered with shadows= in robolectric.properties,
// this shadow returns an engine whose connections go through java.net.
package host;

import android.net.http.BidirectionalStream;
import android.net.http.HttpEngine;
import android.net.http.UrlRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandlerFactory;
import java.util.concurrent.Executor;

@Implements(value = HttpEngine.Builder.class, minSdk = 34)
public class ShadowHttpEngineBuilder {

    @Implementation
    protected HttpEngine build() {
        return new JavaNetHttpEngine();
    }

    static final class JavaNetHttpEngine extends HttpEngine {
        @Override
        public void shutdown() {
        }

        @Override
        public URLConnection openConnection(URL url) throws IOException {
            return url.openConnection();
        }

        /** Null for every protocol: java.net's own handlers serve them. */
        @Override
        public URLStreamHandlerFactory createUrlStreamHandlerFactory() {
            return protocol -> null;
        }

        @Override
        public UrlRequest.Builder newUrlRequestBuilder(String url, Executor executor, UrlRequest.Callback callback) {
            throw new UnsupportedOperationException("no native HTTP stack on the host");
        }

        @Override
        public BidirectionalStream.Builder newBidirectionalStreamBuilder(String url, Executor executor,
                BidirectionalStream.Callback callback) {
            throw new UnsupportedOperationException("no native HTTP stack on the host");
        }
    }
}
