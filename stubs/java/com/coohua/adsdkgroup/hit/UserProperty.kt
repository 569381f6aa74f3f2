// Plain stand-in for the ad SDK (com.coohua.adsdkgroup), an ad service that is not rebuilt here.
package com.coohua.adsdkgroup.hit

/** 广告 SDK 的用户属性，用 Builder 构建。 */
class UserProperty private constructor(b: Builder) {
    val appId = b.appId
    val oaid = b.oaid
    val isColdBoot = b.isColdBoot
    val userId = b.userId
    val activeChannel = b.activeChannel
    val anonymous = b.anonymous
    val filterRegion = b.filterRegion
    val vestPackage = b.vestPackage
    val product = b.product
    val lockedByApi = b.lockedByApi
    val isLc = b.isLc

    class Builder {
        internal var appId = 0
        internal var oaid = ""
        internal var isColdBoot = false
        internal var userId = 0L
        internal var activeChannel = ""
        internal var anonymous = true
        internal var filterRegion = false
        internal var vestPackage = ""
        internal var product = ""
        internal var lockedByApi = false
        internal var isLc = false

        fun setAppid(v: Int) = apply { appId = v }
        fun setOaid(v: String) = apply { oaid = v }
        fun setIsColdBoot(v: Boolean) = apply { isColdBoot = v }
        fun setUserid(v: Long) = apply { userId = v }
        fun setActiveChannel(v: String) = apply { activeChannel = v }
        fun setAnonymous(v: Boolean) = apply { anonymous = v }
        fun setFilterRegion(v: Boolean) = apply { filterRegion = v }
        fun setVestPackge(v: String) = apply { vestPackage = v }
        fun setProduct(v: String) = apply { product = v }
        fun setLockedByApi(v: Boolean) = apply { lockedByApi = v }
        fun setIsLc(v: Boolean) = apply { isLc = v }
        fun build() = UserProperty(this)
    }
}
