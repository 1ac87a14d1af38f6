/*
 * Shows PictureDetail entries as square cells a quarter of the screen wide, each with a Glide
 * image and a formatted time label, and reports image taps by position. The Holder constructor
 * sizes the cell and attaches the click handler to the image view only. bind loads the content and
 * records the position that onClick passes to the OnClickSelectItemAlbum listener set through
 * setOnClickSelectItemAlbum.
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

public class RecyclerViewSelectAdapter extends RecyclerView.Adapter<RecyclerViewSelectAdapter.Holder> {

    private ArrayList<PictureDetail> pictureDetails;
    private Context context;
    private OnClickSelectItemAlbum onClickSelectItemAlbum;
    private final LayoutInflater mInflater;

    public RecyclerViewSelectAdapter(Context context, ArrayList<PictureDetail> pictureDetails) {
        this.context = context;
        this.pictureDetails = pictureDetails;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.item_select, parent, false));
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
         * Last bound position; the listener must be set before the first tap, because onClick
         * calls it directly.
         */
        private int mAlbumPosition;
        private TextView tvTime;
        Holder(View itemView) {
            super(itemView);
            // Four cells fill the screen width; with WIDTH_SCREEN at 1080, each cell is 270 by 270
            // pixels.
            int width = IConstant.WIDTH_SCREEN/4;
            // The params exist here because onCreateViewHolder inflates with the parent passed in.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = layoutParams.height = width;
            itemView.setLayoutParams(layoutParams);
            mAlbumImage = (ImageView)itemView.findViewById(R.id.iv_select);
            // The listener goes on the image rather than on the whole cell, so only taps that the
            // image receives are reported.
            mAlbumImage.setOnClickListener(this);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }

        void bind(int position){
            Glide.with(context).load(pictureDetails.get(position).getPath()).into(mAlbumImage);
            // The label shows the string that IOther's formatter returns for this entry's time.
            tvTime.setText(IOther.getIOther(context).getTimeFormat(pictureDetails.get(position).getTime()));
            this.mAlbumPosition = position;
        }

        @Override
        public void onClick(View v) {
            onClickSelectItemAlbum.OnClickSelectItemAlbum(mAlbumPosition);
        }
    }

    /**
     * Replaces any earlier listener; one listener serves every cell.
     */
    public void setOnClickSelectItemAlbum(OnClickSelectItemAlbum onClickSelectItemAlbum) {
        this.onClickSelectItemAlbum = onClickSelectItemAlbum;
    }

    public interface OnClickSelectItemAlbum{
        void OnClickSelectItemAlbum(int position);
    }
}
