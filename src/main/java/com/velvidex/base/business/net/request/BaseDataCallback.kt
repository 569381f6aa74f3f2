package com.velvidex.base.business.net.request

/**
 * MNet 的回调，总在主线程调用。
 */
abstract class BaseDataCallback<T> {
    /** code == 0：服务端返回的 data */
    abstract fun onCallback(data: T)

    /** 服务端的错误码与信息；网络异常时 code 为 -1 */
    open fun onError(code: Int, msg: String) {}
}
