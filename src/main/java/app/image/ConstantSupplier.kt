/*
 * Hands Fresco the same MemoryCacheParams instance on every get call.
 */
package app.image

import com.facebook.common.internal.Supplier as h
import com.facebook.imagepipeline.cache.MemoryCacheParams as u

class ConstantSupplier<T>(val value: u) : h<u> {
    override fun get(): u {
        return value
    }
}
