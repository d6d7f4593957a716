/*
 * Holds mutable promotion settings with built-in defaults: an enabled flag, a Color.BLUE colour,
 * an image URL, a title and a description.
 */
package app.config

import android.graphics.Color

/**
 * 推广配置。
 */
class PromoConfig {
    var enabled: Boolean = true
    var color: Int = Color.BLUE
    var url = "https://img.tapimg.com/market/images/69f5c0ceb7cf370111fcda86ba8125e9.jpg?imageMogr2/auto-orient/thumbnail/2080x/strip/gravity/Center/crop/2080x828/format/jpg/quality/80/interlace/1"
    var title = "江湖论剑流量卡给介绍个送给拉开价格拉屎噶高速路口冠军阿隆索给介绍个司空见惯说"
    var description = "这个是高速路口三个的说裂谷恶客个啦看个可爱了个坑案例可个了可谓过来看我给我另外恶搞看完了"
}
