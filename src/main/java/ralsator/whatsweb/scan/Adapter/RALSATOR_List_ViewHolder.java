/*
 * A package-private holder whose fields the adapter in this package reads on each bind; every view
 * lookup happens once, in the constructor.
 */
package ralsator.whatsweb.scan.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ralsator.whatsweb.scan.R;

/**
 * Looks up the views of one file row once, so binding does not repeat findViewById.
 */
class RALSATOR_List_ViewHolder extends RecyclerView.ViewHolder {
    TextView name, date_time;
    ImageView music_icon, selected_list;
    /**
     * The row's tap target: in CleanerTest a click on it opens the file and a long click adds the
     * file to the selection.
     */
    RelativeLayout open_file;

    public RALSATOR_List_ViewHolder(@NonNull View itemView) {
        super(itemView);

        name = itemView.findViewById(R.id.name);
        date_time = itemView.findViewById(R.id.date_time);
        music_icon = itemView.findViewById(R.id.music_icon);
        selected_list = itemView.findViewById(R.id.selected_list);
        open_file = itemView.findViewById(R.id.open_file);
    }
}
