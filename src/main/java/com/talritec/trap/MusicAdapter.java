/*
 * Adapter that lists song titles in a RecyclerView and shows the wave animation only on the row
 * tapped last. Each row's click gives its adapter position to the listener, then records it in pos
 * and rebinds every row so the old highlight disappears. The listener is captured when a view
 * holder is created, so it must be set before the list is first laid out.
 */
package com.talritec.trap;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MyViewHolder>{
    /**
     * NO_POSITION means no row is highlighted; any real position replaces it after a click.
     */
    int pos = RecyclerView.NO_POSITION;
    Context context;
    OnItemClickListener mListener;
    String[] songNames;
    MediaPlayer mediaPlayer;

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public MusicAdapter(Context context, String[] musicNames) {
        this.context = context;
        songNames = musicNames;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder takes the listener set at creation time; holders created before
        // setOnItemClickListener keep null and ignore clicks.
        View v = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        return new MyViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.txtSong.setText(songNames[position]);
        // Both branches are needed because recycled views keep the visibility from their previous
        // row.
        if (pos == position){
            holder.wave.setVisibility(View.VISIBLE);
        }else {
            holder.wave.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return songNames.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtSong;
        LottieAnimationView wave;

        public MyViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            txtSong = itemView.findViewById(R.id.txtSong);
            wave = itemView.findViewById(R.id.wave);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION occurs while the item's position is pending a layout update;
                        // such clicks are dropped.
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                            // pos is set after the listener returns, and notifyDataSetChanged
                            // rebinds every row so only this one shows the wave.
                            pos = position;
                            Log.i("pos", String.valueOf(pos));
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }
}
