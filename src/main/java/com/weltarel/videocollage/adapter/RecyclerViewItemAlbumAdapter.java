/*
 * Fills a grid of square photo cells from PictureDetail entries, each with a Glide image and a
 * time label formatted by IOther, and reports taps by position. The Holder constructor sizes each
 * cell to a third of IConstant.WIDTH_SCREEN, so three cells span that width. bind loads the image
 * and time and records the position that onClick passes to the OnClickItemAlbum listener from
 * setOnClickAlbum.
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
import com.weltarel.videocollage.iother.IConstant;
import com.weltarel.videocollage.iother.IOther;
import com.weltarel.videocollage.model.PictureDetail;

import java.util.ArrayList;

public class RecyclerViewItemAlbumAdapter extends RecyclerView.Adapter<RecyclerViewItemAlbumAdapter.Holder> {

    private ArrayList<PictureDetail> pictureDetails;
    private Context context;
    private OnClickItemAlbum onClickItemAlbum;
    private final LayoutInflater mInflater;

    public RecyclerViewItemAlbumAdapter(Context context, ArrayList<PictureDetail> pictureDetails) {
        this.context = context;
        this.pictureDetails = pictureDetails;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.item_item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return pictureDetails.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView mAlbumImage;
        /**
         * Updated on every bind, so a recycled holder reports its current row when tapped.
         */
        private int mAlbumPosition;
        private TextView tvTime;
        public Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // The params come from inflating against the parent in onCreateViewHolder, and both
            // sides are set equal; with WIDTH_SCREEN at 1080, each cell is 360 by 360 pixels.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = layoutParams.width = IConstant.WIDTH_SCREEN/3;
            itemView.setLayoutParams(layoutParams);
            mAlbumImage = (ImageView)itemView.findViewById(R.id.iv_item_album);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }

        public void bind(int position){
            Glide.with(context).load(pictureDetails.get(position).getPath()).into(mAlbumImage);
            // The label shows whatever string IOther's formatter returns for the entry's time
            // value.
            tvTime.setText(IOther.getIOther(context).getTimeFormat(pictureDetails.get(position).getTime()));
            this.mAlbumPosition = position;
        }

        @Override
        public void onClick(View v) {
            onClickItemAlbum.OnClickItemAlbum(mAlbumPosition);
        }
    }

    /**
     * Must be called before the first tap, since onClick calls the listener directly.
     */
    public void setOnClickAlbum(OnClickItemAlbum onClickItemAlbum) {
        this.onClickItemAlbum = onClickItemAlbum;
    }

    public interface OnClickItemAlbum{
        void OnClickItemAlbum(int position);
    }
}
