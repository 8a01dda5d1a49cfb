/*
 * Binds file paths to list rows that show the file name, its last-modified time and a category
 * icon picked by name. A tap opens the file in an external app unless selection mode is on, in
 * which case it toggles the path in RALSATOR_Scan_Files.finalList. A long press turns selection
 * mode on. Unlike the static flag in RALSATOR_Adapter_Module_List, the mode here belongs to each
 * instance, while the chosen paths still live in the shared finalList. Every selection change
 * calls notifyDataSetChanged, so all rows redraw their indicator from finalList.
 */
package ralsator.whatsweb.scan.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import ralsator.whatsweb.scan.Activity.RALSATOR_Scan_Files;
import ralsator.whatsweb.scan.R;

public class RALSATOR_List_dataAdapter extends RecyclerView.Adapter<RALSATOR_List_ViewHolder> {

    Context context;
    List<String> list = new ArrayList<>();
    /**
     * Category name. "Audios", "Voices" and "Documents" pick the row icon.
     */
    String name;
    /**
     * Selection mode for this adapter only. It starts off and is turned on by a long press or by
     * setSelected.
     */
    boolean   isSelected=false;

    public RALSATOR_List_dataAdapter(Context context, ArrayList<String> list, String name) {
        this.context = context;
        // Holds the caller's list by reference.
        this.list = list;
        this.name = name;
    }

    @NonNull
    @Override
    public RALSATOR_List_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.ralsator_list_data_layout, parent, false);
        return new RALSATOR_List_ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RALSATOR_List_ViewHolder holder, int position) {
        final String path = list.get(position);

        File file = new File(path);
        holder.name.setText(file.getName());
        // Month/day/year with a 24-hour clock in the device time zone. File.lastModified returns 0
        // for a missing file, so such a row shows the epoch: 01/01/1970 00:00:00 in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String dateString = sdf.format(file.lastModified());
        holder.date_time.setText(dateString);

        resize(holder);

        // Any other name keeps the icon set in the layout.
        if (name.equals("Audios") || name.equals("Voices")) {
            holder.music_icon.setImageResource(R.drawable.icon_music);
        } else if (name.equals("Documents")) {
            holder.music_icon.setImageResource(R.drawable.icon_file);
        }

        holder.selected_list.setVisibility(View.VISIBLE);

        // In selection mode the indicator slot stays visible. It shows the select drawable only
        // for paths in finalList, and a null bitmap clears it otherwise.
        if (isSelected){
            holder.selected_list.setVisibility(View.VISIBLE);
            if(!RALSATOR_Scan_Files.finalList.contains(path)){
                holder.selected_list.setImageBitmap(null);
            }else{
                holder.selected_list.setImageResource(R.drawable.select);
            }
        }else{
            holder.selected_list.setVisibility(View.GONE);
        }
        // A long press enters selection mode and always leaves this path selected. It consumes
        // the press, so no tap follows on release.
        holder.open_file.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isSelected=true;
                holder.selected_list.setVisibility(View.VISIBLE);
                if(!RALSATOR_Scan_Files.finalList.contains(path)){
                    RALSATOR_Scan_Files.finalList.add(path);
                }
                holder.selected_list.setImageResource(R.drawable.select);
                notifyDataSetChanged();
                return true;
            }
        });
        // In selection mode a tap toggles the path in finalList and redraws every row. Otherwise
        // it opens the file.
        holder.open_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSelected){
                    if(!RALSATOR_Scan_Files.finalList.contains(path)){
                        RALSATOR_Scan_Files.finalList.add(path);
                        holder.selected_list.setImageResource(R.drawable.select);
                    }else{
                        RALSATOR_Scan_Files.finalList.remove(path);
                        holder.selected_list.setImageBitmap(null);
                    }
                    notifyDataSetChanged();
                }else {
                    showFile(path);
                }
            }
        });
    }

    /**
     * Rows span the full screen width and 170/1920 of its height, which is 170 px on a 1920 px
     * screen. The icon is 107x94 and the indicator 60x60 at the 1080x1920 base, with the indicator
     * pinned right.
     */
    private void resize(RALSATOR_List_ViewHolder holder) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        // montserrat_regular is used for both the name and the date.
        Typeface typeface_roboto_medium = ResourcesCompat.getFont(context.getApplicationContext(), R.font.montserrat_regular);
        holder.date_time.setTypeface(typeface_roboto_medium);
        holder.name.setTypeface(typeface_roboto_medium);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height * 170 / 1920);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        holder.open_file.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams((width * 107 / 1080), (height * 94 / 1920));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        holder.music_icon.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams((width * 60 / 1080), (height * 60 / 1920));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        holder.selected_list.setLayoutParams(params);
    }

    /**
     * Same launch path as RALSATOR_Adapter_Module_List.showFile. StrictMode's file-Uri check is
     * turned off by reflection on API 24 and later, the MIME type comes from the extension, and a
     * missing handler shows a toast.
     */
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
        String type = mime.getMimeTypeFromExtension(ext);

        intent.setDataAndType(Uri.fromFile(file), type);
        // Lets the launch work from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No handler for this type of file.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Text after the last dot in the whole path, cut at '?' or '%', lower-cased.
     * "/a/Song.MP3" gives "mp3". No dot, or a last dot in a folder name, gives null.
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

    @Override
    public int getItemCount() {
        return list.size();
    }
    public Boolean getSelected() {
        if (isSelected)
            return true;
        else
            return false;
    }

    /**
     * Does not notify, so rows change only when they are rebound, for example after
     * notifyDataSetChanged. Turning the mode off leaves finalList unchanged.
     */
    public void setSelected(boolean val) {
        isSelected=val;
    }
}
