/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): a marker icon, kept as a
 * bitmap. A resource is drawn into one with the context that MapEngine.init was given.
 */
package com.here.android.mpa.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class Image {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageResource(int resourceId) {
        if (MapEngine.context() == null) throw new IllegalStateException("MapEngine is not initialised");
        Drawable drawable = MapEngine.context().getResources().getDrawable(resourceId, null);
        Bitmap out = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, out.getWidth(), out.getHeight());
        drawable.draw(new Canvas(out));
        bitmap = out;
    }
}
