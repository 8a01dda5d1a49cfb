/*
 * Shows a RecyclerView list of folder summaries, each row with an icon, a name, a file count and
 * size text. Tapping a row clears RALSATOR_Cleaner.isResume and opens RALSATOR_Scan_Files with
 * that folder's name and path. The row named "Databases" opens a full-screen confirm dialog
 * instead. Confirming deletes the entries directly inside that folder and calls refresh on the
 * hosting RALSATOR_Cleaner after each one, so that path expects a RALSATOR_Cleaner as the context.
 * Dialog sizes scale from a 1080x1920 base to the current screen.
 */
package ralsator.whatsweb.scan.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import ralsator.whatsweb.scan.Activity.RALSATOR_Cleaner;
import ralsator.whatsweb.scan.Activity.RALSATOR_Scan_Files;
import ralsator.whatsweb.scan.RALSATOR_Strings;
import ralsator.whatsweb.scan.Model.RALSATOR_Folder_Model;
import ralsator.whatsweb.scan.R;
import ralsator.whatsweb.scan.Utils.RALSATOR_Helper;

public class RALSATOR_Folder_listAdapter extends RecyclerView.Adapter<RALSATOR_Folder_listAdapter.Folder_View_Holder> {

    Context context;
    /**
     * Holds the caller's list by reference. Changes to it show once the caller notifies the
     * adapter.
     */
    ArrayList<RALSATOR_Folder_Model> list = new ArrayList<>();
    /**
     * Holds the confirm dialog that the OK and cancel handlers dismiss.
     */
    Dialog dialog;

    public RALSATOR_Folder_listAdapter(Context context, ArrayList<RALSATOR_Folder_Model> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Folder_View_Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView adds the row itself and
        // the layout's own params are kept.
        View v = LayoutInflater.from(context).inflate(R.layout.ralsator_folder_list, parent,false);
        return new Folder_View_Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final Folder_View_Holder holder, int position) {

        // Final so the click handler acts on the model bound at this position.
        final RALSATOR_Folder_Model current = list.get(position);
        holder.folder_logo.setImageResource(current.getImg());
        holder.folder_name.setText(current.getName());
        // Shows the model's count followed by " files -  ", so a count of 12 gives "12 files -  ".
        // The size text sits next to it.
        holder.no_files.setText(current.getNo_folder() + " files -  ");
        holder.folder_size.setText(current.getSize());

        style(holder);

        holder.layouut_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Databases row is matched by its exact name and deletes instead of browsing.
                if (current.getName().equals("Databases")) {
                    deleteimg(current.getPath());
                } else {
                    // Set to false before the scan screen opens, as it also is after each delete
                    // below.
                    RALSATOR_Cleaner.isResume = false;
                    Intent i = new Intent(context, RALSATOR_Scan_Files.class);
                    i.putExtra("Name", current.getName());
                    i.putExtra("path", current.getPath());
                    i.putExtra("type", RALSATOR_Strings.send_recive);
                    context.startActivity(i);
                }
            }
        });
    }

    /**
     * Loads fonts and sizes the open-folder image on every bind. RALSATOR_Helper.setHeight and
     * setWidth derive its size from the screen height and width with the value 50.
     */
    private void style(Folder_View_Holder holder) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        Typeface typefaceface_arial = ResourcesCompat.getFont(context.getApplicationContext(), R.font.arial);
        holder.folder_name.setTypeface(typefaceface_arial);

        Typeface typefaceface_robotolight = ResourcesCompat.getFont(context.getApplicationContext(), R.font.roboto_light);
        holder.folder_size.setTypeface(typefaceface_robotolight);
        holder.no_files.setTypeface(typefaceface_robotolight);

        holder.open_folder.getLayoutParams().height = RALSATOR_Helper.setHeight(height, 50);
        holder.open_folder.getLayoutParams().width = RALSATOR_Helper.setWidth(width, 50);
    }

    private void deleteimg(final String path) {
        // A full-screen theme with a semi-transparent black background, so the screen behind stays
        // visible around the centred popup.
        dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#54000000")));
        // Must come before setContentView, because a window feature can't be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ralsator_delete);

        RelativeLayout popup_layout = dialog.findViewById(R.id.pop_delete);
        ImageView cancel_img = dialog.findViewById(R.id.cancel_img);
        ImageView ok_img = dialog.findViewById(R.id.ok_img);
        TextView text_delete = dialog.findViewById(R.id.text_delete);
        Typeface font_futura = ResourcesCompat.getFont(context.getApplicationContext(), R.font.futura_book_font);
        // Html.fromHtml renders the bold, coloured words in the prompt.
        String html = "Are You Sure , You Want to  <b><font color='#113432'>delete</font></b> all <b><font color='#113432'>Databases</font></b>?";
        text_delete.setText(Html.fromHtml(html));
        text_delete.setTypeface(font_futura);

        // The popup is 1042/1080 of the screen width by 444/1920 of its height, with 40 px base
        // padding. On a 1080x1920 screen that is exactly 1042x444 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((context.getResources().getDisplayMetrics().widthPixels * 1042 / 1080), (context.getResources().getDisplayMetrics().heightPixels * 444 / 1920));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        popup_layout.setLayoutParams(params);
        popup_layout.setPadding((context.getResources().getDisplayMetrics().widthPixels * 40 / 1080), (context.getResources().getDisplayMetrics().heightPixels * 40 / 1920), (context.getResources().getDisplayMetrics().widthPixels * 40 / 1080), (context.getResources().getDisplayMetrics().heightPixels * 40 / 1920));

        // The cancel button sits at the right edge. OK is placed to its left with a 30 px base
        // gap, and both are 222x92 at base size.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((context.getResources().getDisplayMetrics().widthPixels * 222 / 1080), (context.getResources().getDisplayMetrics().heightPixels * 92 / 1920));
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancel_img.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((context.getResources().getDisplayMetrics().widthPixels * 222 / 1080), (context.getResources().getDisplayMetrics().heightPixels * 92 / 1920));
        params2.addRule(RelativeLayout.LEFT_OF, R.id.cancel_img);
        params2.setMargins((context.getResources().getDisplayMetrics().widthPixels * 30 / 1080), 0, 0, 0);
        ok_img.setLayoutParams(params2);

        dialog.show();
        ok_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File dir = new File(path);
                    // listFiles returns null when path is not a readable directory. The
                    // NullPointerException then falls into the catch, which tells the user, and the
                    // dialog still closes.
                    File[] children = dir.listFiles();

                    // Only direct children are removed. File.delete fails on a non-empty
                    // subfolder, and that failure is only logged. An empty folder deletes nothing.
                    if (children.length != 0) {
                        for (int i = 0; i < children.length; i++) {
                            // Checked again in case an entry is gone by the time the loop reaches
                            // it.
                            if (children[i].exists()) {
                                if (children[i].delete()) {
                                    Log.e("Delete status", "file Deleted :");
                                    // Requires context to be a RALSATOR_Cleaner. Refresh runs after
                                    // each deleted file, not once at the end.
                                    RALSATOR_Cleaner.isResume = false;
                                    ((RALSATOR_Cleaner)context).refresh();
                                } else {
                                    Log.e("Delete status", "file not Deleted :");
                                }
                            } else {
                                Log.e("Delete status", "NO FOLDOR FOUND");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Also reached when the context is not a RALSATOR_Cleaner and the cast throws.
                    // Any file deleted before that point stays deleted.
                    Toast.makeText(context, "Cant Delete this file", Toast.LENGTH_SHORT).show();
                }
                // Runs whether the delete succeeded, partly failed or threw.
                dialog.dismiss();
            }
        });
        cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each row's views once per inflated layout, so later binds reuse them.
     */
    class Folder_View_Holder extends RecyclerView.ViewHolder {
        ImageView folder_logo, open_folder;
        TextView folder_name, no_files, folder_size;
        RelativeLayout layouut_click;

        public Folder_View_Holder(@NonNull View itemView) {
            super(itemView);

            folder_logo = itemView.findViewById(R.id.folder_logo);
            layouut_click = itemView.findViewById(R.id.layouut_click);
            open_folder = itemView.findViewById(R.id.open_folder);
            folder_name = itemView.findViewById(R.id.folder_name);
            folder_size = itemView.findViewById(R.id.folder_size);
            no_files = itemView.findViewById(R.id.no_files);
        }
    }
}
