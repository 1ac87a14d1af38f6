/*
 * Turns each entry of colors into a tappable round swatch and reports taps by position. bind wraps
 * the color in a ColorDrawable set on the CircleImageView. It also records the position that
 * onClick passes to the OnClickItemAlbum listener registered through setOnClickAlbum.
 */
package com.weltarel.videocollage.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltarel.videocollage.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The list holds ARGB color ints. Each one is drawn as a filled circle.
 */
public class RecyclerViewColorAdapter extends RecyclerView.Adapter<RecyclerViewColorAdapter.Holder> {

    /**
     * Held by reference and read again on every bind and count, so the caller must notify the
     * adapter after changing it.
     */
    private ArrayList<Integer> colors;
    private Context context;
    private OnClickItemAlbum onClickItemAlbum;
    private final LayoutInflater mInflater;

    public RecyclerViewColorAdapter(Context context, ArrayList<Integer> colors) {
        this.context = context;
        this.colors = colors;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private CircleImageView mAlbumImage;
        /**
         * Position from the most recent bind, reported on tap; setOnClickAlbum must have been
         * called before the first tap.
         */
        private int mAlbumPosition;
        Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mAlbumImage = (CircleImageView)itemView.findViewById(R.id.iv_color);
        }

        void bind(int position){
            // The Integer is unboxed into the drawable's solid color, and the circular view crops
            // that fill to a round shape.
            mAlbumImage.setImageDrawable(new ColorDrawable(colors.get(position)));
            this.mAlbumPosition = position;
        }

        @Override
        public void onClick(View v) {
            onClickItemAlbum.OnClickItemAlbum(mAlbumPosition);
        }
    }

    /**
     * Replaces any earlier listener; one listener serves every swatch.
     */
    public void setOnClickAlbum(OnClickItemAlbum onClickItemAlbum) {
        this.onClickItemAlbum = onClickItemAlbum;
    }

    public interface OnClickItemAlbum{
        void OnClickItemAlbum(int position);
    }
}
