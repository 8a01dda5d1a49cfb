/*
 * Shows one image or video whose path and type arrive as intent extras, and lets the user save,
 * share or delete it. The folder the file sits in decides the mode: a file already in
 * application_folder gets a delete button, any other file a save button. Save copies the file into
 * application_folder. Share copies it into a temp subfolder and sends that copy through a chooser.
 * Delete removes the file and makes the sent and received fragments reload their lists. Playback
 * is toggled by an overlay button that hides itself after a short delay.
 */
package ralsator.whatsweb.scan.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import ralsator.whatsweb.scan.Fragment.RALSATOR_Recived_File;
import ralsator.whatsweb.scan.Fragment.RALSATOR_Sent_File;
import ralsator.whatsweb.scan.RALSATOR_Strings;
import ralsator.whatsweb.scan.R;
import ralsator.whatsweb.scan.Utils.RALSATOR_Helper;

public class RALSATOR_GallaryView extends AppCompatActivity {

    ImageView exit_gallary, share_story, delete, save_story, clickVideoView, video_view_play;
    TextView tv;
    ImageView imageView;
    VideoView video_view;
    /**
     * path is the shown file from the intent; path1 is set by copyFileFromUri1 to the temp copy
     * that share sends.
     */
    String path, path1 = "";
    RelativeLayout tool_bar, imageViewLayout, Video_view_layout;
    /**
     * File for path: the source for display and for both copy methods.
     */
    File mediaFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ralsator_activity_gallary_view);

        tv = findViewById(R.id.label_story);
        clickVideoView = findViewById(R.id.clickVideoView);
        imageView = findViewById(R.id.scroll_galary_view);
        share_story = findViewById(R.id.share_story);
        video_view = findViewById(R.id.video_view);
        exit_gallary = findViewById(R.id.exit_gallary);
        delete = findViewById(R.id.delete_story);
        tool_bar = findViewById(R.id.tool_bar);
        save_story = findViewById(R.id.save_story);
        imageViewLayout = findViewById(R.id.imageViewLayout);
        Video_view_layout = findViewById(R.id.Video_view_layout);
        video_view_play = findViewById(R.id.video_view_play);

        // resize must run after the findViewById calls above, because it sets layout params on
        // those views.
        resize();

        Intent intent = getIntent();

        // Both extras must be present: path is split on "/" and type is compared with equals
        // below.
        path = intent.getStringExtra("path");
        type = intent.getStringExtra("type");

        // Parent folder of the file. For application_folder + "/a.jpg" this gives
        // application_folder, so the saved mode is chosen. path must contain "/", or substring
        // receives -1.
        String folde_loc = path.substring(0, path.lastIndexOf("/"));
        if (folde_loc.equals(RALSATOR_Strings.application_folder)) {
            tv.setText("Saved Stories");
            delete.setVisibility(View.VISIBLE);
            save_story.setVisibility(View.GONE);
        } else {
            tv.setText("Recent Stories");
            delete.setVisibility(View.GONE);
            save_story.setVisibility(View.VISIBLE);
        }


        mediaFile = new File(path);
        exit_gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The layout the media type does not need is hidden; type is matched against
        // RALSATOR_Strings.image and video.
        if (type.equals(RALSATOR_Strings.image)) {
            Video_view_layout.setVisibility(View.GONE);

            Glide.with(this).load(Uri.fromFile(mediaFile)).into(imageView);
        } else if (type.equals(RALSATOR_Strings.video)) {
            imageViewLayout.setVisibility(View.GONE);
            video_view.setVideoURI(Uri.fromFile(mediaFile));
        }
        video_view.seekTo(1);

        // Tapping the video shows the play button for 2000 ms, or hides it at once if it is
        // already showing.
        clickVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video_view_play.getVisibility() == View.GONE) {
                    video_view_play.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            video_view_play.setVisibility(View.GONE);
                        }
                    }, 2000);
                } else {
                    video_view_play.setVisibility(View.GONE);
                }
            }
        });


        // Toggles playback; the icon switches to the action the next tap will take, and the button
        // hides 1000 ms later.
        video_view_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video_view.isPlaying()) {
                    video_view_play.setImageResource(R.drawable.play_video_btn);
                    video_view.pause();
                    final Handler handler3 = new Handler();
                    handler3.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            video_view_play.setVisibility(View.GONE);
                        }
                    }, 1000);
                } else {
                    video_view_play.setImageResource(R.drawable.pause_vide_btn);
                    video_view.start();
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            video_view_play.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Scales views from a 1080 x 1920 design to the screen, the same way the cleaner screen does.
     */
    private void resize() {
        int h = getResources().getDisplayMetrics().heightPixels;
        int w = getResources().getDisplayMetrics().widthPixels;

        Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.futura_book_font);
        tv.setTypeface(typeface);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, 150 * h / 1920);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tool_bar.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(65 * w / 1080, 65 * h / 1920);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        exit_gallary.setLayoutParams(params1);

        // One params object with weight 1 is shared by the three action buttons, each sized 367 x
        // 204 at design scale.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(367 * w / 1080, 204 * h / 1920);
        ll.weight = 1f;
        delete.setLayoutParams(ll);
        save_story.setLayoutParams(ll);
        share_story.setLayoutParams(ll);

        // On a 1080 x 1920 screen the media area is 1320 high, with margins of 250 above and 350
        // below that add up to the full 1920. imageViewLayout and Video_view_layout share these
        // params.
        params = new RelativeLayout.LayoutParams(1080 * w / 1080, 1320 * h / 1920);
        params.setMargins(0, 250 * h / 1920, 0, 350 * h / 1920);
        imageViewLayout.setLayoutParams(params);
        Video_view_layout.setLayoutParams(params);

        // The play button is 250 x 250 at design size, scaled by width and height separately and
        // centered in its parent.
        params = new RelativeLayout.LayoutParams(250 * w / 1080, 250 * h / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        video_view_play.setLayoutParams(params);
    }

    /**
     * Click handler for the save button, which is visible only in the recent mode.
     */
    public void save(View view) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setCancelable(false);
        Handler handler = new Handler();
        // The dialog stays up for 2 seconds. The copy then runs on the main thread, and the
        // success toast shows only when it worked.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (!copyFileFromUri(RALSATOR_GallaryView.this, Uri.fromFile(mediaFile))) {
                    Toast.makeText(RALSATOR_GallaryView.this, "Cant save this File...", Toast.LENGTH_SHORT).show();
                } else if(type.equals(RALSATOR_Strings.image)){
                    Toast.makeText(RALSATOR_GallaryView.this, "Photo saved Succesfully...", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(RALSATOR_GallaryView.this, "Video saved Succesfully...", Toast.LENGTH_SHORT).show();
                }

            }
        }, 1000 * 2);


    }

    /**
     * Click handler for the delete button, which is visible only in the saved mode.
     */
    public void delete(View view) {
        try {
            File mImageFile = new File(path);
            // If the file is missing, nothing else runs: the activity stays open and the lists are
            // not refreshed.
            if (mImageFile.exists()) {
                // The result of delete is only logged; the activity closes and the lists reload
                // whether or not it succeeded.
                boolean b = mImageFile.delete();
                if (b) {
                    Log.e("Delete status", "file Deleted :");
                } else {
                    Log.e("Delete status", "file not Deleted :");
                }
                finish();
                // Reloads through static members of both fragments; only the sent list also gets
                // setSelected(false).
                RALSATOR_Sent_File.get_list();
                RALSATOR_Sent_File.adapter_module_list.setSelected(false);
                RALSATOR_Sent_File.adapter_module_list.notifyDataSetChanged();
                RALSATOR_Recived_File.get_list();
                RALSATOR_Recived_File.adapter_module_list.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e("hello", e.getMessage());
        }
    }


    /**
     * delfile is the temp copy that share sends; type is the media type from the intent, read by
     * onCreate and save.
     */
    File delfile;
    String type;

    public void share(View view) {

        // Sharing sends a copy in the temp folder rather than the original, so this call must set
        // path1 before it is read below.
        if (!copyFileFromUri1(RALSATOR_GallaryView.this, Uri.fromFile(mediaFile))) {
            Toast.makeText(this, "cant share this File...", Toast.LENGTH_SHORT).show();
            return;
        }
        delfile=new File(path1);

        MimeTypeMap myMime = MimeTypeMap.getSingleton();


        // The MIME type is looked up from the lowercase extension of the copy; for example, "jpg"
        // gives image/jpeg.
        String mimeType = myMime.getMimeTypeFromExtension(fileExt(delfile.toString()));
        Intent newIntent = new Intent(Intent.ACTION_SEND);

        newIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        newIntent.setType(mimeType);
        Uri bmpUri = Uri.fromFile(delfile);

        newIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);

        startActivity(Intent.createChooser(newIntent, "Share with"));
    }

    /**
     * Returns the lowercase text after the last ".", ignoring anything from "?" or "%". For
     * example, "a/b.JPG?x=1" gives "jpg". A last "." in a folder name gives null.
     */
    private String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                return null;
            }
            return ext.toLowerCase();

        }
    }

    // Copies the file into a temporary folder so it can be shared
    public boolean copyFileFromUri1(Context context, Uri fileUri) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = context.getContentResolver().openInputStream(fileUri);
            // This root check only logs; the copy goes on either way.
            if (Environment.getExternalStorageDirectory() == null) {
                Log.d("TAG", "Failed to get root");
            }
            // The copy goes to application_folder + "/.temp". mkdirs creates any missing parent
            // folders; its result is not checked, so a folder that cannot be made shows up as a
            // failure to open the output.
            File folderCopy = new File(RALSATOR_Strings.application_folder + "/" + RALSATOR_Strings.temp_del);

            folderCopy.mkdirs();
            // Uses the source's file name, so an earlier copy with the same name in the temp
            // folder is overwritten.
            path1 = folderCopy + "/" + mediaFile.getName();

            output = new FileOutputStream(path1);
            Log.e("TAG", "Output Stream Opened successfully");

            // Copies in 1000-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1000];
            int bytesToRead = buffer.length;
            int bytesRead;
            while ((bytesRead = input.read(buffer, 0, bytesToRead)) >= 0) {
                output.write(buffer, 0, bytesRead);
            }
            output.flush();
            output.close();
            input.close();
        } catch (Exception ex) {
            Log.e("TAG", "Exception occurred " + ex.getMessage());
            // The streams of the file that failed are closed too.
            RALSATOR_Helper.closeStreams(output, input);
            return false;
        }
        // A failure was only logged and returned false above.
        return true;
    }
    /**
     * Copies the file into application_folder under the same name, replacing any existing file.
     * Returns false when the copy fails.
     */
    public boolean copyFileFromUri(Context context, Uri fileUri) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = context.getContentResolver().openInputStream(fileUri);
            // This root check only logs; the copy goes on either way.
            if (Environment.getExternalStorageDirectory() == null) {
                Log.d("TAG", "Failed to get root");
            }
            File folderCopy = new File(RALSATOR_Strings.application_folder);

            folderCopy.mkdirs();

            // Keeps the source name; for example, a file named "x.mp4" lands at application_folder
            // + "/x.mp4".
            output = new FileOutputStream(folderCopy + "/" + mediaFile.getName());
            Log.e("TAG", "Output Stream Opened successfully");

            byte[] buffer = new byte[1000];
            int bytesToRead = buffer.length;
            int bytesRead;
            while ((bytesRead = input.read(buffer, 0, bytesToRead)) >= 0) {
                output.write(buffer, 0, bytesRead);
            }
            output.flush();
            output.close();
            input.close();
        } catch (Exception ex) {
            Log.e("TAG", "Exception occurred " + ex.getMessage());
            // The streams of the file that failed are closed too.
            RALSATOR_Helper.closeStreams(output, input);
            return false;
        }
        return true;
    }


    /**
     * Only logs the request code; no result is handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("hello", requestCode + "h");
    }
}
