/*
 * Drives the status-saving screens through Robolectric as a user would, against a status folder
 * seeded with one image, one video and one text file. Each screen is reached the way the app
 * reaches it: a click records a started Intent, and the next screen is built from that Intent, so
 * both the extras passed along and the screen's response to them are checked. Selection lives in
 * the static RALSATOR_Scan_Files.finalList and in static adapters on the two fragments, so it can
 * carry over between screens. Saving, sharing and deleting are checked on the files themselves, by
 * byte length and existence.
 */
package ralsator.whatsweb.scan;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import ralsator.whatsweb.scan.Activity.RALSATOR_GallaryView;
import ralsator.whatsweb.scan.Activity.RALSATOR_Scan_Files;
import ralsator.whatsweb.scan.Activity.RALSATOR_Status_Scanner;
import ralsator.whatsweb.scan.Adapter.RALSATOR_Adapter_Module_List;
import ralsator.whatsweb.scan.Fragment.RALSATOR_Recived_File;
import ralsator.whatsweb.scan.Fragment.RALSATOR_Sent_File;
import ralsator.whatsweb.scan.Utils.RALSATOR_ImageFileFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatusSaverTest extends AppTestSupport {
    /**
     * Kept so tests can compare paths and delete the source. The image is 300 bytes and the video
     * 500, and the later length checks rely on those sizes.
     */
    private File image, video;

    @Before
    public void makeStatuses() throws Exception {
        // The scanner lists this folder. The .txt file is there to show that non-media files are
        // left out, which is why the first test expects a count of 2 from three files.
        File statuses = new File(RALSATOR_Strings.status_folder);
        image = write(new File(statuses, "a.jpg"), 300);
        video = write(new File(statuses, "b.mp4"), 500);
        write(new File(statuses, "c.txt"), 10);
        // finalList is static, so without this a selection left by an earlier test would show up
        // in the next one.
        RALSATOR_Scan_Files.finalList.clear();
    }

    private RALSATOR_Status_Scanner scanner() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and can be clicked.
        return Robolectric.buildActivity(RALSATOR_Status_Scanner.class).setup().get();
    }

    private RALSATOR_GallaryView gallery(File file, String type) {
        // The gallery picks its mode from these two extras. The type is RALSATOR_Strings.image or
        // video, and the later label checks expect the status folder to read as recent and the
        // application folder as saved.
        Intent intent = new Intent(app, RALSATOR_GallaryView.class).putExtra("path", file.getPath()).putExtra("type", type);
        return Robolectric.buildActivity(RALSATOR_GallaryView.class, intent).setup().get();
    }

    /** Opens the recent (or saved) stories from the status screen's button. */
    private RALSATOR_Scan_Files stories(int button) {
        scanner().findViewById(button).performClick();
        // The button click only records an Intent. Building the screen from that exact Intent is
        // how the button's extras reach RALSATOR_Scan_Files.
        return Robolectric.buildActivity(RALSATOR_Scan_Files.class, nextStarted()).setup().get();
    }

    /**
     * Copies the adapter's items in position order so they can be compared with expected paths; an
     * empty adapter gives an empty list.
     */
    private static List<String> items(RALSATOR_Adapter_Module_List adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /** Long-presses (or taps) the grid cell of the given item, as a user would. */
    private static void press(RALSATOR_Adapter_Module_List adapter, int position, boolean longPress, GridView grid) {
        // With a null convertView the adapter inflates a fresh cell for the grid. Clicking it
        // fires the listeners the adapter attached, whether or not the grid has laid that child
        // out.
        View image = adapter.getView(position, null, grid).findViewById(R.id.grid_image);
        if (longPress) {
            image.performLongClick();
        } else {
            image.performClick();
        }
    }

    @Test
    public void statusListShowsImagesAndVideosAndOpensTheGallery() {
        RALSATOR_Status_Scanner screen = scanner();
        RecyclerView list = screen.findViewById(R.id.recent_story_rc);
        assertEquals(2, list.getAdapter().getItemCount());

        List<String> opened = new ArrayList<>();
        // Only children already laid out can be clicked; with two items, both are on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewById(R.id.img_status_preview).performClick();
            Intent intent = nextStarted();
            assertEquals(RALSATOR_GallaryView.class.getName(), intent.getComponent().getClassName());
            opened.add(intent.getStringExtra("path") + "|" + intent.getStringExtra("type"));
        }
        // The sets are compared because the test does not fix the list's order.
        assertEquals(new HashSet<>(Arrays.asList(image.getPath() + "|Images", video.getPath() + "|Videos")), new HashSet<>(opened));
    }

    @Test
    public void galleryShowsRecentImageAndSavesItIntoTheAppFolder() {
        RALSATOR_GallaryView screen = gallery(image, RALSATOR_Strings.image);
        assertEquals("Recent Stories", ((TextView) screen.findViewById(R.id.label_story)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.Video_view_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.save_story).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.delete_story).getVisibility());

        screen.findViewById(R.id.save_story).performClick();
        // The copy and its toast are checked only after idling 2000 ms, since they may be posted
        // with a delay.
        idleFor(2000);

        // 300 bytes matches the source, so the whole file was copied.
        assertEquals(300, new File(RALSATOR_Strings.application_folder, "a.jpg").length());
        assertEquals("Photo saved Succesfully...", lastToast());

        // With the source gone, the same button must take its failure path and show the other
        // toast.
        assertTrue(image.delete());
        screen.findViewById(R.id.save_story).performClick();
        idleFor(2000);
        assertEquals("Cant save this File...", lastToast());
    }

    @Test
    public void galleryPlaysAndPausesAVideo() {
        RALSATOR_GallaryView screen = gallery(video, RALSATOR_Strings.video);
        assertEquals(View.GONE, screen.findViewById(R.id.imageViewLayout).getVisibility());
        VideoView player = screen.findViewById(R.id.video_view);
        assertEquals(Uri.fromFile(video).toString(), shadowOf(player).getVideoURIString());
        View control = screen.findViewById(R.id.video_view_play);

        // Tapping the video area shows the play control. Each tap on the control toggles between
        // start and pause, and after 2000 ms idle the control hides again.
        screen.findViewById(R.id.clickVideoView).performClick();
        assertEquals(View.VISIBLE, control.getVisibility());
        control.performClick();
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        control.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(player).getCurrentVideoState());
        idleFor(2000);
        assertEquals(View.GONE, control.getVisibility());
    }

    @Test
    public void galleryShareSendsACopyFromTheTempFolder() {
        gallery(image, RALSATOR_Strings.image).findViewById(R.id.share_story).performClick();

        // The shared file is a copy in the hidden .temp folder under the app folder, not the
        // status file itself; its 300 bytes show the copy is whole.
        File copy = new File(RALSATOR_Strings.application_folder + "/.temp", "a.jpg");
        assertEquals(300, copy.length());
        // The started Intent wraps the send intent in EXTRA_INTENT, so the stream and type are
        // read from the inner one.
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(copy), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", shared.getType());
    }

    @Test
    public void gallerySavedStoryDeletesAndCloses() throws Exception {
        // Writing into the application folder makes the gallery treat this as a saved story, with
        // delete shown and save hidden.
        File saved = write(new File(RALSATOR_Strings.application_folder, "a.jpg"), 300);
        RALSATOR_GallaryView screen = gallery(saved, RALSATOR_Strings.image);
        assertEquals("Saved Stories", ((TextView) screen.findViewById(R.id.label_story)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.save_story).getVisibility());

        screen.findViewById(R.id.delete_story).performClick();

        assertFalse(saved.exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recentStoriesHaveImageAndVideoTabsAndSaveTheSelection() {
        RALSATOR_Scan_Files screen = stories(R.id.recent);
        // Tab 0 lists images through RALSATOR_Recived_File and tab 1 lists videos through
        // RALSATOR_Sent_File; the .txt file appears in neither.
        assertEquals(2, ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.save).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.delete_data).getVisibility());
        assertEquals(Arrays.asList(image.getPath()), items(RALSATOR_Recived_File.adapter_module_list));
        assertEquals(Arrays.asList(video.getPath()), items(RALSATOR_Sent_File.adapter_module_list));

        GridView grid = screen.findViewById(R.id.recived_file_item);
        press(RALSATOR_Recived_File.adapter_module_list, 0, false, grid);
        Intent opened = nextStarted();
        assertEquals(RALSATOR_GallaryView.class.getName(), opened.getComponent().getClassName());
        assertEquals(RALSATOR_Strings.image, opened.getStringExtra("type"));

        // Holding the cell selects it, which puts its path into finalList. Save then copies every
        // listed path.
        holdAndRelease(grid.getChildAt(0).findViewById(R.id.grid_image));
        assertEquals(Arrays.asList(image.getPath()), RALSATOR_Scan_Files.finalList);
        screen.findViewById(R.id.save).performClick();

        assertEquals(300, new File(RALSATOR_Strings.application_folder, "a.jpg").length());
        // After a save the selection is emptied and the adapter leaves selection mode.
        assertTrue(RALSATOR_Scan_Files.finalList.isEmpty());
        assertFalse(RALSATOR_Recived_File.adapter_module_list.getSelected());
    }

    @Test
    public void videoTabFindsEachListedVideoTypeInAnyCase() throws Exception {
        // Mixed-case extensions check that the video match ignores case.
        File webm = write(new File(RALSATOR_Strings.status_folder, "d.WebM"), 20);
        File ogg = write(new File(RALSATOR_Strings.status_folder, "e.ogg"), 20);
        File wmv = write(new File(RALSATOR_Strings.status_folder, "f.WMV"), 20);

        stories(R.id.recent);

        assertEquals(new HashSet<>(Arrays.asList(video.getPath(), webm.getPath(), ogg.getPath(), wmv.getPath())),
                new HashSet<>(items(RALSATOR_Sent_File.adapter_module_list)));
        // acceptgif accepts a .WebM file as well.
        assertTrue(new RALSATOR_ImageFileFilter().acceptgif(webm));
    }

    @Test
    public void savedStoriesDeleteAndShareTheSelection() throws Exception {
        File savedImage = write(new File(RALSATOR_Strings.application_folder, "s.png"), 40);
        File savedVideo = write(new File(RALSATOR_Strings.application_folder, "s.mp4"), 40);
        RALSATOR_Scan_Files screen = stories(R.id.saved);
        assertEquals(View.GONE, screen.findViewById(R.id.save).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_data).getVisibility());
        GridView grid = screen.findViewById(R.id.recived_file_item);

        // A long press selects the first saved image. Sharing then sends ACTION_SEND_MULTIPLE with
        // one stream and the image's MIME type.
        press(RALSATOR_Recived_File.adapter_module_list, 0, true, grid);
        screen.findViewById(R.id.share_data).performClick();
        Intent shared = nextStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        assertEquals("image/png", shared.getType());
        assertEquals(1, shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        press(RALSATOR_Recived_File.adapter_module_list, 0, true, grid);
        // Only the selected image is deleted. The saved video in the other tab stays, and the
        // image grid is left empty.
        screen.findViewById(R.id.delete_data).performClick();
        assertFalse(savedImage.exists());
        assertTrue(savedVideo.exists());
        assertEquals(0, RALSATOR_Recived_File.adapter_module_list.getCount());
    }

    @Test
    public void actionsNeedASelectionAndTabChangeOrBackClearsIt() {
        RALSATOR_Scan_Files screen = stories(R.id.recent);
        for (int button : new int[]{R.id.save, R.id.share_data}) {
            // The toast shadow is reset so lastToast reads the toast from this click and not the
            // one before it.
            ShadowToast.reset();
            screen.findViewById(button).performClick();
            assertEquals("please select Items First...", lastToast());
        }
        GridView grid = screen.findViewById(R.id.recived_file_item);

        press(RALSATOR_Recived_File.adapter_module_list, 0, true, grid);
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Switching tabs drops the selection made on the first tab.
        assertTrue(RALSATOR_Scan_Files.finalList.isEmpty());

        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(0);
        press(RALSATOR_Recived_File.adapter_module_list, 0, true, grid);
        // While in selection mode, a tap on a selected cell deselects it. The tap after that
        // selects it again, so selection mode outlasts an empty list.
        press(RALSATOR_Recived_File.adapter_module_list, 0, false, grid);
        assertTrue(RALSATOR_Scan_Files.finalList.isEmpty());
        press(RALSATOR_Recived_File.adapter_module_list, 0, false, grid);
        assertEquals(1, RALSATOR_Scan_Files.finalList.size());

        screen.onBackPressed();
        // The first back press only clears the selection and keeps the screen open; the second one
        // finishes it.
        assertTrue(RALSATOR_Scan_Files.finalList.isEmpty());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
