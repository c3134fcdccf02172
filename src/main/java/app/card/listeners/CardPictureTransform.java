/*
 * Rotates a bitmap with TransformationUtils.rotateImage. The pool and the requested output size
 * are ignored. equals, hashCode and updateDiskCacheKey all combine the class ID with degrees, so
 * Glide's memory and disk caches keep a separate entry for each angle. They also share an entry
 * between two transforms that use the same angle.
 */
package app.card.listeners;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that turns the card photo by the given angle in degrees (0 leaves it as
 * it is; the photo buttons pass -90 and 90).
 */
public final class CardPictureTransform extends BitmapTransformation {

    private static final String ID = "app.card.listeners.CardPictureTransform";

    public final float degrees;

    public CardPictureTransform(float degrees) {
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The cast to int drops any fraction, so for example 90.6 rotates by 90.
        return TransformationUtils.rotateImage(toTransform, (int) degrees);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CardPictureTransform && ((CardPictureTransform) o).degrees == degrees;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(degrees);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        // The float's four bytes go into the disk key in ByteBuffer's default big-endian order,
        // after the ID bytes.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(degrees).array());
    }
}
