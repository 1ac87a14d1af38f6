/*
 * Shows image thumbnails for a list of file names that are relative to the assets folder, and
 * reports row taps by position. bind prefixes each name with the android_asset file URL so Glide
 * reads it from the APK's assets. It also records the position that onClick later hands to the
 * OnClickItemAlbum listener set through setOnClickAlbum.
 */
package com.weltarel.videocollage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weltarel.videocollage.R;

import java.util.ArrayList;

public class RecyclerViewBackgroundAdapter extends RecyclerView.Adapter<RecyclerViewBackgroundAdapter.Holder> {

    private ArrayList<String> strings;
    private Context context;
    private OnClickItemAlbum onClickItemAlbum;
    private final LayoutInflater mInflater;

    public RecyclerViewBackgroundAdapter(Context context, ArrayList<String> strings) {
        this.context = context;
        this.strings = strings;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return strings.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView mAlbumImage;
        /**
         * Last bound position, handed to the listener on tap. The listener must be set before any
         * row is tapped.
         */
        private int mAlbumPosition;
        Holder(View itemView) {
            super(itemView);
            // The whole row, not only the image, receives taps.
            itemView.setOnClickListener(this);
            mAlbumImage = (ImageView)itemView.findViewById(R.id.iv_list);
        }

        void bind(int position){
            Log.i("jj", "bind: file:///android_asset/"+strings.get(position));
            Glide.with(context).load("file:///android_asset/"+strings.get(position)).into(mAlbumImage);
            this.mAlbumPosition = position;
        }

        @Override
        public void onClick(View v) {
            onClickItemAlbum.OnClickItemAlbum(mAlbumPosition);
        }
    }

    /**
     * Replaces any earlier listener; one listener serves every row.
     */
    public void setOnClickAlbum(OnClickItemAlbum onClickItemAlbum) {
        this.onClickItemAlbum = onClickItemAlbum;
    }

    public interface OnClickItemAlbum{
        void OnClickItemAlbum(int position);
    }
}
