/*
 * Acts as GLSurfaceView's EGL context factory and also implements com.amap.api.col._3sl.z.f_2;
 * createContext hands back null and destroyContext does nothing with the context it receives.
 */
package app.bits.pack;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglContextFactory implements GLSurfaceView.EGLContextFactory, com.amap.api.col._3sl.z.f_2 {
    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        return null;
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
    }
}
