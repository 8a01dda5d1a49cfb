/*
 * Lists WhatsApp media categories on external storage with each category's size and file count,
 * plus totals for the whole WhatsApp folder. Two AsyncTasks walk the disk off the main thread. One
 * fills the shared list of folder rows and the other computes the header totals, and both post
 * their results to views on the main thread. The same pair starts from onCreate, and again from
 * refresh or onPostResume when the static isResume flag is false. The progress dialog opened
 * before each load is dismissed only when the row list finishes.
 */
package ralsator.whatsweb.scan.Activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import ralsator.whatsweb.scan.Adapter.RALSATOR_Folder_listAdapter;
import ralsator.whatsweb.scan.RALSATOR_FileSizeFormatter;
import ralsator.whatsweb.scan.Model.RALSATOR_Folder_Model;
import ralsator.whatsweb.scan.R;
import ralsator.whatsweb.scan.Utils.RALSATOR_ImageFileFilter;

public class RALSATOR_Cleaner extends AppCompatActivity {
    /**
     * Static flag shared by all instances. refresh and onPostResume reload only while it is false,
     * and each reload sets it back to true so it runs once.
     */
    public static Boolean isResume = true;
    int h;
    int w;
    TextView total_file, size_folder, total_file_heading, size_mesure;
    /**
     * Rows built by fill_data on a background thread and handed to the adapter on the main thread;
     * cleared at the start of each fill.
     */
    ArrayList<RALSATOR_Folder_Model> list = new ArrayList<>();
    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp";
    RALSATOR_Folder_listAdapter folder_listAdapter;

    boolean isFirst = true;

    ProgressDialog progressDialog;

    RecyclerView Folders_Rc;
    ImageView back_btn;

    /**
     * folders, name_to_folder and icon are parallel arrays of nine entries each, matched by index,
     * so a new category must be added at the same position in all three.
     */
    String folders[] = {path + "/Media/WhatsApp Images", path + "/Media/WhatsApp Video", path + "/Media/WhatsApp Audio", path + "/Media/WhatsApp Voice Notes"
            , path + "/Media/WhatsApp Documents", path + "/Databases", path + "/Media/WhatsApp Animated Gifs", path + "/Media/WhatsApp Profile Photos", path + "/Media/WallPaper"};


    String name_to_folder[] = {"Images", "Videos", "Audios", "Voices", "Documents", "Databases", "Gifs", "Profile Photos", "Wallpaper"};

    int icon[] = {R.drawable.images_icon, R.drawable.videos_icon, R.drawable.audio__icon, R.drawable.voices_icon, R.drawable.document_icon,

            R.drawable.database_icon, R.drawable.gif_icon, R.drawable.profile_pic_icon, R.drawable.wallpaper_icon
    };
    RALSATOR_ImageFileFilter imageFileFilter;
    RelativeLayout topbar;
    TextView pageTitle;

    AdView adView;

    /**
     * Public entry to the same reload that onPostResume performs.
     */
    public void refresh() {
        if (!isResume) {
            progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            new Async_helper().execute();
            new Async_fill_list().execute();
            isResume = true;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!isResume) {
            progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            new Async_helper().execute();
            new Async_fill_list().execute();
            isResume = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ralsator_activity_cleaner);

        loadBanner();
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
        // The dialog cannot be cancelled and stays up until Async_fill_list finishes.
        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        progressDialog.setCancelable(false);

        size_mesure = findViewById(R.id.size_mesure);
        pageTitle = findViewById(R.id.pageTitle);
        Folders_Rc = findViewById(R.id.Folders_Rc);
        back_btn = findViewById(R.id.back_btn);
        size_folder = findViewById(R.id.size_folder);
        total_file = findViewById(R.id.total_file);
        total_file_heading = findViewById(R.id.total_file_heading);
        topbar = findViewById(R.id.topbar);
        imageFileFilter = new RALSATOR_ImageFileFilter();
        Folders_Rc.setHasFixedSize(true);
        Folders_Rc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        // Totals and rows load in separate tasks; setSize runs right away because it uses only
        // screen metrics, not the loaded data.
        new Async_helper().execute();
        new Async_fill_list().execute();
        setSize();
    }

    void setSize() {

        Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.futura_medium_bt);
        total_file_heading.setTypeface(typeface);

        Typeface typeface1 = ResourcesCompat.getFont(getApplicationContext(), R.font.arial);
        pageTitle.setTypeface(typeface1);

        // Sizes are scaled from a 1080 x 1920 design to the real screen. On a 720 x 1280 screen
        // the top bar is 720 wide and 637 * 1280 / 1920 = 424 high, because integer division drops
        // the fraction.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1080 * w / 1080, 637 * h / 1920);

        topbar.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(65 * w / 1080, 65 * h / 1920);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        back_btn.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(w, 150 * h / 1920);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);


        findViewById(R.id.tool_cleaner).setLayoutParams(params);

    }

    public void back_home(View view) {
        finish();
    }

    /**
     * Runs on the worker thread; clearing first keeps a reload from appending duplicate rows.
     */
    private void fillList() {
        list.clear();
        fill_data();
    }


    void fill_data() {

        for (int i = 0; i < folders.length; i++) {
            // A failure in one folder is logged and skipped, so the remaining categories still get
            // rows.
            try {


                File file = new File(folders[i]);
                // A category folder that is not on the device gets no row.
                if (!file.exists()) {
                    continue;
                }

                // Each row holds the icon, the label, size text such as "1.5 kB" for 1536 bytes,
                // the absolute path and the recursive file count.
                list.add(new RALSATOR_Folder_Model(icon[i], name_to_folder[i], RALSATOR_FileSizeFormatter.formatFileSize(folderSize(file)).getSize() + " " + RALSATOR_FileSizeFormatter.formatFileSize(folderSize(file)).getLabel(), file.getAbsolutePath(), countfile(file, 0)));
            } catch (Exception e) {
                Log.e("msg", "::" + e.getMessage());
            }
        }

    }

    // Counts files recursively, skipping hidden files (names starting with "."). A missing or
    // unreadable directory counts as empty.
    public static int countfile(File directory, int num_file) {

        File[] files = directory.listFiles();
        if (files == null) {
            return num_file;
        }

        for (int i = 0; i < files.length; i++) {

            if (files[i].isDirectory()) {
                // Each subfolder is counted from zero and its result added, so num_file is only
                // the starting value of this call.
                num_file += countfile(files[i], 0);
            } else {
                if (!files[i].getName().substring(0, 1).equals(".")) {
                    num_file = num_file + 1;
                }


            }

        }

        return num_file;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Adds up the length of every regular file in the tree. Unlike countfile, it includes hidden
     * files. A missing or unreadable directory adds nothing.
     */
    public static long folderSize(File directory) {
        long length = 0;
        File[] files = directory.listFiles();
        if (files == null) {
            return length;
        }
        for (File file : files) {
            if (file.isFile())
                length += file.length();
            else
                length += folderSize(file);
        }
        return length;
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);

        // The banner is requested only when RALSATOR_MainActivity.isfromplay is set.
        if(RALSATOR_MainActivity.isfromplay){

            AdRequest adRequest = ConsentSDK.getAdRequest(this);
            adView.loadAd(adRequest);

        }
    }

    /**
     * Rebuilds the row list in the background, then attaches or refreshes the adapter on the main
     * thread.
     */
    class Async_fill_list extends AsyncTask<Void, Void, Void> {


        public Async_fill_list() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The first load creates and attaches the adapter; later loads only notify the
            // existing adapter that the data changed.
            if (isFirst) {
                folder_listAdapter = new RALSATOR_Folder_listAdapter(RALSATOR_Cleaner.this, list);
                Folders_Rc.setAdapter(folder_listAdapter);
                isFirst = false;
            } else {
                folder_listAdapter.notifyDataSetChanged();

            }
            // Closes the dialog opened by onCreate, refresh or onPostResume.
            progressDialog.dismiss();
        }


        @Override
        protected Void doInBackground(Void... voids) {

            fillList();
            return null;
        }
    }

    /**
     * Computes the file count and formatted size of the whole WhatsApp folder for the header.
     */
    class Async_helper extends AsyncTask<Void, Void, Void> {

        /**
         * count_file and data carry results from doInBackground to onPostExecute.
         */
        int count_file;
        RALSATOR_FileSizeFormatter.FormattedSize data;

        public Async_helper() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            total_file.setText("" + count_file);
            // Number and unit go to separate views, for example "1.5" and "kB".
            size_folder.setText(data.getSize());
            size_mesure.setText(data.getLabel());

        }


        @Override
        protected Void doInBackground(Void... voids) {
            // Counting skips hidden files but the size includes them, so the two totals can cover
            // different sets of files.
            File mWAFolder = new File(path);
            count_file = countfile(mWAFolder, 0);
            data = RALSATOR_FileSizeFormatter.formatFileSize(folderSize(mWAFolder));

            return null;
        }
    }
}
