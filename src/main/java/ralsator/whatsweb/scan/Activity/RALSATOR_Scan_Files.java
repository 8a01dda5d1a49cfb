/*
 * Shows the files of one folder picked by the caller through the intent extras "type", "Name" and
 * "path", and lets the user delete, save or share a selection of them. onCreate reads the extras,
 * sizes the toolbar and then takes one of two modes. Single-folder mode fills list with get_list
 * and open_list and shows it in a grid or a RecyclerView. Pager mode builds two tabs whose pages
 * reach the received and sent fragments only through their static members. The static finalList is
 * the shared selection that the delete, save and share handlers act on and then clear, and every
 * back press goes through back_process.
 */
package ralsator.whatsweb.scan.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import ralsator.whatsweb.scan.Adapter.RALSATOR_Adapter_Module_List;
import ralsator.whatsweb.scan.Adapter.RALSATOR_List_dataAdapter;
import ralsator.whatsweb.scan.Adapter.RALSATOR_Scan_FilesAdapter;
import ralsator.whatsweb.scan.Fragment.RALSATOR_Recived_File;
import ralsator.whatsweb.scan.Fragment.RALSATOR_Sent_File;
import ralsator.whatsweb.scan.R;
import ralsator.whatsweb.scan.Utils.RALSATOR_Helper;
import ralsator.whatsweb.scan.Utils.RALSATOR_ImageFileFilter;

import static ralsator.whatsweb.scan.RALSATOR_Strings.Voices;
import static ralsator.whatsweb.scan.RALSATOR_Strings.Wallpaper;
import static ralsator.whatsweb.scan.RALSATOR_Strings.application_folder;
import static ralsator.whatsweb.scan.RALSATOR_Strings.database;
import static ralsator.whatsweb.scan.RALSATOR_Strings.profile;
import static ralsator.whatsweb.scan.RALSATOR_Strings.send_recive;
import static ralsator.whatsweb.scan.RALSATOR_Strings.status_type;

/**
 * Shows one folder chosen by the caller. Four folder names (Voices, Wallpaper, database, profile)
 * get a single list or grid filled by get_list(); every other name gets a two-page ViewPager
 * backed by RALSATOR_Scan_FilesAdapter. Delete, save and share act on the paths currently held in
 * finalList.
 */
public class RALSATOR_Scan_Files extends AppCompatActivity {

    /**
     * Each value is filled from an intent extra in onCreate, and onCreate calls equals on type and
     * name, so callers must always supply those extras.
     */
    String name = "", path = "", type = "";
    ImageView back, share_data, delete_data, save;
    RALSATOR_Scan_FilesAdapter adapter;
    RelativeLayout del_save;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView tool_folder_name;
    /**
     * Set only inside the loop in get_list, so it keeps its old value (false at first) when the
     * folder has no entries or cannot be listed, and the RecyclerView branch is then chosen.
     */
    boolean is_Grid;
    GridView grid_files;
    RecyclerView single_list_file;
    RALSATOR_List_dataAdapter adapter_rc;
    RALSATOR_Adapter_Module_List adapter_module_list;

    /**
     * Static, so one selection of absolute paths is shared by this activity and both pager
     * fragments. The delete, save, share and page-change paths clear it so a selection never
     * carries over to the next action or page.
     */
    public static ArrayList<String> finalList = new ArrayList<>();
    /**
     * Paths shown in single-folder mode; get_list clears it first, so each reload replaces the
     * contents rather than adding to them.
     */
    ArrayList<String> list = new ArrayList<>();
    /**
     * Created in get_list and read by open_list, so open_list only works after get_list has run.
     */
    RALSATOR_ImageFileFilter imageFileFilter;

    MimeTypeMap myMime;
    String mimeType;

    /**
     * Replaced with a new object by each loadInterstitial call, including the one after an ad is
     * closed.
     */
    InterstitialAd interstitialAd;
    AdView adView;

    @Override
    public void onBackPressed() {
        back_process();
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // full screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ralsator_activity_scan__files);

        // Both ads are requested before the progress dialog appears, so ad loading runs while the
        // views are set up.
        loadBanner();
        loadInterstitial();

        // The dialog cannot be cancelled and is dismissed on both branches below, at the end of
        // single-folder setup or after the pager adapter is attached.
        ProgressDialog dialog = new ProgressDialog(RALSATOR_Scan_Files.this);
        dialog.setCancelable(false);
        dialog.show();

        tabLayout = findViewById(R.id.tabLayout);
        del_save = findViewById(R.id.del_save);
        viewPager = findViewById(R.id.viewPager);
        tool_folder_name = findViewById(R.id.tool_folder_name);
        grid_files = findViewById(R.id.grid_files);
        delete_data = findViewById(R.id.delete_data);
        save = findViewById(R.id.save);
        back = findViewById(R.id.exit_file_scan);
        share_data = findViewById(R.id.share_data);

        single_list_file = findViewById(R.id.single_list_file);


        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        name = intent.getStringExtra("Name");
        path = intent.getStringExtra("path");

        Log.e("name", name + "");
        Log.e("path", path + "");

        // Must come after the findViewById calls, because it sets new layout params on the views
        // found there.
        setSize();

        // Hidden by default; only the single-folder branch can show it again.
        grid_files.setVisibility(View.GONE);
        if (type.equals(send_recive)) {
            if (name.equals(Voices) || name.equals(Wallpaper) || name.equals(database) || name.equals(profile)) {
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                grid_files.setVisibility(View.VISIBLE);
                // The margins are written into grid_files's existing layout params in place, and
                // only the grid gets them, not single_list_file.
                final int height = getResources().getDisplayMetrics().heightPixels;
                final int width = getResources().getDisplayMetrics().widthPixels;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) grid_files.getLayoutParams();
                int t = RALSATOR_Helper.setHeight(height, 10);
                int b = RALSATOR_Helper.setHeight(height, 10);
                int r = RALSATOR_Helper.setWidth(width, 10);
                int l = RALSATOR_Helper.setWidth(width, 10);
                params.setMargins(l, t, r, b);
                // Must run before the is_Grid test, because get_list is what sets is_Grid from the
                // folder name.
                get_list();
                Log.e("listSize", list.size() + "..");

                if (is_Grid) {
                    single_list_file.setVisibility(View.GONE);
                    grid_files.setVisibility(View.VISIBLE);
                    adapter_module_list = new RALSATOR_Adapter_Module_List(RALSATOR_Scan_Files.this, R.layout.ralsator_gallarydirectory, list, name, type);
                    grid_files.setAdapter(adapter_module_list);
                } else {
                    grid_files.setVisibility(View.GONE);
                    single_list_file.setVisibility(View.VISIBLE);
                    single_list_file.setHasFixedSize(true);
                    single_list_file.setLayoutManager(new LinearLayoutManager(RALSATOR_Scan_Files.this, LinearLayoutManager.VERTICAL, false));
                    adapter_rc = new RALSATOR_List_dataAdapter(RALSATOR_Scan_Files.this, list, name);
                    single_list_file.setAdapter(adapter_rc);
                }
            } else {
                // Two tabs with the first one selected; the pager adapter below is built with the
                // resulting tab count of 2.
                tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.ralsator_tab_1));
                tabLayout.getTabAt(0).select();
                tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.ralsator_tab2));
            }
            // send_recive folders only offer delete, never save.
            save.setVisibility(View.GONE);
            delete_data.setVisibility(View.VISIBLE);
        } else if (type.equals(status_type)) {
            // Status folders offer delete only when path equals application_folder; every other
            // status path offers save instead.
            if (path.equals(application_folder)) {
                save.setVisibility(View.GONE);
                delete_data.setVisibility(View.VISIBLE);
            } else {
                save.setVisibility(View.VISIBLE);
                delete_data.setVisibility(View.GONE);
            }
            tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.ralsator_tab_images));
            tabLayout.getTabAt(0).select();
            tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.ralsator_video_tab_btn));
        }

        // When type matches neither constant, no tabs are added and the pager adapter below
        // receives a tab count of 0.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tool_folder_name.setText(name);

        // The same four-name test as above, applied whatever the type; in this mode no pager
        // adapter is created, so adapter stays null.
        if (name.equals(Voices) || name.equals(Wallpaper) || name.equals(database) || name.equals(profile)) {
            dialog.dismiss();
        } else {

            // tab pages and tab clicks
            adapter = new RALSATOR_Scan_FilesAdapter(RALSATOR_Scan_Files.this, getSupportFragmentManager(), tabLayout.getTabCount());
            adapter.setName(name, path, type);
            viewPager.setAdapter(adapter);
            dialog.dismiss();
            // The first listener moves the tab indicator with swipes; the second resets the
            // selection on each page change.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Leaving a page drops its selection: the shared finalList is emptied, the
                    // received fragment reloads its list through its static get_list, and
                    // whichever of its two adapters is in use leaves selection mode.
                    if (position == 0) {
                        tabLayout.getTabAt(0).select();
                        finalList.clear();
                        RALSATOR_Recived_File.get_list();
                        if (RALSATOR_Recived_File.is_grid) {
                            RALSATOR_Recived_File.adapter_module_list.setSelected(false);
                            RALSATOR_Recived_File.adapter_module_list.notifyDataSetChanged();
                        } else {
                            RALSATOR_Recived_File.adapter.setSelected(false);
                            RALSATOR_Recived_File.adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any position other than 0 is treated as the sent page, with the same
                        // reset as page 0.
                        tabLayout.getTabAt(1).select();
                        finalList.clear();
                        RALSATOR_Sent_File.get_list();
                        if (RALSATOR_Sent_File.is_grid) {
                            RALSATOR_Sent_File.adapter_module_list.setSelected(false);
                            RALSATOR_Sent_File.adapter_module_list.notifyDataSetChanged();
                        } else {
                            RALSATOR_Sent_File.adapter.setSelected(false);
                            RALSATOR_Sent_File.adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Moving the pager fires onPageSelected above, so a tab tap also clears the
                    // selection.
                    viewPager.setCurrentItem(tab.getPosition());
                    tabLayout.getTabAt(tab.getPosition()).select();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * All sizes are scaled from a 1080 by 1920 reference screen, and each one multiplies before
     * dividing so integer division loses less. On a 720 by 1280 screen the toolbar is
     * 1280*150/1920 = 100 px tall and each icon is 720*65/1080 = 43 by 1280*65/1920 = 43 px,
     * truncated from 43.33.
     */
    private void setSize() {
        final int height = getResources().getDisplayMetrics().heightPixels;
        final int width = getResources().getDisplayMetrics().widthPixels;

        Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.futura_book_font);
        tool_folder_name.setTypeface(typeface);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height * 150 / 1920);
        findViewById(R.id.tool).setLayoutParams(params);


        // save and delete_data get the same right-aligned slot; onCreate makes only one of them
        // visible.
        params = new RelativeLayout.LayoutParams(width * 65 / 1080, height * 65 / 1920);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        save.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(width * 65 / 1080, height * 65 / 1920);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        delete_data.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(width * 65 / 1080, height * 65 / 1920);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // On a 1080 px wide screen this left margin is 15 px.
        params.setMargins(width * 15 / 1080, 0, 0, 0);
        del_save.setLayoutParams(params);


        params = new RelativeLayout.LayoutParams(width * 65 / 1080, height * 65 / 1920);
        // share_data sits just left of del_save, 10 reference units away, so it stays beside
        // whichever of save or delete is shown.
        params.addRule(RelativeLayout.LEFT_OF, R.id.del_save);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 0, width * 10 / 1080, 0);
        share_data.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(width * 65 / 1080, height * 65 / 1920);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        back.setLayoutParams(params);
    }

    // Getting list
    private void get_list() {
        list.clear();
        File file = null;
        // Both types read the same path; with any other type, file stays null, so type must be one
        // of the two constants.
        if (type.equals(status_type)) {
            file = new File(path);
        } else if (type.equals(send_recive)) {
            file = new File(path);
        }
        imageFileFilter = new RALSATOR_ImageFileFilter();
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read; list then
        // stays empty and is_Grid keeps its previous value.
        if (files == null) {
            return;
        }
        Log.e("Files", "Size: " + files.length);
        for (int i = 0; i < files.length; i++) {
            if (files != null) {
                // check hidden file
                if (!files[i].getName().substring(0, 1).equals(".")) {
                    // For status folders only entries that acceptVideo accepts are added, and no
                    // subfolder is searched.
                    if (type.equals(status_type)) {
                        if (imageFileFilter.acceptVideo(files[i])) {
                            list.add(files[i].getAbsolutePath());
                        }
                    } else {
                        // These five names use the grid and add every visible top-level entry,
                        // folders included. Any other name uses the list and searches each entry
                        // with open_list for files that acceptAudio accepts. is_Grid is written on
                        // every pass, but since name never changes within the loop it ends with
                        // the same value.
                        if (name.equals("Images") || name.equals("Videos") || name.equals("Gifs") || name.equals("Profile Photos") || name.equals("Wallpaper")) {
                            is_Grid = true;
                            Log.e("hello", "==" + name);
                            list.add(files[i].getAbsolutePath());
                        } else {
                            is_Grid = false;
                            open_list(files[i]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Depth-first search that adds every entry acceptAudio accepts. Any other entry is passed back
     * in, where a plain file fails isDirectory and is dropped. Entries below the top level are not
     * checked for a leading dot, so hidden files in subfolders can still be added.
     */
    public void open_list(File path) {
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (imageFileFilter.acceptAudio(files[i])) {
                    list.add(files[i].getAbsolutePath());
                } else {
                    open_list(files[i]);
                }
            }
        }
    }

    /**
     * Single-folder mode deletes here. A missing path is skipped and a failed delete is only
     * logged. The selection is cleared, the list is reloaded and selection mode is left even after
     * an exception. Pager mode hands the work to whichever page is showing.
     */
    public void delete(View view) {

        if (name.equals(Voices) || name.equals(Wallpaper) || name.equals(database) || name.equals(profile)) {
            try {
                if (finalList.size() == 0) {
                    Toast.makeText(this, "please select Items First...", Toast.LENGTH_SHORT).show();
                } else {
                    // File.delete removes a folder only when it is empty, so a selected non-empty
                    // folder takes the "not Deleted" branch.
                    for (int i = 0; i < finalList.size(); i++) {
                        File del = new File(finalList.get(i));
                        if (del.exists()) {
                            if (del.delete()) {
                                Log.e("Delete status", "file Deleted :");
                            } else {
                                Log.e("Delete status", "file not Deleted :");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage() + "");
                Toast.makeText(RALSATOR_Scan_Files.this, "Cant Delete this file", Toast.LENGTH_SHORT).show();
            }
            finalList.clear();
            get_list();
            if (is_Grid) {
                adapter_module_list.setSelected(false);
                adapter_module_list.notifyDataSetChanged();
            } else {
                adapter_rc.setSelected(false);
                adapter_rc.notifyDataSetChanged();
            }
        } else {
            // The instanceof test on the item for the current page picks which fragment class's
            // static deleteimgs runs. The deletion itself goes through static members, not through
            // the returned instance.
            Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof RALSATOR_Recived_File) {
                if (finalList.size() != 0) {
                    RALSATOR_Recived_File.deleteimgs(getApplicationContext());
                } else {
                    Toast.makeText(this, "please select Items First...", Toast.LENGTH_SHORT).show();
                }
            } else if (fragment instanceof RALSATOR_Sent_File) {
                if (finalList.size() != 0) {
                    RALSATOR_Sent_File.deleteimgs(getApplicationContext());
                } else {
                    Toast.makeText(this, "please select Items First...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void back(View view) {
        back_process();
    }

    void back_process() {
        // When an ad is ready the back handling waits until the ad is closed; otherwise the same
        // steps run at once below. So a back press never reaches the user while the ad is on
        // screen.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // In selection mode the first back press only leaves selection mode and
                    // reloads the list, and a second press then finishes the activity.
                    if (name.equals(Voices) || name.equals(Wallpaper) || name.equals(database) || name.equals(profile)) {
                        if (is_Grid) {
                            if (adapter_module_list.getSelected()) {
                                finalList.clear();
                                get_list();
                                adapter_module_list.setSelected(false);
                                adapter_module_list.notifyDataSetChanged();
                            } else {
                                finish();
                            }
                        } else {
                            if (adapter_rc.getSelected()) {
                                finalList.clear();
                                get_list();
                                adapter_rc.setSelected(false);
                                adapter_rc.notifyDataSetChanged();
                            } else {
                                finish();
                            }
                        }
                    } else {
                        // If either fragment uses its grid, only the two grid adapters are checked
                        // and reset. Both fragments are reloaded together, because finalList is
                        // shared between them.
                        if (RALSATOR_Sent_File.is_grid || RALSATOR_Recived_File.is_grid) {
                            if (RALSATOR_Sent_File.adapter_module_list.getSelected() || RALSATOR_Recived_File.adapter_module_list.getSelected()) {
                                finalList.clear();
                                RALSATOR_Recived_File.get_list();
                                RALSATOR_Recived_File.adapter_module_list.setSelected(false);
                                RALSATOR_Recived_File.adapter_module_list.notifyDataSetChanged();
                                RALSATOR_Sent_File.get_list();
                                RALSATOR_Sent_File.adapter_module_list.setSelected(false);
                                RALSATOR_Sent_File.adapter_module_list.notifyDataSetChanged();
                            } else {
                                finish();
                            }
                        } else {
                            if (RALSATOR_Sent_File.adapter.getSelected() || RALSATOR_Recived_File.adapter.getSelected()) {
                                finalList.clear();
                                RALSATOR_Recived_File.get_list();
                                RALSATOR_Recived_File.adapter.setSelected(false);
                                RALSATOR_Recived_File.adapter.notifyDataSetChanged();
                                RALSATOR_Sent_File.get_list();
                                RALSATOR_Sent_File.adapter.setSelected(false);
                                RALSATOR_Sent_File.adapter.notifyDataSetChanged();
                            } else {
                                finish();
                            }
                        }
                    }
                    // A shown interstitial is spent, so a new one is created and requested for the
                    // next back press. The branch below, where no ad was shown, requests none.
                    loadInterstitial();
                }
            });
            interstitialAd.show();
        } else {
            // Mirrors onAdClosed above step for step, so any change to the back handling must be
            // made in both places.
            if (name.equals(Voices) || name.equals(Wallpaper) || name.equals(database) || name.equals(profile)) {
                if (is_Grid) {
                    if (adapter_module_list.getSelected()) {
                        finalList.clear();
                        get_list();
                        adapter_module_list.setSelected(false);
                        adapter_module_list.notifyDataSetChanged();
                    } else {
                        finish();
                    }
                } else {
                    if (adapter_rc.getSelected()) {
                        finalList.clear();
                        get_list();
                        adapter_rc.setSelected(false);
                        adapter_rc.notifyDataSetChanged();
                    } else {
                        finish();
                    }
                }
            } else {
                if (RALSATOR_Sent_File.is_grid || RALSATOR_Recived_File.is_grid) {
                    if (RALSATOR_Sent_File.adapter_module_list.getSelected() || RALSATOR_Recived_File.adapter_module_list.getSelected()) {
                        finalList.clear();
                        RALSATOR_Recived_File.get_list();
                        RALSATOR_Recived_File.adapter_module_list.setSelected(false);
                        RALSATOR_Recived_File.adapter_module_list.notifyDataSetChanged();
                        RALSATOR_Sent_File.get_list();
                        RALSATOR_Sent_File.adapter_module_list.setSelected(false);
                        RALSATOR_Sent_File.adapter_module_list.notifyDataSetChanged();
                    } else {
                        finish();
                    }
                } else {
                    if (RALSATOR_Sent_File.adapter.getSelected() || RALSATOR_Recived_File.adapter.getSelected()) {
                        finalList.clear();
                        RALSATOR_Recived_File.get_list();
                        RALSATOR_Recived_File.adapter.setSelected(false);
                        RALSATOR_Recived_File.adapter.notifyDataSetChanged();
                        RALSATOR_Sent_File.get_list();
                        RALSATOR_Sent_File.adapter.setSelected(false);
                        RALSATOR_Sent_File.adapter.notifyDataSetChanged();
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Uses the pager adapter without a mode check, so it relies on save being visible only in
     * pager mode. That holds because the single-folder branch in onCreate hides it.
     */
    public void save(View view) {
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof RALSATOR_Recived_File) {
            if (finalList.size() != 0) {
                // The shared finalList itself is handed to the fragment, which copies the selected
                // paths; it is cleared on the next line.
                RALSATOR_Recived_File.copyFileFromUri(this, finalList);
            } else {
                Toast.makeText(this, "please select Items First...", Toast.LENGTH_SHORT).show();
            }
            // Cleared and selection mode left even when nothing was selected, so one tap on save
            // always ends selection mode.
            finalList.clear();
            if (RALSATOR_Recived_File.is_grid) {
                RALSATOR_Recived_File.adapter_module_list.setSelected(false);
                RALSATOR_Recived_File.adapter_module_list.notifyDataSetChanged();
            } else {
                RALSATOR_Recived_File.adapter.setSelected(false);
                RALSATOR_Recived_File.adapter.notifyDataSetChanged();
            }
        } else if (fragment instanceof RALSATOR_Sent_File) {
            if (finalList.size() != 0) {
                RALSATOR_Sent_File.copyFileFromUri(this, finalList);
            } else {
                Toast.makeText(this, "please select Items First...", Toast.LENGTH_SHORT).show();
            }
            finalList.clear();
            if (RALSATOR_Sent_File.is_grid) {
                RALSATOR_Sent_File.adapter_module_list.setSelected(false);
                RALSATOR_Sent_File.adapter_module_list.notifyDataSetChanged();
            } else {
                RALSATOR_Sent_File.adapter.setSelected(false);
                RALSATOR_Sent_File.adapter.notifyDataSetChanged();
            }
        }
    }


    public void share(View view) {
        if (name.equals(Voices) || name.equals(Wallpaper) || name.equals(database) || name.equals(profile)) {
            if (finalList.size() == 0) {
                Toast.makeText(this, "please select Items First...", Toast.LENGTH_SHORT).show();
            } else {
                // Only the first selected path decides the MIME type for the whole share.
                // Selecting "/a/x.mp3" then "/a/y.jpg" sends both under the type MimeTypeMap gives
                // for "mp3".
                File share_file = new File(finalList.get(0));
                myMime = MimeTypeMap.getSingleton();
                mimeType = myMime.getMimeTypeFromExtension(fileExt(share_file.toString()));
                share_selected(RALSATOR_Scan_Files.this, mimeType);
                finalList.clear();
            }
        } else {
            Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof RALSATOR_Recived_File) {
                if (finalList.size() != 0) {
                    File share_file = new File(finalList.get(0));
                    myMime = MimeTypeMap.getSingleton();
                    mimeType = myMime.getMimeTypeFromExtension(fileExt(share_file.toString()));
                    RALSATOR_Recived_File.share(RALSATOR_Scan_Files.this, mimeType);
                    finalList.clear();
                } else {
                    Toast.makeText(this, "please select Items First...", Toast.LENGTH_SHORT).show();
                }
            }
            // A separate if rather than else-if, but a fragment that passed the received test
            // above is not expected to pass this one, so only one share runs.
            if (fragment instanceof RALSATOR_Sent_File) {
                if (finalList.size() != 0) {
                    File share_file = new File(finalList.get(0));
                    myMime = MimeTypeMap.getSingleton();
                    mimeType = myMime.getMimeTypeFromExtension(fileExt(share_file.toString()));
                    RALSATOR_Sent_File.share(RALSATOR_Scan_Files.this, mimeType);
                    finalList.clear();
                } else if (finalList.size() == 0) {
                    Toast.makeText(this, "please select Items First...", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    public void share_selected(Context context, String mimeType) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // ACTION_SEND_MULTIPLE with an ArrayList of Uri in EXTRA_STREAM lets the chooser
            // receive every selected path, not only the first.
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND_MULTIPLE);
            share.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
            share.setType(mimeType);
            ArrayList<Uri> files = new ArrayList<Uri>();
            for (String path : finalList) {
                File file = new File(path);
                Uri uri = Uri.fromFile(file);
                files.add(uri);
            }
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            context.startActivity(share);
        } catch (Exception e) {
            Log.e("hello", "" + e.getMessage());
            Toast.makeText(context, "cant share this File...", Toast.LENGTH_SHORT).show();
        }
        // Runs whether the share started or failed, so the selection is always dropped and
        // selection mode left. It uses the single-folder adapters, so only the single-folder
        // branch of share calls it.
        finalList.clear();

        if (is_Grid) {
            adapter_module_list.setSelected(false);
            adapter_module_list.notifyDataSetChanged();
        } else {
            adapter_rc.setSelected(false);
            adapter_rc.notifyDataSetChanged();
        }
    }

    /**
     * Returns the lowercased text after the last dot, cut at the first "?" or "%". For example,
     * "/x/b.JPG?v=1" gives "jpg". A path with no dot at all gives null, and so does a last dot in
     * a folder name, as in "/dir.v2/file".
     */
    private String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            // "/x/a.mp3%20" gives "mp3" here, because the text from "%" on is dropped before the
            // case is lowered.
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                return null;
            }
            return ext.toLowerCase();

        }
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        // A banner is requested only when RALSATOR_MainActivity.isfromplay is true; otherwise the
        // AdView stays empty.
        if (RALSATOR_MainActivity.isfromplay) {
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    private void loadInterstitial() {
        // A new object is built on every call, even when no request follows. When isfromplay is
        // false the ad never loads, isLoaded stays false, and back_process always takes its direct
        // branch.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (RALSATOR_MainActivity.isfromplay) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }
}
