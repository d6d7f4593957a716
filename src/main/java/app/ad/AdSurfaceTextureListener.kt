package app.ad

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import com.m1905.tv.ad.AdPlayerItem

class AdSurfaceTextureListener(private val item: AdPlayerItem) : TextureView.SurfaceTextureListener {

    /**
     * Every frame update wraps the texture in a new Surface and hands it to the player again.
     */
    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        try {
            item.mediaPlayer?.setSurface(Surface(surfaceTexture))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        try {
            item.mediaPlayer?.setSurface(Surface(surfaceTexture))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        // Returning true lets the framework release the SurfaceTexture.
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
