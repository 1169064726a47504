/*
 * Holds one page row of the reader list and keeps the zoomable image view that novelAdapter binds
 * each page into.
 */
package com.m.novels;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jsibbold.zoomage.ZoomageView;

public class imageViewHolder extends RecyclerView.ViewHolder{
    public ZoomageView imgNovel ;
    public imageViewHolder(@NonNull View itemView) {
        super(itemView);
        imgNovel = itemView.findViewById(R.id.imgPage);
    }
}
