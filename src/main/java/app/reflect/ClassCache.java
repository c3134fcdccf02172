/*
 * Holds a Glide LoadPath placeholder shared by all instances, with every type set to Object and
 * one DecodePath that has no decoders and a UnitTranscoder, plus an ArrayMap and an
 * AtomicReference per instance.
 */
package app.reflect;

import androidx.collection.ArrayMap;
import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class ClassCache {
   public static final LoadPath emptyEntry = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new UnitTranscoder(), null)), null);
   public final ArrayMap map = new ArrayMap();
   public final AtomicReference ref = new AtomicReference();
}
