/*
 * Binds AlbumDetail entries to RecyclerView rows that show a Glide-loaded cover, a title and a
 * number, and reports row taps as positions. Each Holder records the position it was last bound
 * to. Its click handler passes that position to the OnClickAlbum listener, which setOnClickAlbum
 * must supply before the first tap.
 */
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
import com.weltarel.videocollage.model.AlbumDetail;

import java.util.ArrayList;

public class RecyclerViewAlbumAdapter extends RecyclerView.Adapter<RecyclerViewAlbumAdapter.Holder> {

    /**
     * Held by reference; getItemCount reads its current size, so after changes the caller needs a
     * notify call before the list redraws.
     */
    private ArrayList<AlbumDetail> albumDetails;
    private Context context;
    private OnClickAlbum onClickAlbum;
    private final LayoutInflater mInflater;

    public RecyclerViewAlbumAdapter(Context context, ArrayList<AlbumDetail> albumDetails) {
        this.context = context;
        this.albumDetails = albumDetails;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return albumDetails.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView mAlbumImage;
        /**
         * Set in bind, so a recycled holder reports the row it shows now rather than the one it
         * was created for.
         */
        private int mAlbumPosition;
        private TextView tvTitle,tvNumber;
        public Holder(View itemView) {
            super(itemView);
            // The whole row is the tap target, not just the cover image.
            itemView.setOnClickListener(this);
            mAlbumImage = (ImageView)itemView.findViewById(R.id.iv_album);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
        }

        public void bind(int position){
            Glide.with(context).load(albumDetails.get(position).getPath()).into(mAlbumImage);
            tvNumber.setText(albumDetails.get(position).getNumber());
            tvTitle.setText(albumDetails.get(position).getTitle());
            this.mAlbumPosition = position;
        }

        @Override
        public void onClick(View v) {
            onClickAlbum.onClickAlbum(mAlbumPosition);
        }
    }

    /**
     * Replaces any earlier listener; one listener serves every row.
     */
    public void setOnClickAlbum(OnClickAlbum onClickAlbum) {
        this.onClickAlbum = onClickAlbum;
    }

    public interface OnClickAlbum{
        void onClickAlbum(int position);
    }
}
