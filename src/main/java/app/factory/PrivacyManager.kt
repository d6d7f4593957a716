package app.factory

class PrivacyManager {
    /**
     * The companion is callable, so Factory() builds a fresh instance each call.
     */
    companion object Factory : () -> PrivacyManager { override fun invoke(): PrivacyManager = PrivacyManager() }
}
