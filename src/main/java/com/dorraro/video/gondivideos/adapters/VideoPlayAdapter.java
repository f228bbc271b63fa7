/*
 * Feeds the video list on the playback screen, paging in more items as the end is reached. Binding
 * the last row fires OnLoadMoreListener once and sets isLoading until the caller adds items and
 * calls notifyDataChanged. setMoreDataAvailable(false) ends paging. Each row shows a title, a
 * publish date and a Glide thumbnail, and taps are forwarded with their position to the hosting
 * VideoPlayActivity.
 */
package com.dorraro.video.gondivideos.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorraro.video.gondivideos.R;
import com.dorraro.video.gondivideos.acts.VideoPlayActivity;
import com.dorraro.video.gondivideos.model.Video;

import java.util.ArrayList;

public class VideoPlayAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Activity act;
    /**
     * The caller owns this list and adds each new page to it before calling notifyDataChanged.
     */
    public ArrayList<Video> videoArrayList;

    /**
     * True from the moment onLoadMore is called until notifyDataChanged runs, so one end-of-list
     * bind makes one request.
     */
    private boolean isLoading = false;
    /**
     * Set to false by the caller when no more pages exist; the last-row bind then stops asking.
     */
    private boolean isMoreDataAvailable = true;

    private String TAG = VideoPlayAdapter.class.getSimpleName();

    public VideoPlayAdapter(Activity act, ArrayList<Video> videoArrayList){
        this.act = act;
        this.videoArrayList= videoArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(act);
        return new VideoViewHolder(mInflater.inflate(R.layout.row_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Asks for more when the last row binds, e.g. position 9 of 10 items; it asks again only
        // after notifyDataChanged, and only while more data is flagged available.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        ((VideoPlayAdapter.VideoViewHolder) holder).bindData(videoArrayList.get(position),position);
    }

    @Override
    public int getItemCount()
    {
        return videoArrayList.size();
    }

    public  void  setMoreDataAvailable (boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Clearing isLoading here is what lets the next end-of-list bind request another page. A bare
     * notifyDataSetChanged would not re-arm paging.
     */
    public  void  notifyDataChanged (){
        notifyDataSetChanged();
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }
    /**
     * Optional. With no listener set, paging never starts.
     */
    private OnLoadMoreListener loadMoreListener;

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        TextView title, views;
        View view_data;
        ImageView imageView;

        public VideoViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            views = itemView.findViewById(R.id.views);
            imageView = itemView.findViewById(R.id.imageView);

            this.view_data = itemView;
        }

        @SuppressLint("CheckResult")
        void bindData(final Video item, final int pos) {
            try {
                title.setText(item.getTitle());

                views.setText(item.getPublish_date());

                // Only the video code varies in the thumbnail address.
                String posterPath = "http://i.ytimg.com/vi/" + item.getVideoCode() + "/sddefault.jpg";

                // Shows a reduced 30% thumbnail first and caches source and transformed images on
                // disk. The loading placeholder fills the slot until the image arrives.
                Glide.with(act)
                        .load(posterPath)
                        .thumbnail(0.3f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loading)
                        .fitCenter()
                        .dontAnimate()
                        .into(imageView);

                // Tapping requires that act is a VideoPlayActivity, because the handler casts it
                // before calling onItemClick.
                view_data.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((VideoPlayActivity) act).onItemClick("clickCart", pos);
                    }
                });

            } catch(NumberFormatException e){
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
