package com.m1905.tv.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TopicBean {
    @SerializedName("topic")
    @Expose
    public var topic: Topic? = null

    @SerializedName("films")
    @Expose
    public var films: List<FilmBean>? = null;


    /**
     * Topic is a nested class, so Gson can build it without an enclosing TopicBean. films holds
     * FilmBean entries.
     */
    class Topic {
        @SerializedName("id")
        @Expose
        public var id: Int = 0

        @SerializedName("title")
        @Expose
        public var title: String? = null

        @SerializedName("desc")
        @Expose
        public var desc: String? = null

        @SerializedName("poster_urls")
        @Expose
        public var posterUrls: ArrayList<ImageBean>? = null;
    }

}
