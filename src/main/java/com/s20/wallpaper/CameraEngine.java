package com.s20.wallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The camera wallpaper's engine: while the wallpaper is visible the camera's preview fills its
 * surface, so the home screen looks see-through. The camera is given back when the surface goes.
 */
class CameraEngine extends WallpaperService.Engine {
    private final TransparentWpaperService service;
    private SurfaceHolder surface;

    /** The second argument is unused. */
    CameraEngine(TransparentWpaperService service, Object unused) {
        service.super();
        this.service = service;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        surface = holder;
        if (isVisible()) {
            startPreview();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (surface == null) {
            return;
        }
        if (visible) {
            startPreview();
        } else {
            service.getCamera().stopPreview();
        }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        service.getCamera().stopPreview();
        TransparentWpaperService.releaseCamera(service);
        super.onSurfaceDestroyed(holder);
    }

    private void startPreview() {
        try {
            service.getCamera().setPreviewDisplay(surface);
            service.getCamera().startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
