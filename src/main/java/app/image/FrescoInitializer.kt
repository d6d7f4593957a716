package app.image

import android.content.Context
import android.os.Build
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.cache.disk.DiskCacheConfig as c
import com.facebook.common.internal.Suppliers
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher
import com.facebook.imagepipeline.cache.MemoryCacheParams as u
import com.facebook.imagepipeline.core.ImagePipelineConfig as k_2
import com.facebook.imagepipeline.core.MemoryChunkType
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient as x
import okhttp3.Protocol

/**
 * FrescoInitializer initializes Fresco with an OkHttp-backed image pipeline.
 */
object FrescoInitializer {

    /**
     * Read once, when the object is first used; a 256 MiB heap gives a smallCacheBytes of 64 MiB.
     */
    private val maxHeapBytes = Runtime.getRuntime().maxMemory().toInt()

    /**
     * Allocate 1/4 of the maximum heap size to the bitmap memory cache.
     */
    val smallCacheBytes = maxHeapBytes / 4

    /**
     * Use a default 40MB size for the main disk cache.
     */
    var cacheSizeBytes = 40 * 1024 * 1024
        /**
         * Only this object can change the disk-cache size, and initialize reads it at call time.
         */
        private set

    /**
     * Creates a custom ImagePipeline using OkHttp and initializes Fresco with it.
     *
     * @param context context used for the pipeline and its caches
     */
    fun initialize(context: Context) {
        val builder = x.Builder()
        builder.protocols(listOf(Protocol.HTTP_1_1, Protocol.HTTP_2))
        val httpClient = builder.build()
        val configBuilder = k_2.newBuilder(context)
        // Fetch images over the OkHttp client.
        configBuilder.setNetworkFetcher(OkHttpNetworkFetcher(httpClient))
        // Both byte limits use smallCacheBytes; the last argument is five minutes, or 300,000 ms.
        val memoryCacheParams = u(smallCacheBytes,
                Integer.MAX_VALUE,
                smallCacheBytes,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE, TimeUnit.MINUTES.toMillis(5))
        configBuilder.setBitmapMemoryCacheParamsSupplier(ConstantSupplier<u>(memoryCacheParams))
        val diskCacheBuilder = c.newBuilder(context)
        // Cache files go in imagepipeline_cache under the app's cache directory, capped at
        // cacheSizeBytes, which is 41,943,040 bytes.
        val cacheDir = context.applicationContext.cacheDir
        diskCacheBuilder.setBaseDirectoryPathSupplier(Suppliers.of(cacheDir))
        diskCacheBuilder.setBaseDirectoryName("imagepipeline_cache")
        diskCacheBuilder.setMaxCacheSize(cacheSizeBytes.toLong())
        val diskCacheConfig = diskCacheBuilder.build()
        configBuilder.setMainDiskCacheConfig(diskCacheConfig)
        // Downsampling stays off on API 19 and 20.
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt != 19 && sdkInt != 20) {
            configBuilder.setDownsampleEnabled(true)
        }
        // Pooled bytes and decoding run on Java memory, with no native library to load.
        configBuilder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
        configBuilder.experiment().setNativeCodeDisabled(true)
        Fresco.initialize(context, configBuilder.build(), null, false)
    }
}
