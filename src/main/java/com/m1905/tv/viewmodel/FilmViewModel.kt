/*
 * Loads one film's detail from the API and publishes the film, its cast and related-film options,
 * an ad and status events through LiveData fields that a screen observes. fetchFilmDetail is the
 * entry point: once the detail arrives it stores the film and then starts the ad, favourite,
 * play-URL and watch-history requests. fetchPlayUrl, fetchFavor, addFavor and cancelFavor read the
 * film id from filmBeanLiveData, so they need the detail to have loaded first. Each change made in
 * place on the shared FilmBean is followed by assigning the same object back to filmBeanLiveData,
 * so that observers are notified.
 */
package com.m1905.tv.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.m1905.tv.BaseApplication
import com.m1905.tv.account.AccountManager
import com.m1905.tv.ad.AdBean
import com.m1905.tv.api.ApiResult
import com.m1905.tv.bean.ActorBean
import com.m1905.tv.bean.FilmBean
import com.m1905.tv.bean.PlayUrlBean
import app.ad.AdManager
import app.api.ApiCallback
import app.api.ApiGson
import app.api.ApiManager
import app.livedata.SingleEventLiveData
import common.util.ifNotNull
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * A null filmID sends the detail request without an "id" parameter.
 */
class FilmViewModel(val filmID: String?): ViewModel() {
    val filmBeanStatus = SingleEventLiveData<FilmBeanStatus>()
    val filmBeanLiveData = MutableLiveData<FilmBean>()
    val filmDetailOptionsLiveData = MutableLiveData<FilmDetailOptions>()
    val adBeanLiveData = MutableLiveData<AdBean>()

    fun fetchFilmDetail() {
        // IDLE is set before the request. A screen can therefore tell "loading" apart from an
        // earlier result.
        filmBeanStatus.value = FilmBeanStatus.IDLE
        val params = HashMap<String, String>()
        filmID ifNotNull {params["id"] = it}
        params["with_relatived"] = "1"
        params["with_repeated"] = "1"
        ApiManager.singleInstance.get("film/getDetail", params, false, ApiResult::class.java)
            .subscribe(object : ApiCallback<ApiResult>() {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // A failed detail request only sends this status. The film, options and ad
                    // LiveData keep their earlier values.
                    filmBeanStatus.value = FilmBeanStatus.FILM_BEAN_FAILED
                }

                override fun onNext(t: ApiResult) {
                    // A "data" that is no object (JSON null in an error answer) or a missing "film"
                    // element gives a null filmBean, so filmBean may be null from here on.
                    val filmBean = ApiGson.singleInstance.gson.fromJson((t.data as? JsonObject)?.get("film"), FilmBean::class.java)
                    // The options come from the result's separate options element, not from
                    // "data". Missing options give null lists.
                    filmDetailOptionsLiveData.value = ApiGson.singleInstance.gson.fromJson(t.options, FilmDetailOptions::class.java)
                    // The bean is stored before any status is sent, so an observer that reacts to
                    // the status finds the film already set.
                    filmBeanLiveData.value = filmBean
                    filmBeanStatus.value = FilmBeanStatus.INIT
                    // The film and its options are in place: the detail rows can be built.
                    filmBeanStatus.value = FilmBeanStatus.FILM_BEAN_SUCESS

                    // Both calls read the id from filmBeanLiveData, set just above. They run
                    // independently of the play-URL chain below.
                    fetchAD()
                    fetchFavor()

                    // fetchPlayUrl also takes film_id from filmBeanLiveData. Calling it before the
                    // assignment above would send the request without an id.
                    val playUrlObservable = fetchPlayUrl()
                    // A failed history request counts as no history, as when logged out, so the
                    // play URL still arrives.
                    val filmHistoryObservable = fetchHistory(filmBean).onErrorReturnItem(FilmHistory())
                    // zip combines the two results only when both arrive. If the play-URL request
                    // fails, the URL and watched time stay unchanged and no UPDATE_PLAY_URL is
                    // sent.
                    Observable.zip(playUrlObservable, filmHistoryObservable)
                        { playUrl, filmHistory ->
                            if (filmHistory.watchedDuration > 0) {
                                filmBeanLiveData.value?.watchedDuration = filmHistory.watchedDuration
                            }
                            filmBeanLiveData.value?.playUrl = playUrl
                            filmBeanLiveData.value?.playUrl?.selectQuality()
                            // Changing the bean in place does not notify observers. Assigning the
                            // same object back does.
                            filmBeanLiveData.value = filmBeanLiveData.value
                            filmBeanStatus.value = FilmBeanStatus.UPDATE_PLAY_URL
                            // The returned string is not used. It only gives zip a value to emit.
                            return@zip ""
                        }.subscribe(object : ApiCallback<String>() {})
                }

            })
    }

    // 获取播放链接
    fun fetchPlayUrl(): Observable<PlayUrlBean> {
        val params = HashMap<String, String>()
        (filmBeanLiveData.value?.id) ifNotNull {params["film_id"] = it}
        params["required_solutions"] = "1080p,720p,480p"

        return ApiManager.singleInstance.post(
            "film/getReady4PlayForChannelModel", null, params, true, PlayUrlBean::class.java)
    }

    /**
     * The film comes in as a parameter here, not from filmBeanLiveData.
     */
    fun fetchHistory(bean: FilmBean?): Observable<FilmHistory> {
        // 没有登录账户, 直接返回空结果
        if (!AccountManager.singleInstance.isLoggedIn) {
            return Observable.just(FilmHistory())
        }

        val params = HashMap<String, String>()
        bean?.id ifNotNull {params["film_id"] = it}

        return ApiManager.singleInstance.get("user/singleWatchedLog", params, true, ApiResult::class.java)
            .concatMap(object: Function<ApiResult, ObservableSource<FilmHistory>> {
                override fun apply(t: ApiResult): ObservableSource<FilmHistory> {
                    // Null or missing "data" gives a FilmHistory with zero fields.
                    val filmHistory: FilmHistory = ApiGson.singleInstance.gson.fromJson(t.data, FilmHistory::class.java) ?: FilmHistory()
                    (BaseApplication.getInstance().getSharedPreferences("settings.xml", Context.MODE_PRIVATE).getLong("PlayHistory_${bean?.id}_${null}", 0)).let {
                        if (it > 0) {
                            filmHistory.watchedDuration = (it/1000).toInt()
                        }
                    }
                    return Observable.just(filmHistory)
                }

            })
    }

    fun fetchAD() {
        // Only a successful ad result is published. On an error, adBeanLiveData keeps its earlier
        // value.
        AdManager.singleInstance.getAd(3)
            .subscribe(object : ApiCallback<AdBean>() {
                override fun onNext(t: AdBean) {
                    super.onNext(t)
                    adBeanLiveData.value = t
                }
            })
    }

    // 获取收藏状态
    fun fetchFavor() {
        val params = HashMap<String, String>()
        filmBeanLiveData.value?.id ifNotNull {params["film_id"] = it}
        ApiManager.singleInstance.get("user/singleCollectedFilm", params, true, FilmFavor::class.java)
            .subscribe(object : ApiCallback<FilmFavor>() {
                override fun onNext(t: FilmFavor) {
                    // Only the value 1 counts as collected. A 0 or any other number shows the film
                    // as not a favourite.
                    updateFavor(t.isCollected == 1)
                }
            })
    }

    private fun updateFavor(isFavor: Boolean) {
        // playFlag is the field that carries the favourite state read by observers.
        filmBeanLiveData.value?.playFlag = isFavor
        filmBeanLiveData.value = filmBeanLiveData.value
        // addFavor and cancelFavor call this first and then send their own status, so UPDATE_FAVOR
        // comes right before ADD_/CANCEL_ results.
        filmBeanStatus.value = FilmBeanStatus.UPDATE_FAVOR
    }


    /**
     * The outcome sets the shown state. A 200 status marks the film as a favourite, while an error
     * or any other status marks it as not a favourite.
     */
    fun addFavor() {
        val params = HashMap<String, String>()
        filmBeanLiveData.value?.id ifNotNull { params["film_ids"] = it }

        ApiManager.singleInstance.post("user/collectedFilm/add", null, params, true, ApiResult::class.java)
            .subscribe(object : ApiCallback<ApiResult>() {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // A failed add shows the film as not a favourite, whatever it showed before.
                    updateFavor(false)
                    filmBeanStatus.value = FilmBeanStatus.ADD_FAVOR_FAILED
                }

                override fun onNext(t: ApiResult) {
                    if (t.statusCode == 200) {
                        updateFavor(true)
                        filmBeanStatus.value = FilmBeanStatus.ADD_FAVOR_SUCCESS
                    } else {
                        updateFavor(false)
                        filmBeanStatus.value = FilmBeanStatus.ADD_FAVOR_FAILED
                    }
                }
            })
    }

    /**
     * Mirrors addFavor. A 200 status clears the favourite, while an error or any other status
     * shows it as a favourite again.
     */
    fun cancelFavor() {
        val params = HashMap<String, String>()
        filmBeanLiveData.value?.id ifNotNull { params["film_ids"] = it }

        ApiManager.singleInstance.post("user/collectedFilm/cancel", null, params, true, ApiResult::class.java)
            .subscribe(object : ApiCallback<ApiResult>() {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    updateFavor(true)
                    filmBeanStatus.value = FilmBeanStatus.CANCEL_FAVOR_FAILED
                }

                override fun onNext(t: ApiResult) {
                    if (t.statusCode == 200) {
                        updateFavor(false)
                        filmBeanStatus.value = FilmBeanStatus.CANCEL_FAVOR_SUCCESS
                    } else {
                        updateFavor(true)
                        filmBeanStatus.value = FilmBeanStatus.CANCEL_FAVOR_FAILED
                    }
                }
            })
    }

    /**
     * Refreshes the play URL only when one has already been loaded by fetchFilmDetail.
     */
    fun updatePlayUrl() {
        if (filmBeanLiveData.value?.playUrl == null) {
            return
        }

        fetchPlayUrl()
            .subscribe(object : ApiCallback<PlayUrlBean>() {
                override fun onNext(value: PlayUrlBean) {
                    val type = value.type
                    // When the new URL has the same type, the current URL and its chosen quality
                    // are kept and no event is sent.
                    if (type == filmBeanLiveData.value?.playUrl?.type) {
                        return
                    }

                    filmBeanLiveData.value?.playUrl = value
                    filmBeanLiveData.value?.playUrl?.selectQuality()
                    filmBeanLiveData.value = filmBeanLiveData.value
                    filmBeanStatus.value = FilmBeanStatus.UPDATE_PLAY_URL
                }
            })
    }

    /**
     * Parsed from the detail result's options. Every list is null when its key is absent.
     */
    class FilmDetailOptions {
        @SerializedName("starring")
        @Expose
        var stars: List<ActorBean>? = null

        @SerializedName("directs")
        @Expose
        var directs: List<ActorBean>? = null

        @SerializedName("relatived_films")
        @Expose
        var relativedFilms: List<FilmBean>? = null

        @SerializedName("repeated_films")
        @Expose
        var repeatedFilms: List<FilmBean>? = null
    }

    /**
     * Favourite flag as returned by the single-film collection request.
     */
    class FilmFavor {
        @SerializedName("is_collected")
        @Expose
        var isCollected: Int = 0
    }

    /**
     * Zero in both fields means no watch history, which is also what logged-out users and failed
     * requests get.
     */
    class FilmHistory {
        @SerializedName("watched_duration")
        @Expose
        var watchedDuration: Int = 0
        @SerializedName("last_watched_at")
        @Expose
        var lastWatchedAt: Long = 0
    }

    /**
     * Events sent through filmBeanStatus, covering detail loading, play-URL refresh and favourite
     * changes.
     */
    enum class FilmBeanStatus {
        IDLE, INIT, UPDATE_PLAY_URL,
        UPDATE_FAVOR, ADD_FAVOR_SUCCESS, ADD_FAVOR_FAILED, CANCEL_FAVOR_SUCCESS, CANCEL_FAVOR_FAILED,
        FILM_BEAN_SUCESS, FILM_BEAN_FAILED
    }

}
