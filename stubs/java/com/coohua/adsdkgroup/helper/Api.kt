// Plain stand-in for the ad SDK (com.coohua.adsdkgroup), an ad service that is not rebuilt here.
package com.coohua.adsdkgroup.helper

object Api {
    /** 是否使用新的用户服务域名。 */
    var userNewHost: Boolean = false
}
