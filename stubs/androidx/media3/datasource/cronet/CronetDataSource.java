// Stand-in for media3-datasource-cronet's CronetDataSource, which no registry reached here serves.
// Its Factory hands each data source on to media3's served DefaultHttpDataSource.
package androidx.media3.datasource.cronet;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;

import org.chromium.net.CronetEngine;

import java.util.concurrent.Executor;

@UnstableApi
public final class CronetDataSource {

    private CronetDataSource() {
    }

    public static final class Factory implements DataSource.Factory {
        private final DefaultHttpDataSource.Factory delegate = new DefaultHttpDataSource.Factory();

        /** The engine and executor are taken as the real factory takes them; java.net does the requests. */
        public Factory(CronetEngine cronetEngine, Executor executor) {
        }

        @Override
        public DataSource createDataSource() {
            return delegate.createDataSource();
        }
    }
}
