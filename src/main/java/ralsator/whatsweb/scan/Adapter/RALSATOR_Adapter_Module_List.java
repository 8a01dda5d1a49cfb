/*
 * Fills each grid cell of a file-path list with a thumbnail or a category icon, chosen by the
 * folder_name passed in, and sizes the cell from screen pixels scaled against a 1080x1920 base. A
 * tap either toggles the path in RALSATOR_Scan_Files.finalList or opens the file, and a long press
 * turns the class-wide is_selected flag on and adds the path. Because is_selected is static, every
 * instance of this adapter shares one selection mode, while finalList holds the chosen paths. Each
 * selection change calls notifyDataSetChanged, so every visible cell redraws its border from
 * finalList.
 */
package ralsator.whatsweb.scan.Adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import ralsator.whatsweb.scan.Activity.RALSATOR_GallaryView;
import ralsator.whatsweb.scan.Activity.RALSATOR_Scan_Files;
import ralsator.whatsweb.scan.RALSATOR_Strings;
import ralsator.whatsweb.scan.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Grid adapter over file paths. The thumbnail comes from folder_name, and selection state is
 * shared through the static is_selected flag and RALSATOR_Scan_Files.finalList.
 */
public class RALSATOR_Adapter_Module_List extends ArrayAdapter<String> {

    /**
     * Context used for Glide loads, screen metrics and starting activities.
     */
    Context cn;
    /**
     * The same list object passed to the superclass, so getView reads the same paths the
     * ArrayAdapter counts.
     */
    ArrayList<String> allist = new ArrayList<>();
    /**
     * type picks what a tap does: the gallery screen when it equals RALSATOR_Strings.status_type,
     * otherwise an external viewer. folder_name picks how the thumbnail loads.
     */
    String type, folder_name;
    /**
     * 1 means selection mode is on and any other value means off. Being static, it is shared by
     * all instances and outlives any one adapter.
     */
    static int is_selected;

    public RALSATOR_Adapter_Module_List(Context context, int textViewResourceId, ArrayList<String> altlist, String title, String type) {
        super(context, textViewResourceId, altlist);
        cn = context;
        allist = altlist;
        this.type = type;
        folder_name = title;
    }

    @SuppressLint("ResourceType")
    public View getView(int pos, View v, ViewGroup p) {
        if (v == null) {
            // Inflated only when no recycled view is passed in.
            v = LayoutInflater.from(getContext()).inflate(R.layout.ralsator_gallarydirectory, null);
        }
        final ImageView border_img = v.findViewById(R.id.border_img);
        final ImageView img = v.findViewById(R.id.grid_image);
        final GifImageView gifImageView = v.findViewById(R.id.gif_view);
        final RelativeLayout imageholder = v.findViewById(R.id.container_photo);
        final ImageView pImage = v.findViewById(R.id.video_placeholder);

        // Recomputed on every bind from the current screen metrics.
        resize(imageholder, border_img, pImage);

        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final String path = allist.get(pos);
        File file = new File(path);
        // Video cells keep the placeholder visible over the frame Glide loads from the path
        // string. Image-like folders load the file through a file Uri. Audios, Voices, Documents
        // and Databases show a fixed icon. A folder_name matching no case loads nothing into the
        // cell.
        switch (folder_name) {
            case "Videos":
                pImage.setVisibility(View.VISIBLE);
                Glide.with(cn)
                        .load(path)
                        .into(img);
                break;
            case "Images":
                pImage.setVisibility(View.GONE);
                Glide.with(cn)
                        .load(Uri.fromFile(file))
                        .into(img);
                break;
            case "Gifs":
                pImage.setVisibility(View.GONE);
                // Gif cells hide the still image and draw through the GifImageView, which gets its
                // own click listeners below.
                img.setVisibility(View.GONE);
                gifImageView.setVisibility(View.VISIBLE);
                Glide.with(cn)
                        .load(Uri.fromFile(file))
                        .into(gifImageView);
                break;
            case "Audios":
                pImage.setVisibility(View.GONE);
                Glide.with(cn)
                        .load(R.drawable.audio_icon)
                        .into(img);
                break;
            case "Voices":
                pImage.setVisibility(View.GONE);
                Glide.with(cn)
                        .load(R.drawable.voice_icon)
                        .into(img);
                break;
            case "Documents":
                pImage.setVisibility(View.GONE);
                Glide.with(cn)
                        .load(R.drawable.document_icon)
                        .into(img);
                break;
            case "Databases":
                pImage.setVisibility(View.GONE);
                Glide.with(cn)
                        .load(R.drawable.database_icon)
                        .into(img);
                break;
            case "Wallpaper":
                pImage.setVisibility(View.GONE);
                Glide.with(cn)
                        .load(Uri.fromFile(file))
                        .into(img);
                break;
            case "Profile Photos":
                pImage.setVisibility(View.GONE);
                Glide.with(cn)
                        .load(Uri.fromFile(file))
                        .into(img);
                break;
        }

        // The border shows only in selection mode. It holds the select drawable if this path is in
        // finalList, and otherwise an empty image (resource 0).
        if (is_selected == 1) {
            if (RALSATOR_Scan_Files.finalList.contains(path)) {
                border_img.setImageResource(R.drawable.select);
            } else {
                border_img.setImageResource(0);
            }
            border_img.setVisibility(View.VISIBLE);
        } else {
            border_img.setVisibility(View.GONE);
        }

        // In selection mode a tap toggles the path in finalList and redraws the whole grid.
        // Outside it, status-type lists open RALSATOR_GallaryView with the path and folder_name as
        // extras, and other lists hand the file to showFile.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_selected == 1) {
                    if (!RALSATOR_Scan_Files.finalList.contains(path)) {
                        RALSATOR_Scan_Files.finalList.add(path);
                        border_img.setImageResource(R.drawable.select);
                    } else {
                        RALSATOR_Scan_Files.finalList.remove(path);
                        border_img.setImageResource(0);
                    }
                    notifyDataSetChanged();
                } else {
                    if (type.equals(RALSATOR_Strings.status_type)) {
                        Intent intent = new Intent(cn, RALSATOR_GallaryView.class);
                        intent.putExtra("path", path);
                        intent.putExtra("type", folder_name);
                        cn.startActivity(intent);
                    } else {
                        showFile(path);
                    }
                }
            }
        });
        // Same behaviour as the image tap, for Gif cells where img is hidden.
        gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_selected == 1) {
                    if (!RALSATOR_Scan_Files.finalList.contains(path)) {
                        RALSATOR_Scan_Files.finalList.add(path);
                        border_img.setImageResource(R.drawable.select);
                    } else {
                        RALSATOR_Scan_Files.finalList.remove(path);
                        border_img.setImageResource(0);
                    }
                    notifyDataSetChanged();
                } else {
                    if (type.equals(RALSATOR_Strings.status_type)) {
                        Intent intent = new Intent(cn, RALSATOR_GallaryView.class);
                        intent.putExtra("path", path);
                        intent.putExtra("type", folder_name);
                        cn.startActivity(intent);
                    } else {
                        showFile(path);
                    }
                }
            }
        });

        // A long press turns on selection mode and adds this item. It never removes an item that
        // is already selected, and it consumes the press so no tap follows on release.
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                is_selected = 1;
                if (!RALSATOR_Scan_Files.finalList.contains(path)) {
                    RALSATOR_Scan_Files.finalList.add(path);
                    border_img.setImageResource(R.drawable.select);
                }
                notifyDataSetChanged();
                return true;
            }
        });
        // Mirrors the image long press for Gif cells.
        gifImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                is_selected = 1;
                if (!RALSATOR_Scan_Files.finalList.contains(path)) {
                    RALSATOR_Scan_Files.finalList.add(path);
                    border_img.setImageResource(R.drawable.select);
                }
                notifyDataSetChanged();
                return true;
            }
        });
        return v;
    }

    /**
     * Scales design sizes for a 1080x1920 screen to this one. Multiplying before dividing keeps
     * the integer truncation under one pixel. On a 720x1280 screen the cell is 332*720/1080 = 221
     * by 458*1280/1920 = 305 px, with 6 px margins.
     */
    private void resize(RelativeLayout root, ImageView img, ImageView pImage) {
        int height = cn.getResources().getDisplayMetrics().heightPixels;
        int width = cn.getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((332 * width / 1080), (458 * height / 1920));
        // Left and right margins scale with the width, and top and bottom margins with the height.
        int margin_h = 10 * width / 1080;
        int margin_w = 10 * height / 1920;
        params.setMargins(margin_h, margin_w, margin_h, margin_w);
        root.setLayoutParams(params);

        // The border image is 60x60 at base size, pinned to the top-right corner with a 15 px base
        // inset.
        params = new RelativeLayout.LayoutParams((60 * width / 1080), (60 * height / 1920));
        params.setMargins(0, (15 * height / 1920), (15 * width / 1080), 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        img.setLayoutParams(params);

        // The video placeholder is 125x125 at base size and centred in the cell.
        params = new RelativeLayout.LayoutParams((125 * width / 1080), (125 * height / 1920));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        pImage.setLayoutParams(params);

    }

    private void showFile(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        File file = new File(path);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String ext = fileExt(file.toString());
        // This is null when fileExt finds no extension or the extension is unknown; the intent is
        // then sent with a null type.
        String type = mime.getMimeTypeFromExtension(ext);

        intent.setDataAndType(Uri.fromFile(file), type);
        // Starting an activity from a context that is not an Activity requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            cn.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app matches the Uri and type, the user gets a message instead of a
            // crash.
            Toast.makeText(cn, "No handler for this type of file.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only changes the shared flag. finalList and the drawn cells stay as they are until the
     * caller refreshes, for example with notifyDataSetChanged.
     */
    public void setSelected(boolean val) {
        if (val) {
            is_selected = 1;
        } else {
            is_selected = 0;
        }
    }

    /**
     * Reads the static flag, so it also reports selection mode that another instance turned on.
     */
    public Boolean getSelected() {
        if (is_selected == 1)
            return true;
        else
            return false;
    }

    /**
     * Returns the lower-cased text after the last dot, cut at '?' or '%'. "/a/clip.MP4" gives
     * "mp4", "x.jpg?x=1" gives "jpg", and "/dir.v2/file" or a path with no dot gives null.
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
}
