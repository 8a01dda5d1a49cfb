/*
 * Scans the status folder for image and video files, wraps each one as a RALSATOR_Status_Model
 * tagged image or video, and shows them in a horizontal RecyclerView through
 * RALSATOR_Status_Adapter. onCreate builds the list once and gives that same list object to the
 * adapter, so later reloads clear and refill it in place and then notify the adapter. The static
 * isRefresh flag links the two launch methods to onPostResume: opening RALSATOR_Scan_Files clears
 * it, and on the next resume the folder is scanned again. View sizes are scaled from a 1080 by
 * 1920 design to the real screen.
 */
package ralsator.whatsweb.scan.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ralsator.whatsweb.scan.Adapter.RALSATOR_Status_Adapter;
import ralsator.whatsweb.scan.RALSATOR_Strings;
import ralsator.whatsweb.scan.Model.RALSATOR_Status_Model;
import ralsator.whatsweb.scan.R;
import ralsator.whatsweb.scan.Utils.RALSATOR_ImageFileFilter;

/**
 * Lists the status images and videos found in RALSATOR_Strings.status_folder in a horizontal row.
 * Its buttons open RALSATOR_Scan_Files for recent or saved stories.
 */
public class RALSATOR_Status_Scanner extends AppCompatActivity {
    RecyclerView recent_story_rc;
    RALSATOR_Status_Adapter status_adapter;
    TextView title_status;
    /**
     * Shared by reference with the adapter, so it must only be cleared and refilled, never
     * replaced; a new list object would leave the adapter showing the old one.
     */
    List<RALSATOR_Status_Model> list = new ArrayList<>();
    AdView adView;
    RALSATOR_ImageFileFilter imageFileFilter;
    /**
     * Static, so every instance of this screen shares it. It starts true, which makes the first
     * resume after onCreate skip a second scan; the launch methods set it to false.
     */
    public static boolean isRefresh = true;
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reloads only after a launch method has cleared the flag. The flag stays false
        // afterwards, so every later resume reloads as well.
        if(!isRefresh)
        {
            fillList();
            // The adapter holds this same list, so a full data-set change notice is enough to
            // redraw the row.
            status_adapter.notifyDataSetChanged();
            isRefresh = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ralsator_activity_status__scanner);
        //banner
        loadBanner();
        //initialise
        recent_story_rc = findViewById(R.id.recent_story_rc);
        // Both views must be found before resize(), which sets their font and layout params.
        title_status = findViewById(R.id.title_status);
        //set typeface and size
        resize();
        // fill list
        fillList();
        //set adapter
        recent_story_rc.setHasFixedSize(true);
        recent_story_rc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Built after fillList() so the first layout already has the scanned items; it is given
        // the list field itself, which fillList() later refills in place.
        status_adapter = new RALSATOR_Status_Adapter(this,list);
        recent_story_rc.setAdapter(status_adapter);
    }
    private void resize() {
        ////get height and width of screen
        int height = getResources().getDisplayMetrics().heightPixels;
        int width = getResources().getDisplayMetrics().widthPixels;
        //set Font
        Typeface typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.futura_book_font);
        title_status.setTypeface(typeface);
        //set size
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(width,height);
        findViewById(R.id.relative_main).setLayoutParams(relativeLayoutParams);

        // Each size scales a design value from a 1080 by 1920 layout, and multiplying before
        // dividing keeps integer precision. On a 1080 by 2340 screen the row is 2340*254/1920 =
        // 309 px tall, with a top margin of 2340*358/1920 = 436 px.
        RelativeLayout.LayoutParams recentStoryparam = new RelativeLayout.LayoutParams(width*1080/1080,height*254/1920);
        recentStoryparam.setMargins(0,height*358/1920,0,0);
        recent_story_rc.setLayoutParams(recentStoryparam);

        RelativeLayout.LayoutParams toolStatus = new RelativeLayout.LayoutParams(width*1080/1080,height*166/1920);
        findViewById(R.id.tool_status_saver).setLayoutParams(toolStatus);

        RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(width*60/1080,height*60/1920);
        backParam.addRule(RelativeLayout.CENTER_VERTICAL);
        findViewById(R.id.exit_statusScanner).setLayoutParams(backParam);

        LinearLayout.LayoutParams recentParam = new LinearLayout.LayoutParams(width*489/1080,height*191/1920);
        // This top margin scales with the width, not the height: on a 720 px wide screen it is
        // 720*136/1080 = 90 px.
        recentParam.setMargins(0,width*136/1080,0,0);
        findViewById(R.id.recent).setLayoutParams(recentParam);

        LinearLayout.LayoutParams savedP = new LinearLayout.LayoutParams(width*489/1080,height*191/1920);
        savedP.setMargins(0,width*136/1080,0,0);
        findViewById(R.id.saved).setLayoutParams(savedP);

    }
    private void fillList() {
        // Cleared first so that a repeated call from onPostResume does not append duplicates.
        list.clear();
        File file = new File(RALSATOR_Strings.status_folder);
        // Creates only the last directory level, so the parent must already exist. If creation
        // fails, listFiles() returns null and the next check ends the scan.
        if (!file.exists())
            file.mkdir();
        imageFileFilter = new RALSATOR_ImageFileFilter();
        // listFiles() gives no ordering guarantee, so the items in the row are not sorted.
        File[] files = file.listFiles();
        // folder could not be read or created
        if (files == null)
            return;
        Log.e("Files", "Size: " + files.length);
        for (int i = 0; i < files.length; i++) {
            if(files != null)
            {
                {
                    // Each file is tested as an image first and as a video only if that fails; a
                    // file that matches neither is not listed.
                    if(imageFileFilter.accept(files[i]))
                    {
                        list.add(new RALSATOR_Status_Model(files[i].getAbsolutePath(),RALSATOR_Strings.image));
                    }
                    else if (imageFileFilter.acceptVideo(files[i])) {
                        list.add(new RALSATOR_Status_Model(files[i].getAbsolutePath(),RALSATOR_Strings.video));
                    }
                }
            }
        }
    }
    public void back(View view) {
        finish();
    }

    public void call_saved(View view) {
           Intent intent = new Intent(RALSATOR_Status_Scanner.this,RALSATOR_Scan_Files.class);
            // Clearing the flag before leaving makes this screen rescan its folder when the user
            // comes back.
            isRefresh = false;
            intent.putExtra("Name", RALSATOR_Strings.Saved_Story);
            // Saved stories are read from the application folder, while call_recent passes the
            // status folder; both send status_type as the type extra.
            intent.putExtra("path",RALSATOR_Strings.application_folder);
            intent.putExtra("type",RALSATOR_Strings.status_type);
        startActivity(intent);
    }

    public void call_recent(View view) {
        Intent intent = new Intent(RALSATOR_Status_Scanner.this,RALSATOR_Scan_Files.class);
        isRefresh = false;
        intent.putExtra("Name", RALSATOR_Strings.recent_story);
        intent.putExtra("path",RALSATOR_Strings.status_folder);
        intent.putExtra("type",RALSATOR_Strings.status_type);
        startActivity(intent);
    }
    /**
     * A banner is requested only when RALSATOR_MainActivity.isfromplay is set. Otherwise the AdView
     * stays empty.
     */
    private void loadBanner() {
        adView = findViewById(R.id.adView);
        if (RALSATOR_MainActivity.isfromplay)
        {
            AdRequest ad = ConsentSDK.getAdRequest(this);
            adView.loadAd(ad);
        }
    }
}
