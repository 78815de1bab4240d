package photo.video.maker.slideshow.photovideomaker.online;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Gson models of the API replies. */
@Keep
public class ModelData {

    /** Reply of dreamspot.php: the promoted apps and the ad flags, all as strings. */
    @Keep
    public static class AppsResponse {
        public List<App> data;
        public String adname;
        public String isfirst;
        public String isstart;
        public String isskip;
        public String isonline;
        public String appopen;
        public String banner;
        @SerializedName("native")
        public String native_;
        public String interstitial;

        @Keep
        public static class App {
            public String name;
            public String icon;
            public String link;
            public String sort_description;
        }
    }
}
