package app.image

import i.d.d.d.h
import i.d.j.d.u

class ConstantSupplier<T>(val value: u) : h<u> {
    /**
     * Returns the constructor's value on every call, so the supplied configuration never changes.
     */
    override fun get(): u {
        return value
    }
}
