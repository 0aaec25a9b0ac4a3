package io.adrop.ads.model

/**
 * Callers may depend on the declaration order, so new codes belong at the end.
 */
enum class AdropErrorCode {
    ERROR_CODE_NETWORK,                 // 네트워크 오류
    ERROR_CODE_INTERNAL,                // 광고 SDK 내부 오류
    /**
     * Raised when the SDK is called before initialization.
     */
    ERROR_CODE_INITIALIZE,              // Adrop 초기화 요청 전 SDK 호출
    ERROR_CODE_LANDSCAPE_UNSUPPORTED,   // 지원하지 않는 랜드스케이프 광고
    ERROR_CODE_NOT_TARGET_COUNTRY,      // 광고 송출 국가 아님
    ERROR_CODE_INVALID_UNIT,            // 조회되지 않는 광고 유닛
    ERROR_CODE_AD_INACTIVE,             // 송출되지 않는 광고
    ERROR_CODE_AD_NO_FILL,              // 송출할 광고 소재 없음
    ERROR_CODE_AD_LOAD_DUPLICATED,      // 광고 중복 로드 요청
    ERROR_CODE_AD_LOADING,              // 광고 로딩 중
    ERROR_CODE_AD_EMPTY,                // 로딩되지 않은 광고
    ERROR_CODE_AD_SHOWN,                // 광고 중복 송출 (이미 광고가 표시된 상태)
    /**
     * The ad was hidden by the user for the current day.
     */
    ERROR_CODE_AD_HIDE_FOR_TODAY,       // 당일 숨김 광고 송출
}
