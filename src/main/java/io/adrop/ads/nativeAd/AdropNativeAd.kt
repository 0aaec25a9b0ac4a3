package io.adrop.ads.nativeAd

import ads.NativeAdLoader
import android.content.Context
import org.json.JSONObject

class AdropNativeAd {
    /**
     * 광고 유닛 아이디
     */
    val unitId: String
    internal val adLoader: NativeAdLoader
    var listener: AdropNativeAdListener? = null

    /**
     * 생성자
     * @param context 광고 context
     * @param unitId 광고 유닛 아이디
     */
    constructor(context: Context, unitId: String) {
        this.unitId = unitId
        // The loader holds this ad, so both share one lifetime until destroy.
        adLoader = NativeAdLoader(context, this)
    }

    /**
     * 광고 로드 상태
     */
    val isLoaded: Boolean
        get() {
            val ad = adLoader.ad
            val adId = ad?.id
            // Loaded only when an ad exists and its id is non-empty; an empty id counts as not
            // loaded.
            return (ad != null
                    && adId != null
                    && adId.isNotEmpty())
        }

    /**
     * Ad Instance clear 여부
     */
    val isDestroyed: Boolean
        get() = adLoader.isDestroyed

    /**
     * 아이콘 url
     * @return 아이콘 url
     */
    val icon: String
        get() = adLoader.ad?.icon ?: ""

    /**
     * 커버 url
     * @return 커버 url
     */
    val cover: String
        get() = adLoader.ad?.cover ?: ""

    /**
     * 헤드라인
     * @return 헤드라인
     */
    val headline: String
        get() = adLoader.ad?.headline ?: ""

    /**
     * 상세(message)
     * @return 상세(message)
     */
    val body: String
        get() = adLoader.ad?.body ?: ""

    /**
     * 링크 URL
     * @return 링크 URL
     */
    val destinationURL: String
        get() = adLoader.ad?.destinationURL ?: ""

    /**
     * 광고주 사이트 링크 URL
     * @return 광고주 사이트 링크 URL
     */
    val advertiserURL: String
        get() = adLoader.ad?.advertiserURL ?: ""

    /**
     * 계정 태그
     * @return 계정 태그
     */
    val accountTag: JSONObject
        get() {
            val tagJson = adLoader.ad?.accountTag
            // A missing or unparsable tag gives an empty JSON object rather than throwing.
            if (tagJson == null) return JSONObject()

            return try {
                JSONObject(tagJson)
            } catch (e: Exception) {
                JSONObject()
            }
        }

    /**
     * 광고 소재 설정 정보
     * @return 광고 소재 설정 정보
     */
    val creativeTag: JSONObject
        get() {
            val tagStr = adLoader.ad?.creativeTag
            if (tagStr == null) return JSONObject()

            return try {
                JSONObject(tagStr)
            } catch (_: Exception) {
                JSONObject()
            }
        }

    /**
     * 광고주명
     * @return 광고주명
     */
    val advertiser: String
        get() = adLoader.ad?.advertiser ?: ""

    /**
     * 콜투액션 영역 텍스트
     * @return 콜투액션 영역 텍스트
     */
    val callToAction: String
        get() = adLoader.ad?.callToAction ?: ""

    /**
     * 네이티브 광고 내용 서버에서 요청
     */
    fun load() {
        adLoader.load()
    }

    /**
     * ad instance & listener cache 메모리 삭제
     */
    fun destroy() {
        // The listener is cleared first so no callback reaches the caller after destroy.
        listener = null
        adLoader.destroy()
    }
}
