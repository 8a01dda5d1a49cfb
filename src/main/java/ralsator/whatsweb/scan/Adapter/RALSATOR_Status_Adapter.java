/*
 * Shows status files as a scrolling list of round previews. Each row comes from the
 * ralsator_status_preview layout and loads its file with Glide according to the model's type. The
 * row background is sized from the screen dimensions. Tapping a preview opens the gallery view
 * activity with the file's path and type as extras. The list is kept by reference, so changes the
 * caller makes to it appear once the caller notifies the adapter.
 */
package ralsator.whatsweb.scan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ralsator.whatsweb.scan.Activity.RALSATOR_GallaryView;
import ralsator.whatsweb.scan.RALSATOR_Strings;
import ralsator.whatsweb.scan.Model.RALSATOR_Status_Model;
import ralsator.whatsweb.scan.R;

public class RALSATOR_Status_Adapter extends RecyclerView.Adapter<RALSATOR_StatusViewHolder> {

    List<RALSATOR_Status_Model> list = new ArrayList<>();
    Context context;

    public RALSATOR_Status_Adapter(Context context, List<RALSATOR_Status_Model> list) {

        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RALSATOR_StatusViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.ralsator_status_preview, viewGroup, false);


        return new RALSATOR_StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RALSATOR_StatusViewHolder mainViewHolder, int i) {

        RALSATOR_Status_Model data = list.get(i);


        File file = new File(data.getPath());

        // Type matching is exact and case-sensitive. An image is loaded through a file Uri, and a
        // video is handed to Glide as a plain path string.
        if (data.getType().equals(RALSATOR_Strings.image)) {
            Glide.with(context)
                    .load(Uri.fromFile(file))
                    .into(mainViewHolder.img_status_preview);
            Log.e("hello", "Image");
        } else if (data.getType().equals(RALSATOR_Strings.video)) {

                Glide.with(context).load(data.getPath()).into(mainViewHolder.img_status_preview);
            Log.e("hello", "Video");



        }
        resize(mainViewHolder);

        // A new listener is set on every bind, replacing the one from the holder's earlier row, so
        // a recycled holder opens the item it now shows.
        mainViewHolder.img_status_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RALSATOR_GallaryView.class);
                intent.putExtra("path", data.getPath());
                intent.putExtra("type", data.getType());
                context.startActivity(intent);

            }
        });

    }

    /**
     * Scales sizes designed for a 1080x1920 screen to the real screen, multiplying before dividing
     * so integer division loses less. On a 720x1280 screen the box is 206*720/1080 = 137 by
     * 206*1280/1920 = 137, and each margin is 10*720/1080 = 6 by 10*1280/1920 = 6.
     */
    private void resize(@NonNull RALSATOR_StatusViewHolder mainViewHolder) {
        int screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        int Screenwidth = this.context.getResources().getDisplayMetrics().widthPixels;

        int bannerWidth = (206 * Screenwidth) / 1080;
        int bannerHeight = (206 * screenHeight) / 1920;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        int bannerWidth1 = (10 * Screenwidth) / 1080;
        int bannerHeight2 = (10 * screenHeight) / 1920;
        layoutParams.setMargins(bannerWidth1, bannerHeight2, bannerWidth1, bannerHeight2);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mainViewHolder.status_item_bg.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Builds a micro-sized video frame through the platform ThumbnailUtils, which gives null when
     * the video cannot be decoded.
     */
    public Bitmap createVideoThumbNail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Images.Thumbnails.MICRO_KIND);

    }


}
