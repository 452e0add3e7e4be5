/*
 * Shows a shader preview: a GLSurfaceView from the layout is drawn by a ShaderRenderer that is
 * given this activity, and its render thread pauses and resumes with the activity.
 */
package com.lib.parallax.wallpaper

import android.opengl.GLSurfaceView
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.s20.launcher.cool.R
import unnamed.ShaderRenderer

/**
 * Activity to display the shader in a GLSurfaceView for preview
 */
class ShaderPreviewActivity : AppCompatActivity() {

    private lateinit var glSurfaceView: GLSurfaceView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shader_preview_activity)

        val renderer = ShaderRenderer().apply { activity = this@ShaderPreviewActivity }
        glSurfaceView = findViewById<GLSurfaceView>(R.id.shader_surface)
        // Must come before setRenderer, which starts the render thread; the value 2 requests an
        // OpenGL ES 2.0 context.
        glSurfaceView.setEGLContextClientVersion(2)
        glSurfaceView.setRenderer(renderer)
    }

    override fun onPause() {
        super.onPause()
        glSurfaceView.onPause()
    }

    override fun onResume() {
        super.onResume()
        glSurfaceView.onResume()
    }
}
