/*
 * Robolectric tests of how AppConfig stores files in the PunjabiStatus folder of external storage,
 * and of the settings it keeps in preferences.
 */
package com.cynorio.lovestatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.cynorio.lovestatus.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** AppConfig as ApplicationClass, created from the manifest, initialises it. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private final AppConfig config = AppConfig.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storageKeepsFilesUnderTheHeaderFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "PunjabiStatus");
        assertFalse(config.videoFileExists("song.mp4"));

        // saveVideo ignores its second argument: the bytes land under the third argument plus
        // .mp4, as the next three checks show.
        assertTrue(config.saveVideo(new byte[]{1, 2, 3}, "ignored.txt", "song"));
        assertTrue(config.videoFileExists("song.mp4"));
        assertFalse(new File(folder, "ignored.txt").exists());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(folder, "song.mp4").toPath()));

        // saveFile, by contrast, uses the name it is given as it stands.
        assertTrue(config.saveFile(new byte[]{4}, "note.bin"));
        assertEquals(new File(folder, "note.bin"), config.getVideoFile("note.bin"));
        assertArrayEquals(new byte[]{4}, Files.readAllBytes(config.getVideoFile("note.bin").toPath()));
        assertEquals(folder, config.getVideoDirectory());

        // a name in a folder that isn't there can't be written, and the caller is told
        assertFalse(config.saveFile(new byte[]{4}, "missing/note.bin"));
        // The same holds for saveVideo, whose folder part comes from its third argument.
        assertFalse(config.saveVideo(new byte[]{1}, "ignored.txt", "missing/song"));
    }

    @Test
    public void preferencesKeepWhatWasSet() {
        // On a fresh application the counter reads 0 and the API version reads 2 before anything
        // is set.
        assertEquals(0, config.getCounter(context));
        assertEquals(2, config.getApiVersion(context));

        config.setCounter(context, 7);
        config.setApiVersion(context, 3);
        config.setCacheKey("abc");
        assertEquals(7, config.getCounter(context));
        assertEquals(3, config.getApiVersion(context));
        assertEquals("abc", config.getCacheKey());
        // The counter is written through to the private Punjabi Status preferences under the key
        // counter, and is not only held in memory.
        assertEquals(7, context.getSharedPreferences("Punjabi Status", Context.MODE_PRIVATE).getInt("counter", 0));
    }
}
