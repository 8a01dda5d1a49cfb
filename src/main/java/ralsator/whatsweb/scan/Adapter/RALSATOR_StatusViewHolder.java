/*
 * Keeps references to one status row's round preview image and its background layout. Both are
 * looked up once when the row view is created, so each later bind reuses them without searching
 * the view tree.
 */
package ralsator.whatsweb.scan.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import ralsator.whatsweb.scan.R;

class RALSATOR_StatusViewHolder extends RecyclerView.ViewHolder {
    CircleImageView img_status_preview;
    RelativeLayout status_item_bg;

    public RALSATOR_StatusViewHolder(@NonNull View itemView) {
        super(itemView);

        img_status_preview = itemView.findViewById(R.id.img_status_preview);
        status_item_bg = itemView.findViewById(R.id.status_item_bg);


    }
}
