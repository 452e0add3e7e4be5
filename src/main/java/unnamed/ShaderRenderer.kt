/*
 * Clears an OpenGL ES 2.0 surface to opaque black on every frame and keeps the viewport matched to
 * the surface size.
 */
package unnamed

import android.app.Activity
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/** Renders the shader preview: it clears the surface each frame. */
class ShaderRenderer : GLSurfaceView.Renderer {
    var activity: Activity? = null

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        // Runs on every resize, so the viewport follows size and rotation changes.
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
    }
}
