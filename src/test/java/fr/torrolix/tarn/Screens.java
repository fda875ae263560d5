/*
 * Draws the activity's decor view into an ARGB bitmap of its own size. If a dialog window is
 * present, it darkens the whole bitmap with half-transparent black and draws the dialog centred on
 * top. The result is written as a PNG. windows follows AppHost's order, dialog first and activity
 * last.
 */
package fr.torrolix.tarn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Renders the screen (the activity, and the dialog over it) into a PNG; needs @GraphicsMode(NATIVE). */
public final class Screens {
    private Screens() {}

    public static File save(List<View> windows, String name) throws IOException {
        // The last entry is the activity window, and its size sets the picture's size.
        View root = windows.get(windows.size() - 1);
        int w = root.getWidth(), h = root.getHeight();
        // A zero width or height fails here with the size in the message, before createBitmap is
        // reached.
        if (w == 0 || h == 0) throw new IllegalStateException("view not laid out: " + w + "x" + h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        if (windows.size() > 1) {
            View dialog = windows.get(0);
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            // Centres the dialog. For example, a 1080-wide screen and a 900-wide dialog give an x
            // offset of 90.
            canvas.translate((w - dialog.getWidth()) / 2f, (h - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // The shot.dir property overrides the folder, which is created if it is absent.
        File dir = new File(System.getProperty("shot.dir", "target/screens"));
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
