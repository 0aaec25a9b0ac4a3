package ads.core

import android.util.LruCache
import app.graphql.AdInfo
import kotlinx.coroutines.delay

/**
 * Short-lived cache of one ad for each of at most 5 units; access is meant to stay on the main thread.
 */
internal object UnitCache {
  private val unitLoaded = HashMap<String, Boolean>()
  private val adCache = LruCache<String, AdInfo>(5)

  fun isReady(unitId:String) : Boolean{
    return unitLoaded[unitId] == true && adCache[unitId] != null
  }

  fun getAd(unitId:String): AdInfo?{
    return adCache[unitId]
  }

  fun putAd(unitId:String, ad: AdInfo?){
    // Once a unit is loaded, later puts are ignored until it is removed, so the first ad wins for
    // 3 seconds.
    if(ad == null || unitLoaded[unitId] == true) return

    unitLoaded[unitId] = true
    adCache.put(unitId, ad)
    // 3초 후에 데이터 지우기 비동기 호출
    val adrop = AdropCore.getInstance()
    // Removal is posted back to the main executor so the HashMap is changed from only one thread.
    adrop.launcher.launch {
      delay(3000)
      AdropCore.getInstance().mainExecutor.execute {
        remove(unitId)
      }
    }
  }

  fun remove(unitId: String){
    // The LRU can evict an ad on its own, so isReady checks both maps.
    unitLoaded.remove(unitId)
    adCache.remove(unitId)
  }
}
