/*
 * The app's start, as a user starts it, with Robolectric standing in for the Android host: not a
 * test, so surefire runs it only when named (mvn -B test -Dtest=StartApp). It starts the stand-in
 * API server, opens the launcher activity that the manifest names (Robolectric creates
 * ApplicationClass first), prints the rows the list shows once the first page is in, scrolls to
 * the end and prints them again once the next page is in, and writes the screen to
 * target/screen.png.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorio.punjabistatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        VideoApiServer server = VideoApiServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            android.app.Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch)
                    .setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            RecyclerView.Adapter<?> adapter = list.getAdapter();
            idleUntil(() -> adapter.getItemCount() > 0);
            printRows("First page", list);
            int firstPage = adapter.getItemCount();
            list.scrollBy(0, 100000);
            // the next page is in once the loading row (view type 0) at the end is gone
            idleUntil(() -> adapter.getItemCount() > firstPage && adapter.getItemViewType(adapter.getItemCount() - 1) != 0);
            list.scrollBy(0, 100000);
            long settled = System.currentTimeMillis() + 1000; // the thumbnails come in on Glide's threads
            idleUntil(() -> System.currentTimeMillis() > settled);
            printRows("After scrolling to the end", list);
            View decor = activity.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(screen));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/screen.png");
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper, as the host does, until condition holds; 20 s at most. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for the app");
        } while (!condition.getAsBoolean());
    }

    /** The title of the row shown at child index i, or null for a loading row. */
    public static String rowText(RecyclerView list, int i) {
        TextView title = list.getChildAt(i).findViewById(R.id.txtVideoName);
        return title == null ? null : title.getText().toString();
    }

    private static void printRows(String heading, RecyclerView list) {
        System.out.println(heading + ": " + list.getAdapter().getItemCount() + " rows, showing:");
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = rowText(list, i);
            System.out.println("  " + (text == null ? "(loading)" : text));
        }
    }
}
