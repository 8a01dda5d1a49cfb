/*
 * Robolectric tests of the WhatsApp cleaner: the category list with its totals, the per-category
 * file screen RALSATOR_Scan_Files with received and sent tabs, and the confirmed deletion of
 * databases. Before each test a fixed tree of files is written under the fresh external storage,
 * and the static selection list is emptied because statics outlive the activities of earlier
 * tests. Tests reach a category by building the cleaner, waiting for its background scan, clicking
 * a bound row and then building whatever activity that click started. Several assertions read
 * static fields of the fragments, so they see what the most recently created screen left there.
 */
package ralsator.whatsweb.scan;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import ralsator.whatsweb.scan.Activity.RALSATOR_Cleaner;
import ralsator.whatsweb.scan.Activity.RALSATOR_Scan_Files;
import ralsator.whatsweb.scan.Fragment.RALSATOR_Recived_File;
import ralsator.whatsweb.scan.Fragment.RALSATOR_Sent_File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CleanerTest extends AppTestSupport {
    /**
     * These are row positions in the cleaner list; WALLPAPER exists only once a test writes the
     * WallPaper folder, since without it the list has five rows.
     */
    private static final int IMAGES = 0, AUDIOS = 1, VOICES = 2, DOCUMENTS = 3, DATABASES = 4, WALLPAPER = 5;
    private File whatsApp, mp3, opus, voice, database;

    @Before
    public void makeWhatsAppFolder() throws Exception {
        whatsApp = new File(storage, "WhatsApp");
        // The sizes are chosen so totals can be checked exactly: the ten files sum to 8374 bytes,
        // and 8374 / 1024 = 8.18 kB, while the 24-byte .nomedia counts toward sizes but not toward
        // file counts, which leaves 9 files.
        write(new File(whatsApp, "Media/WhatsApp Images/i1.jpg"), 1000);
        write(new File(whatsApp, "Media/WhatsApp Images/.nomedia"), 24);
        write(new File(whatsApp, "Media/WhatsApp Images/Sent/i2.jpg"), 2000);
        mp3 = write(new File(whatsApp, "Media/WhatsApp Audio/a1.mp3"), 3000);
        opus = write(new File(whatsApp, "Media/WhatsApp Audio/a2.opus"), 100);
        write(new File(whatsApp, "Media/WhatsApp Audio/Sent/a3.aac"), 50);
        voice = write(new File(whatsApp, "Media/WhatsApp Voice Notes/202301/v1.opus"), 400);
        write(new File(whatsApp, "Media/WhatsApp Documents/d1.pdf"), 500);
        database = write(new File(whatsApp, "Databases/msgstore.db"), 600);
        write(new File(whatsApp, "Databases/wa.db"), 700);
        // finalList is static, so a selection left by an earlier test would otherwise carry over
        // into this one.
        RALSATOR_Scan_Files.finalList.clear();
    }

    private RALSATOR_Cleaner cleaner() throws Exception {
        RALSATOR_Cleaner screen = Robolectric.buildActivity(RALSATOR_Cleaner.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.Folders_Rc);
        // The cleaner fills its adapter and totals from background work, so the looper is pumped
        // until both have appeared.
        waitFor(() -> rows.getAdapter() != null && text(screen, R.id.total_file).length() > 0);
        return screen;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(RALSATOR_Cleaner screen, int id) {
        return text(screen.findViewById(android.R.id.content), id);
    }

    /** Opens a category's files from its row in the cleaner. */
    private RALSATOR_Scan_Files category(int position) throws Exception {
        RecyclerView rows = cleaner().findViewById(R.id.Folders_Rc);
        // The click only queues an intent; building the activity from that same intent gives it
        // whatever extras the cleaner put on it for the category.
        row(rows, position).findViewById(R.id.layouut_click).performClick();
        return Robolectric.buildActivity(RALSATOR_Scan_Files.class, nextStarted()).setup().get();
    }

    @Test
    public void cleanerShowsTotalsAndARowForEachExistingCategory() throws Exception {
        RALSATOR_Cleaner screen = cleaner();

        assertEquals("9", text(screen, R.id.total_file));
        assertEquals("8.18", text(screen, R.id.size_folder));
        assertEquals("kB", text(screen, R.id.size_mesure));
        RecyclerView rows = screen.findViewById(R.id.Folders_Rc);
        assertEquals(5, rows.getAdapter().getItemCount());
        View images = row(rows, IMAGES);
        assertEquals("Images", text(images, R.id.folder_name));
        assertEquals("2 files -  ", text(images, R.id.no_files));
        // 1000 + 2000 bytes of images plus the 24-byte .nomedia make 3024 bytes, and 3024 / 1024 =
        // 2.95; without .nomedia it would read 2.93.
        assertEquals("2.95 kB", text(images, R.id.folder_size));
        assertEquals("Voices", text(row(rows, VOICES), R.id.folder_name));
    }

    @Test
    public void cleanerWithoutWhatsAppFolderShowsNothing() throws Exception {
        // Reverse path order puts every child before its parent, so each folder is already empty
        // when it is deleted.
        Files.walk(whatsApp.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        RALSATOR_Cleaner screen = cleaner();

        assertEquals("0", text(screen, R.id.total_file));
        assertEquals("0 Bytes", text(screen, R.id.size_folder) + " " + text(screen, R.id.size_mesure));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.Folders_Rc)).getAdapter().getItemCount());
    }

    @Test
    public void sizesStepUpByUnitAtTheirExactValue() {
        // Each size lands exactly on a power of 1024 times a unit (1024, 1536 << 10 = 1572864, 3
        // << 29 = 1610612736), which checks both the unit step and that a whole value like 1 drops
        // its decimals.
        long[] sizes = {1024, 1536 << 10, 3L << 29};
        String[] shown = {"1 kB", "1.5 MB", "1.5 GB"};
        for (int i = 0; i < sizes.length; i++) {
            RALSATOR_FileSizeFormatter.FormattedSize size = RALSATOR_FileSizeFormatter.formatFileSize(sizes[i]);
            assertEquals(shown[i], size.getSize() + " " + size.getLabel());
        }
    }

    @Test
    public void mediaCategoryOpensReceivedAndSentGridTabs() throws Exception {
        RALSATOR_Scan_Files screen = category(IMAGES);

        assertEquals(2, ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_data).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.save).getVisibility());
        assertTrue(RALSATOR_Recived_File.is_grid && RALSATOR_Sent_File.is_grid);
        // The received tab lists only i1.jpg: .nomedia is left out, and files under Sent go to the
        // sent tab instead.
        assertEquals(1, RALSATOR_Recived_File.adapter_module_list.getCount());
        assertTrue(RALSATOR_Recived_File.adapter_module_list.getItem(0).endsWith("/i1.jpg"));
        assertTrue(RALSATOR_Sent_File.adapter_module_list.getItem(0).endsWith("/Sent/i2.jpg"));

        GridView grid = screen.findViewById(R.id.recived_file_item);
        RALSATOR_Recived_File.adapter_module_list.getView(0, null, grid).findViewById(R.id.grid_image).performClick();
        // The viewer intent carries a MIME type derived from the .jpg extension.
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
    }

    @Test
    public void otherCategoryListsLeaveOutOpusAndSelectDeleteShareAndOpen() throws Exception {
        RALSATOR_Scan_Files screen = category(AUDIOS);
        assertFalse(RALSATOR_Recived_File.is_grid);
        RecyclerView list = screen.findViewById(R.id.list_recived_file_item);
        // a2.opus sits beside a1.mp3 but is not listed, while the sent tab holds a3.aac.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("a1.mp3", text(row(list, 0), R.id.name));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.list_recived_file_item1)).getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.open_file).performClick();
        Intent view = nextStarted();
        assertEquals(Uri.fromFile(mp3), view.getData());
        assertEquals("audio/mpeg", view.getType());

        screen.findViewById(R.id.delete_data).performClick();
        assertEquals("please select Items First...", lastToast());

        // A real touch press and release on the attached child, held past the long-press timeout,
        // is what adds the file to finalList here.
        holdAndRelease(list.getChildAt(0).findViewById(R.id.open_file));
        assertEquals(1, RALSATOR_Scan_Files.finalList.size());
        screen.findViewById(R.id.share_data).performClick();
        Intent shared = nextStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        assertEquals("audio/mpeg", shared.getType());

        // This long-clicks a separately bound holder of the same row; the delete that follows must
        // remove a1.mp3 from disk and from the list, yet leave the unlisted a2.opus alone.
        row(list, 0).findViewById(R.id.open_file).performLongClick();
        screen.findViewById(R.id.delete_data).performClick();
        assertFalse(mp3.exists());
        assertTrue(opus.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void sentFileThatCannotBeCopiedIsNotShared() throws Exception {
        RALSATOR_Scan_Files screen = category(AUDIOS);
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        row(screen.findViewById(R.id.list_recived_file_item1), 0).findViewById(R.id.open_file).performLongClick();
        // Removing the file after selecting it makes the copy taken for sharing fail.
        assertTrue(new File(whatsApp, "Media/WhatsApp Audio/Sent/a3.aac").delete());

        screen.findViewById(R.id.share_data).performClick();

        assertEquals("cant share this File...", lastToast());
        assertNull(nextStarted());
        // A failed share also empties the selection.
        assertTrue(RALSATOR_Scan_Files.finalList.isEmpty());
    }

    @Test
    public void categoryWithoutSentFolderIsAListOnBothTabsAfterAMediaCategory() throws Exception {
        // The images screen first sets both static is_grid flags to true, so this checks that a
        // later list category resets them.
        category(IMAGES).finish();
        RALSATOR_Scan_Files screen = category(DOCUMENTS);

        assertFalse(RALSATOR_Recived_File.is_grid || RALSATOR_Sent_File.is_grid);
        // Documents has no Sent folder, so its sent list is present but empty.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.list_recived_file_item1)).getAdapter().getItemCount());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fileWithNoViewerToasts() throws Exception {
        RALSATOR_Scan_Files screen = category(AUDIOS);
        // With activity checking on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent, which drives the app's no-handler toast.
        shadowOf(app).checkActivities(true);

        row(screen.findViewById(R.id.list_recived_file_item), 0).findViewById(R.id.open_file).performClick();

        assertEquals("No handler for this type of file.", lastToast());
    }

    @Test
    public void voicesGatherSubfoldersInOneList() throws Exception {
        // The voice note lies in the 202301 subfolder, yet it appears in the single list, with no
        // tabs and no grid.
        RALSATOR_Scan_Files screen = category(VOICES);

        assertEquals(View.GONE, screen.findViewById(R.id.tabLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.grid_files).getVisibility());
        RecyclerView list = screen.findViewById(R.id.single_list_file);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.open_file).performLongClick();
        screen.findViewById(R.id.delete_data).performClick();
        assertFalse(voice.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(RALSATOR_Scan_Files.finalList.isEmpty());
    }

    @Test
    public void wallpaperIsOneGrid() throws Exception {
        // Creating the WallPaper folder adds a sixth row at position 5.
        write(new File(whatsApp, "Media/WallPaper/w1.jpg"), 80);
        RALSATOR_Scan_Files screen = category(WALLPAPER);

        GridView grid = screen.findViewById(R.id.grid_files);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void databasesAreDeletedOnlyAfterConfirmation() throws Exception {
        RALSATOR_Cleaner screen = cleaner();
        RecyclerView rows = screen.findViewById(R.id.Folders_Rc);

        row(rows, DATABASES).findViewById(R.id.layouut_click).performClick();
        // The databases row opens a confirmation dialog instead of starting a screen.
        assertNull(nextStarted());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_img).performClick();
        assertTrue(database.exists());
        assertFalse(dialog.isShowing());

        row(rows, DATABASES).findViewById(R.id.layouut_click).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_img).performClick();
        assertFalse(new File(whatsApp, "Databases").list().length > 0);
        // After msgstore.db and wa.db are deleted, the background rescan lowers the count from 9
        // to 7.
        waitFor(() -> text(screen, R.id.total_file).equals("7"));
    }
}
