/*
 * Feeds a RecyclerView with video rows and asks for the next page when the last row is bound.
 * onBindViewHolder calls the OnLoadMoreListener once and sets isLoading. The caller then appends
 * to videoArrayList and calls notifyDataChanged, which redraws the rows and clears isLoading so
 * the next end-of-list bind can ask again. setMoreDataAvailable(false) stops further requests.
 * Each row shows a title, a publish date and a Glide-loaded thumbnail, and a tap is passed to the
 * hosting MainActivity with the row's position.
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
import com.dorraro.video.gondivideos.acts.MainActivity;
import com.dorraro.video.gondivideos.model.Video;

import java.util.ArrayList;

public class VideoAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Activity act;
    /**
     * Shared by reference with the caller, which appends pages to it before calling
     * notifyDataChanged.
     */
    public ArrayList<Video> videoArrayList;

    /**
     * Blocks repeated load requests while a page is pending. It is set when a request goes out and
     * cleared only by notifyDataChanged.
     */
    private boolean isLoading = false;
    /**
     * Once false, binding the last row no longer triggers onLoadMore.
     */
    private boolean isMoreDataAvailable = true;

    private String TAG = VideoAdapter.class.getSimpleName();

    public VideoAdapter(Activity act, ArrayList<Video> videoArrayList){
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

        // Fires when the last row is bound, e.g. with 20 items at position 19. It fires again only
        // after notifyDataChanged, and only while more data is flagged available.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        ((VideoViewHolder) holder).bindData(videoArrayList.get(position),position);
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
     * Redraws all rows and then re-arms the load-more trigger. Calling notifyDataSetChanged
     * directly would leave isLoading set, and no further page would be requested.
     */
    public  void  notifyDataChanged (){
        notifyDataSetChanged();
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }
    /**
     * May stay null, in which case reaching the end of the list never requests more.
     */
    private OnLoadMoreListener loadMoreListener;

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @SuppressWarnings("ConstantConditions")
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

                // The image address is built only from the item's video code.
                String posterPath = "http://i.ytimg.com/vi/" + item.getVideoCode() + "/sddefault.jpg";

                // Glide first shows a thumbnail at 30% of full size and keeps both original and
                // resized images in its disk cache. The loading drawable is shown until the image
                // arrives.
                Glide.with(act)
                        .load(posterPath)
                        .thumbnail(0.3f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loading)
                        .fitCenter()
                        .dontAnimate()
                        .into(imageView);

                // The click handler casts the adapter's Activity to MainActivity, so the adapter
                // must be built with that activity.
                view_data.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) act).onItemClick("clickCart", pos);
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
