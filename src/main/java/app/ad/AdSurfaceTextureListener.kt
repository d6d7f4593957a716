/*
 * Connects an ad item's MediaPlayer to a TextureView's drawing surface. When the texture becomes
 * available or changes size, it wraps the SurfaceTexture in a new Surface and passes it to the
 * item's player, if there is one. Any exception from setSurface is printed and otherwise ignored.
 */
package app.ad

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import com.m1905.tv.ad.AdPlayerItem

class AdSurfaceTextureListener(private val item: AdPlayerItem) : TextureView.SurfaceTextureListener {

    /**
     * A frame update keeps the Surface that the player got when the texture became available.
     */
    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        try {
            item.mediaPlayer?.setSurface(Surface(surfaceTexture))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        // Returning true tells the TextureView to release the SurfaceTexture itself after this
        // callback.
        return true
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        try {
            item.mediaPlayer?.setSurface(Surface(surfaceTexture))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
