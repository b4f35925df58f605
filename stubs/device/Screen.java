// Stand-in for two devices: the phone's screen, mirrored to virtual displays, and the consent dialog.
package device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.DisplayManagerGlobal;
import android.hardware.display.IDisplayManager;
import android.hardware.display.VirtualDisplayConfig;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.view.Surface;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class Screen {
    public static Intent consent() {
        Binder token = new Binder();
        // Every projection call answers true, 0 or null instead of reaching the system service.
        token.attachInterface(proxy(IMediaProjection.class, (p, m, a) -> m.getReturnType() == boolean.class
                ? true : m.getReturnType() == int.class ? 0 : null), IMediaProjection.class.getName());
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
    }

    public static void show(Bitmap image) throws ReflectiveOperationException {
        DisplayManagerGlobal global = DisplayManagerGlobal.getInstance();
        Field dm = DisplayManagerGlobal.class.getDeclaredField("mDm");
        dm.setAccessible(true);
        Object real = dm.get(global);
        dm.set(global, proxy(IDisplayManager.class, (p, m, a) -> {
            if (m.getName().equals("createVirtualDisplay")) {
                Surface s = ((VirtualDisplayConfig) a[0]).getSurface();
                // Draws the image once, when the display is created; a real mirrored display keeps
                // updating.
                Canvas c = s.lockHardwareCanvas();
                c.drawBitmap(image, 0, 0, null);
                s.unlockCanvasAndPost(c);
            }
            return m.invoke(real, a);
        }));
    }

    private static <T> T proxy(Class<T> type, InvocationHandler h) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, h);
    }
}
