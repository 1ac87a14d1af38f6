package com.weltarel.videocollage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weltarel.videocollage.R;
import com.weltarel.videocollage.model.Preview;

import java.util.ArrayList;

public class RecyclerViewPreviewAdapter extends RecyclerView.Adapter<RecyclerViewPreviewAdapter.Holder> {

    /**
     * Held by reference, and entries are read afresh on each bind.
     */
    private ArrayList<Preview> previews;
    private Context context;
    private OnClickItemAlbum onClickItemAlbum;
    private final LayoutInflater mInflater;

    public RecyclerViewPreviewAdapter(Context context, ArrayList<Preview> previews) {
        this.context = context;
        this.previews = previews;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.item_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return previews.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView mAlbumImage;
        /**
         * Set in bind and read in onClick, so a recycled holder reports the row it now shows.
         */
        private int mAlbumPosition;
        private TextView tvName;
        Holder(View itemView) {
            super(itemView);
            // Taps anywhere on the row count, not just on the image.
            itemView.setOnClickListener(this);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            mAlbumImage = (ImageView)itemView.findViewById(R.id.iv_list);
        }

        void bind(int position){
            // getThumb must give a path relative to the assets folder, since the URL prefix points
            // Glide there.
            Glide.with(context).load("file:///android_asset/"+previews.get(position).getThumb()).into(mAlbumImage);
            tvName.setText(previews.get(position).getName());
            this.mAlbumPosition = position;
        }

        @Override
        public void onClick(View v) {
            onClickItemAlbum.OnClickItemAlbum(mAlbumPosition);
        }
    }

    /**
     * Replaces any earlier listener; it must be set before a row is tapped.
     */
    public void setOnClickAlbum(OnClickItemAlbum onClickItemAlbum) {
        this.onClickItemAlbum = onClickItemAlbum;
    }

    public interface OnClickItemAlbum{
        void OnClickItemAlbum(int position);
    }
}
