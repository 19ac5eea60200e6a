/*
 * Builds and caches Media3 playback pieces in one process-wide object. getDataSourceFactory stacks
 * a read-only cache over DefaultDataSource, whose network reads go through the HTTP factory from
 * getHttpDataSourceFactory. The cache lives in a downloads folder under the app's files directory.
 * The HTTP and data source factories, the cache, the database provider and the folder are each
 * made on first use and then reused, in getters synchronized on this object.
 * createMediaSourceFactory reuses the same HTTP factory for DRM requests, and setRenderersFactory
 * sets the extension decoder mode on a player builder.
 */
package com.elrero.common.component.preview.utils

import android.content.Context
import android.net.http.HttpEngine
import android.os.Build
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.DatabaseProvider
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpEngineDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.datasource.cronet.CronetDataSource
import androidx.media3.datasource.cronet.CronetUtil
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.RenderersFactory
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import java.io.File
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.Executors

object PlayerUtils {

    /**
     * Passed as useExtRenderers, so true turns extension renderers on.
     */
    private const val USE_EXTENSION_RENDERERS = true
    private const val DOWNLOAD_CONTENT_DIRECTORY = "downloads"

    private var dataSourceFactory: DataSource.Factory? = null

    /**
     * Always passes USE_EXTENSION_RENDERERS, which is true, so preferExtensionDecoders only
     * chooses between the PREFER and ON modes.
     */
    @OptIn(UnstableApi::class)
    fun setRenderersFactory(
        context: Context,
        playerBuilder: ExoPlayer.Builder,
        preferExtensionDecoders: Boolean
    ) {
        val renderersFactory =
            buildRenderersFactory(
                playerBuilder,
                context,
                USE_EXTENSION_RENDERERS,
                preferExtensionDecoders
            )
        playerBuilder.setRenderersFactory(renderersFactory)
    }

    /**
     * Maps the flags to an extension renderer mode: false useExtRenderers gives OFF, and otherwise
     * preferExtensionRenderer gives PREFER and its absence gives ON. In Media3, PREFER tries
     * extension decoders before platform ones, while ON uses them only as a fallback.
     */
    @OptIn(UnstableApi::class)
    fun buildRenderersFactory(
        builder: ExoPlayer.Builder,
        context: Context,
        useExtRenderers: Boolean,
        preferExtensionRenderer: Boolean,
    ): RenderersFactory {
        val extensionRendererMode =
            if (useExtRenderers) {
                if (preferExtensionRenderer) {
                    DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                } else {
                    DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
                }
            } else {
                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF
            }
        return DefaultRenderersFactory(context.applicationContext)
            .setExtensionRendererMode(extensionRendererMode)
    }

    /**
     * Makes a new factory on each call; only the HTTP factory it hands to DRM for license requests
     * is shared.
     */
    @OptIn(UnstableApi::class)
    fun createMediaSourceFactory(context: Context): MediaSource.Factory {
        val applicationContext = context.applicationContext

        val drmSessionManagerProvider = DefaultDrmSessionManagerProvider()
        drmSessionManagerProvider.setDrmHttpDataSourceFactory(
            getHttpDataSourceFactory(
                applicationContext
            )
        )

        return DefaultMediaSourceFactory(applicationContext)
            .setDrmSessionManagerProvider(drmSessionManagerProvider)
    }

    private var httpDataSourceFactory: DataSource.Factory? = null

    @OptIn(UnstableApi::class)
    @Synchronized
    fun getHttpDataSourceFactory(context: Context): DataSource.Factory {
        // A cached factory returns at once, so the engine choice below happens once per process.
        httpDataSourceFactory?.let { return it }
        val applicationContext = context.applicationContext
        // API 34 and up use the platform HttpEngine; the engine and its single-thread executor are
        // built on the first call and kept with the factory.
        if (Build.VERSION.SDK_INT >= 34) {
            val httpEngine: HttpEngine = HttpEngine.Builder(applicationContext).build()

            return HttpEngineDataSource.Factory(
                httpEngine, Executors.newSingleThreadExecutor()
            ).also { httpDataSourceFactory = it }
        }
        // Used below API 34; a null engine means Cronet could not be built, and the plain HTTP
        // stack below is used instead.
        val cronetEngine = CronetUtil.buildCronetEngine(applicationContext)
        if (cronetEngine != null) {
            return CronetDataSource.Factory(
                cronetEngine, Executors.newSingleThreadExecutor()
            ).also { httpDataSourceFactory = it }
        }

        // We failed to instantiate a CronetEngine.
        val cookieManager = CookieManager()
        // The plain stack relies on the JVM's default CookieHandler; replacing it affects the
        // whole process and keeps cookies only for the server that set them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        CookieHandler.setDefault(cookieManager)

        return DefaultHttpDataSource.Factory().also { httpDataSourceFactory = it }
    }

    @Synchronized
    fun getDataSourceFactory(context: Context): DataSource.Factory {
        if (dataSourceFactory == null) {
            val applicationContext = context.applicationContext
            val upstreamFactory =
                DefaultDataSource.Factory(applicationContext, getHttpDataSourceFactory(applicationContext))
            dataSourceFactory =
                buildReadOnlyCacheDataSource(
                    upstreamFactory,
                    getDownloadCache(applicationContext)
                )
        }
        return dataSourceFactory!!
    }

    @OptIn(UnstableApi::class)
    private var downloadCache: Cache? = null

    @OptIn(UnstableApi::class)
    @Synchronized
    private fun getDownloadCache(context: Context): Cache {
        if (downloadCache == null) {
            val downloadContentDirectory =
                File(getDownloadDirectory(context), DOWNLOAD_CONTENT_DIRECTORY)
            downloadCache =
                SimpleCache(
                    downloadContentDirectory,
                    NoOpCacheEvictor(),
                    getDatabaseProvider(context)
                )
        }
        return downloadCache!!
    }

    @OptIn(UnstableApi::class)
    private var downloadManager: DownloadManager? = null
    @OptIn(UnstableApi::class)
    private var databaseProvider: DatabaseProvider? = null
    private var downloadDirectory: File? = null

    @OptIn(UnstableApi::class)
    @Synchronized
    private fun getDatabaseProvider(context: Context): DatabaseProvider {
        if (databaseProvider == null)
            databaseProvider = StandaloneDatabaseProvider(context)
        return databaseProvider!!
    }

    @Synchronized
    private fun getDownloadDirectory(context: Context): File {
        if (downloadDirectory == null) {
            downloadDirectory = context.getExternalFilesDir(null)
            if (downloadDirectory == null) {
                downloadDirectory = context.filesDir!!
            }
        }
        return downloadDirectory!!
    }

    @OptIn(UnstableApi::class)
    private fun buildReadOnlyCacheDataSource(
        upstreamFactory: DataSource.Factory,
        cache: Cache
    ): CacheDataSource.Factory {
        // A null write sink makes the cache read-only: hits are served from it, but misses are
        // read upstream and never stored. FLAG_IGNORE_CACHE_ON_ERROR sends reads upstream when
        // reading the cache fails.
        return CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(upstreamFactory)
            .setCacheWriteDataSinkFactory(null)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }
}
