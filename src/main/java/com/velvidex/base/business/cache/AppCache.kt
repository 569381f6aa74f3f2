/*
 * Nothing in User or Lock is cached: every getter reads MStore again, so a change made by save,
 * logout or a setter shows on the next read. GroupData.adIds builds a new AdIds from
 * BaseApp.adInfo on every access.
 */
package com.velvidex.base.business.cache

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.MStore

/**
 * 应用缓存：用户、锁机状态保存在 MStore 中（重启后仍在），分组配置（登录时由服务端下发）保存在内存中。
 */
object AppCache {

    object User {
        private const val KEY_USER_ID = "key_user_id"
        private const val KEY_ACCESS_KEY = "key_user_access_key"
        private const val KEY_ANONYMOUS = "key_user_anonymous"

        /** null when logged out (platform type on purpose, see MStore.getString) */
        val userId get() = MStore.getString(KEY_USER_ID, null)

        val accesskey get() = MStore.getString(KEY_ACCESS_KEY, null)

        /** 已登录（微信或游客）：userId 与 accessKey 都在 */
        fun isLogin(): Boolean = !userId.isNullOrEmpty() && !accesskey.isNullOrEmpty()

        /** 游客（匿名）用户 */
        fun isAnonymous(): Boolean = isLogin() && MStore.getBoolean(KEY_ANONYMOUS)

        fun save(userId: String, accessKey: String, anonymous: Boolean) {
            MStore.putString(KEY_USER_ID, userId)
            MStore.putString(KEY_ACCESS_KEY, accessKey)
            MStore.putBoolean(KEY_ANONYMOUS, anonymous)
        }

        /**
         * Removes all three keys, so isLogin and isAnonymous both become false.
         */
        fun logout() {
            MStore.remove(KEY_USER_ID)
            MStore.remove(KEY_ACCESS_KEY)
            MStore.remove(KEY_ANONYMOUS)
        }
    }

    object Lock {
        private const val KEY_LOCK_ONE = "key_lock_one"
        private const val KEY_LOCK_TWO = "key_lock_two"

        var lockOne: Boolean
            get() = MStore.getBoolean(KEY_LOCK_ONE)
            set(value) = MStore.putBoolean(KEY_LOCK_ONE, value)

        var lockTwo: Boolean
            get() = MStore.getBoolean(KEY_LOCK_TWO)
            set(value) = MStore.putBoolean(KEY_LOCK_TWO, value)

        /**
         * Locked when either flag is set; both must be cleared to unlock.
         */
        fun isLock(): Boolean = lockOne || lockTwo
    }

    object Group {
        /** 登录应答中的分组配置（StepLogin），登录前为默认值 */
        var data = GroupData()
    }

    class GroupData {
        /** 打开次数超过该值后才展示开屏广告 */
        var showAdOpenTimes: Int = 1

        /** 热启动开屏：后台停留超过该时长（毫秒）才展示 */
        var hotTime: Long = 30_000L
        var customerId: String = ""
        var qq: String = ""
        var qqAndroidKey: String = ""
        var limitAdExposureMsg: String = "今日广告次数已达上限，请明天再来"

        /**
         * Returns showAdOpenTimes unchanged, as an Int.
         */
        fun isShowAd(): Int = showAdOpenTimes

        /** 广告应用 id 与广告位 id，取自 BaseApp.adInfo */
        val adIds: AdIds
            get() = BaseApp.adInfo.let {
                // Maps adInfo's platform app ids and placement ids by position, so this order must
                // match AdIds' constructor; for example, adPosFixedPosition becomes fixedImage and
                // adPosInsertScreen becomes insert.
                AdIds(
                    it.ttAppId(), it.gdtAppId(), it.ksAppId(),
                    it.adPosSplash(), it.adPosStaticImage(), it.adPosFixedPosition(),
                    it.adPosRewardVideo(), it.adPosInsertScreen(), it.adPosBanner(), it.adPosFullscreen()
                )
            }
    }

    data class AdIds(
        val ttAppId: String,
        val gdtAppId: String,
        val ksAppId: String,
        val splash: Int,
        val staticImage: Int,
        val fixedImage: Int,
        val rewardVideo: Int,
        val insert: Int,
        val banner: Int,
        val fullVideo: Int
    )
}
