package app.reflect;

import collection.LookupMap;
import pipeline.DecodeStep;
import pipeline.ResourcePath;
import transcode.TypeTranscoder;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class ClassCache {
   /**
    * Shared entry typed on Object throughout, holding exactly one decode step with an empty list.
    */
   public static final ResourcePath emptyEntry = new ResourcePath(Object.class, Object.class, Object.class, Collections.singletonList(new DecodeStep(Object.class, Object.class, Object.class, Collections.emptyList(), new TypeTranscoder(0), null)), null);
   public final LookupMap map = new LookupMap();
   public final AtomicReference ref = new AtomicReference();
}
