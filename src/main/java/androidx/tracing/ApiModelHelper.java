/*
 * Gathers static methods that each pass their arguments straight to one platform or media3 call,
 * constructor or cast and return its result unchanged; they keep no state and need no call order.
 */
package androidx.tracing;

import android.app.job.JobInfo;
import android.graphics.Rect;
import android.media.MediaParser;
import android.net.Uri;
import android.view.SurfaceControl;
import android.window.SurfaceSyncGroup;

import androidx.media3.ui.DefaultTimeBar;

import java.util.List;

public final class ApiModelHelper {
   /**
    * Returns whatever count the reader reports, and any IOException it throws reaches the caller
    * unchanged.
    */
   public static int read(MediaParser.InputReader inputReader, byte[] buffer, int offset, int readLength) throws java.io.IOException {
      return inputReader.read(buffer, offset, readLength);
   }

   public static long getLength(MediaParser.InputReader inputReader) {
      return inputReader.getLength();
   }

   public static JobInfo.TriggerContentUri createTriggerContentUri(Uri uri, int flags) {
      return new JobInfo.TriggerContentUri(uri, flags);
   }

   /**
    * A non-null argument that is not an InputReader fails here with ClassCastException, while null
    * passes through as null.
    */
   public static MediaParser.InputReader toInputReader(Object obj) {
      return (MediaParser.InputReader)obj;
   }

   public static SurfaceControl.Transaction createTransaction() {
      return new SurfaceControl.Transaction();
   }

   public static SurfaceSyncGroup createSurfaceSyncGroup(String name) {
      return new SurfaceSyncGroup(name);
   }

   public static void doNothing() {
   }

   public static void setSystemGestureExclusionRects(DefaultTimeBar timeBar, List<Rect> rects) {
      timeBar.setSystemGestureExclusionRects(rects);
   }
}
