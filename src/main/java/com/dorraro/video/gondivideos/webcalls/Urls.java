/*
 * Holds the two base endpoints and the Retrofit interface that describes the server calls. Each
 * call is an asynchronous GET whose raw Response is handed to the trailing Callback. SimpleService
 * and AdService each build a client from this interface against one of the two endpoints.
 */
package com.dorraro.video.gondivideos.webcalls;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public class Urls {

    /**
     * This field is public and non-final, but it is read only when a client is built, so changing
     * it afterwards has no effect on a client already created.
     */
    public static String BASE_URL = "https://videoapi.example/appapi/";
    public static String BASE_URL_AD = "https://videoapi.example/adstack/";

    public interface APIService {

        @GET("/getUserId.php?dbname=spt_gondi_videos")
        public void getUserId(@Query("deviceid") String deviceid, Callback<Response> callback);

        @GET("/getCategories.php?dbname=spt_gondi_videos")
        public void getCategories(Callback<Response> callback);

        @GET("/getHomeVideos.php?dbname=spt_gondi_videos")
        public void getHomeVideos(@Query("userid") String userid, @Query("offset") int offset, @Query("filter") String filter, Callback<Response> callback);

        @GET("/getLatestVideos.php?dbname=spt_gondi_videos")
        public void getLatestVideos(@Query("offset") int offset, @Query("filter") String filter, Callback<Response> callback);

        @GET("/getTrendingVideos.php?dbname=spt_gondi_videos")
        public void getTrendingVideos(@Query("offset") int offset, @Query("filter") String filter, Callback<Response> callback);

        @GET("/getHomeVideosByCategoryId.php?dbname=spt_gondi_videos")
        public void getHomeVideosByCategoryId(@Query("offset") int offset, @Query("categoryid") int categoryid, @Query("filter") String filter, Callback<Response> callback);

        @GET("/getHomeVideosBySubCategoryId.php?dbname=spt_gondi_videos")
        public void getHomeVideosBySubCategoryId(@Query("offset") int offset, @Query("subcategoryid") int subcategoryid, @Query("filter") String filter, Callback<Response> callback);

        @GET("/getHDVideos.php?dbname=spt_gondi_videos")
        public void getHDVideos(@Query("offset") int offset, Callback<Response> callback);

        /**
         * Unlike the other calls, this path carries no fixed dbname parameter, only uid and
         * package.
         */
        @GET("/getAdsForVideoApp.php")
        public void getAds(@Query("uid") String uid, @Query("package") String packagename, Callback<Response> callback);

        @GET("/getHistoryVideos2.php?dbname=spt_gondi_videos")
        public void getHistoryVideos(@Query("userid") String userid, @Query("offset") int offset, @Query("package") String packagename, Callback<Response> callback);

        /**
         * Int parameters such as categoryid and offset are sent as their decimal value, so an
         * offset of 20 becomes offset=20 in the query.
         */
        @GET("/getSuggestedVideos2.php?dbname=spt_gondi_videos")
        public void getSuggestedVideos(@Query("userid") String userid, @Query("videoid") String videoid, @Query("categoryid") int categoryid, @Query("package") String packagename, Callback<Response> callback);

        @GET("/getFavouriteVideos2.php?dbname=spt_gondi_videos")
        public void getFavouriteVideos(@Query("userid") String userid, @Query("package") String packagename, Callback<Response> callback);

        /**
         * Although this call changes a favourite, it is still a GET, so the change is carried
         * entirely in the query string.
         */
        @GET("/setFavouriteVideo2.php?dbname=spt_gondi_videos")
        public void setFavouriteVideo(@Query("userid") String userid, @Query("videoid") String videoid, @Query("package") String packagename, Callback<Response> callback);
    }

}
