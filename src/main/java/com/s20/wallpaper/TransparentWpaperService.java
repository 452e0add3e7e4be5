/*
 * Live wallpaper service that opens one camera on demand, shares it through one field, hands each
 * engine this service, and stops and releases the camera on destroy.
 */
package com.s20.wallpaper;

import android.hardware.Camera;
import android.service.wallpaper.WallpaperService;

public class TransparentWpaperService extends WallpaperService {
    private Camera camera;

    /**
     * Nulling the field lets a later getCamera call open a camera again.
     */
    static void releaseCamera(TransparentWpaperService transparentWpaperService) {
        if (transparentWpaperService.camera != null) {
            transparentWpaperService.camera.release();
            transparentWpaperService.camera = null;
        }
    }

    /**
     * Opens the first back-facing camera on the first call; later calls return that same instance
     * until it is released.
     */
    final Camera getCamera() {
        if (this.camera == null) {
            this.camera = Camera.open();
        }
        return this.camera;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new CameraEngine(this, null);
    }

    @Override
    public void onDestroy() {
        try {
            // Only a camera still held is stopped and released; none is opened for it.
            if (this.camera != null) {
                this.camera.stopPreview();
                if (this.camera != null) {
                    releaseCamera(this);
                }
            }
        } catch (Exception e) {
        }
        // Reached even if stopping the camera throws, because any exception is swallowed above.
        super.onDestroy();
    }
}
