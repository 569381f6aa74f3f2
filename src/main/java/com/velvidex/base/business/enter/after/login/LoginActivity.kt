/*
 * Shows a login screen where the user signs in with WeChat or, in debug and review builds, as a
 * guest, but only after a privacy checkbox is ticked. onCreate registers the activity with
 * WXEntryActivity so WeChat results arrive through the WXAPICallBack methods. It builds the views
 * and defers stats and notification work to an idle handler. Taps go through onClick to
 * checkPrivacyAndLogin, which logs in directly or first shows LoginHintDialog. login then hands
 * guest sessions to StepLogin or asks WXPlatform to start WeChat auth, and onSuccess forwards a
 * non-blank code to StepLogin.
 */
package com.velvidex.base.business.enter.after.login

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.enter.after.StepLogin
import com.velvidex.base.business.notification.NotificationUtils
import com.velvidex.base.business.store.MStoreKey
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.business.utlis.ChannelUtils
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.business.wechat.WXPlatform
import com.velvidex.base.business.wechat.wxapi.WXAPICallBack
import com.velvidex.base.business.wechat.wxapi.WXEntryActivity
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.WechatInstallCheck
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import com.velvidex.base.library.tool.stat.MStatOld

import java.lang.ref.WeakReference

class LoginActivity : BaseActivity(), View.OnClickListener, WXAPICallBack {
    private val tag = "LoginActivity"

    private var checkBox: CheckBox? = null
    /**
     * Holds the running pulse AnimatorSet so cleanAnim can stop it; null when no animation is
     * active.
     */
    private var anim: Animator? = null

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(
                Intent(
                    activity,
                    LoginActivity::class.java
                )
            )
            activity.finish()
        }
    }

    override fun setLayoutId() = R.layout.login_activity

    override fun setStatusBarFontDark() = false

    override fun setImmersionToolbar(): Toolbar? {
        return findViewById(R.id.immersion_toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with WXEntryActivity.remove in onDestroy; it must run before any WeChat login is
        // started for the callbacks below to reach this activity.
        WXEntryActivity.add(this)
        initView()
        // Returning false from the idle handler removes it, so the debug plugin, both login stats
        // and the notification run once, when the main queue first goes idle.
        Looper.myQueue().addIdleHandler {
            DebugPlugin.instance.showDebugPlugin(this)
            MStatOld.enterLogin()
            MStatNew.openLoginPage()
            NotificationUtils.show(this)
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        WXEntryActivity.remove(this)
        cleanAnim()

        DebugPlugin.instance.destroyDebugPlugin()
    }

    /**
     * Counts taps on debug_enter; reset to zero each time it reaches ten.
     */
    private var clickDebugEnterCount = 0
    private fun initView() {
        // Only G1 clip builds change the title icon, using the stored isShowIcon flag (default
        // true); in all other builds the layout's own visibility stays.
        if (GroupUtils.isG1()) {
            if (FlavorUtils.isClipApp()) {
                //裁剪Flavor，标题图标按本地配置显示
                if (MStore.getBoolean("isShowIcon", true)) {
                    findViewById<ImageView>(R.id.login_title).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.login_title).visibility = View.GONE
                }
            }
        }

        //游客模式，仅debug或审核版本开启
        val guestLogin = findViewById<Button>(R.id.guest_login)
        if (BaseApp.isDebug || FlavorUtils.isShenHeApp()) {
            guestLogin.visibility = View.VISIBLE
            guestLogin.setOnClickListener(this@LoginActivity)
        } else {
            guestLogin.visibility = View.GONE
        }

        //登录动画+点击
        val imageView = findViewById<ImageView>(R.id.wechat_login)
        imageView.setOnClickListener(this@LoginActivity)
        initAnim(imageView)
        findViewById<TextView>(R.id.agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.privacy).setOnClickListener(this)
        checkBox = findViewById(R.id.checkbox_login)
        // The agreement box starts unchecked for the Oppo market with isLockTwo, for review
        // builds, and for TouFang builds with isLockTwo, and checked otherwise; unchecked users
        // must tick it or accept the dialog before logging in.
        if (ChannelUtils.isMarketOppo() && BaseApp.appInfo.isLockTwo()) {
            checkBox?.isChecked = false
        } else {
            if (FlavorUtils.isShenHeApp()) {
                checkBox?.isChecked = false
            } else if (FlavorUtils.isTouFangApp() && BaseApp.appInfo.isLockTwo()) {
                checkBox?.isChecked = false
            } else {
                checkBox?.isChecked = true
            }
        }
        findViewById<TextView>(R.id.textView2).setOnClickListener(this)

        // Taps one to nine do nothing; the tenth stores KEY_SHOW_DEBUG_VIEW as true, shows the
        // debug plugin and resets the count, so the twentieth tap triggers it again.
        findViewById<TextView>(R.id.debug_enter).setOnClickListener {
            ++clickDebugEnterCount
            if (clickDebugEnterCount == 10) {
                clickDebugEnterCount = 0
                MStore.putBoolean(MStoreKey.KEY_SHOW_DEBUG_VIEW, true)

                DebugPlugin.instance.showDebugPlugin(this)
            }
        }
    }

    /**
     * Calls cleanAnim first so a second call cannot leave an earlier set running. Both axes go 1 →
     * 1.1 → 1.0 over 1500 ms and repeat forever, so the button keeps pulsing until cleanAnim
     * cancels it.
     */
    private fun initAnim(itemView: View) {
        cleanAnim()
        val scaleXAnimator = ObjectAnimator.ofFloat(itemView, "scaleX", 1f, 1.1f, 1.0f)
        val scaleYAnimator = ObjectAnimator.ofFloat(itemView, "scaleY", 1f, 1.1f, 1.0f)
        scaleXAnimator.repeatCount = ValueAnimator.INFINITE
        scaleYAnimator.repeatCount = ValueAnimator.INFINITE
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator)
        animatorSet.duration = 1500
        // Cubic curve with control points (0.32, 0.06) and (0.66, 0.9), which eases each pulse in
        // and out.
        animatorSet.interpolator = PathInterpolator(0.32f, 0.06f, 0.66f, 0.9f)
        animatorSet.start()

        anim = animatorSet
    }

    private fun cleanAnim() {
        // Listeners are removed before cancel, so no listener gets a cancel or end callback from
        // this stop.
        anim?.let {
            it.removeAllListeners()
            it.cancel()
        }
        anim = null
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.wechat_login -> {
                // A tap is ignored when DoubleClick.doubleClick() returns true; the same guard is
                // used on every branch except the label toggle.
                if (DoubleClick.doubleClick()) return


                // Stores the click time so later login stats can measure from it.
                MStatNew.clickWechatLoginTimestamp = MTime.elapsedRealtime
                MStatNew.hitLoginEvent("ClickWechatLogin", "点击微信登陆")

                // Clip and review builds send the WeChat button down the guest path, so no WeChat
                // auth is attempted there.
                checkPrivacyAndLogin(FlavorUtils.isClipApp() || FlavorUtils.isShenHeApp())
            }

            R.id.guest_login -> {
                if (DoubleClick.doubleClick()) return

                MStatNew.hitLoginEvent("ClickGuestLogin", "点击游客登陆")

                checkPrivacyAndLogin(true)
            }

            R.id.privacy -> {
                if (DoubleClick.doubleClick()) return

                MLog.d(tag, "点击隐私政策: ${MUrlGet.userPrivacyUrl()}")
                BrowserActivity.start(this@LoginActivity, MUrlGet.userPrivacyUrl())
            }

            R.id.agreement -> {
                if (DoubleClick.doubleClick()) return

                MLog.d(tag, "点击用户协议: ${MUrlGet.userAgreementUrl()}")
                BrowserActivity.start(this@LoginActivity, MUrlGet.userAgreementUrl())
            }

            // Tapping the label flips the checkbox, and this is not guarded against double taps.
            R.id.textView2 -> {
                checkBox?.let {
                    it.isChecked = !it.isChecked
                }
            }
        }
    }

    /**
     * With the box unchecked, the dialog decides: accepting ticks the box and logs in with the
     * same guestLogin mode, and any other answer leaves the box as it was and does nothing.
     */
    private fun checkPrivacyAndLogin(guestLogin: Boolean) {
        if (agreedPrivacy()) {
            login(guestLogin)
        } else {
            LoginHintDialog(this)

                .setListener {
                    if (it) {
                        checkBox?.let {
                            it.isChecked = true
                        }
                        login(guestLogin)
                    }
                }

                .show()
        }
    }

    /**
     * A missing checkbox counts as not agreed.
     */
    private fun agreedPrivacy() = checkBox?.isChecked ?: false

    private fun login(guestLogin: Boolean) {
        if (guestLogin) {
            // Guest login skips WeChat and reports success at once, with true for guest mode and
            // no code.
            StepLogin.onLoginSuccess(WeakReference(this), true)
        } else {
            val wxPlatform = WXPlatform.instance()
            // A null WXPlatform instance or a false wxLogin result both fall through to the
            // install check, which picks between the not-installed and the generic failure
            // message.
            if (wxPlatform?.wxLogin() == true) {
                //调用微信登陆成功
                MStatNew.hitLoginEvent("StartWechatLogin", "发起微信登陆")
            } else {
                //未安装微信?
                val checkWxInstall = WechatInstallCheck.check(this@LoginActivity)
                if (!checkWxInstall) {
                    MStatNew.hitLoginEvent("WechatNotInstalled", "尚未安装微信")

                    Toast.makeText(this@LoginActivity, "您尚未安装微信，请先安装微信", Toast.LENGTH_SHORT).show()
                } else {
                    MStatNew.hitLoginEvent("StartWechatLoginFailed", "发起微信登陆失败")
                    Toast.makeText(this@LoginActivity, "发起微信登陆失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    //微信
    override fun onReq(req: BaseReq?) {
        // onReq and onResp only defer to the interface's own handling; login results are read in
        // onCancel, onFailed and onSuccess.
        super.onReq(req)
    }

    override fun onResp(resp: BaseResp?) {
        super.onResp(resp)
    }

    /**
     * Cancel and failure show a toast and record a stat but leave the screen open, so the user can
     * tap again.
     */
    override fun onCancel() {
        super.onCancel()

        MLog.e("微信登陆-取消")
        Toast.makeText(this@LoginActivity, "微信登陆取消", Toast.LENGTH_SHORT).show()

        MStatNew.hitLoginEvent("WechatLoginCancel", "微信登陆-取消")
    }

    override fun onFailed() {
        super.onFailed()

        MLog.e("微信登陆-失败")
        Toast.makeText(this@LoginActivity, "微信登陆失败", Toast.LENGTH_SHORT).show()

        MStatNew.hitLoginEvent("WechatLoginFailed", "微信登陆-失败")
    }

    override fun onSuccess(code: String?) {
        super.onSuccess(code)
        // A null or blank code is treated as a failure, and StepLogin is not called.
        if (!code.isNullOrBlank()) {
            MStatNew.hitLoginEvent("WechatLoginSuccess", "微信登陆-成功", code)

            MStatOld.wxLoginSuccess()

            // Hands over the activity through a WeakReference, with false for a WeChat login and
            // the code returned by WeChat.
            StepLogin.onLoginSuccess(WeakReference(this), false, code)

        } else {
            MLog.e("微信登陆-失败：token code empty")
            MToast.show("登陆失败，请重新登陆")

            MStatNew.hitLoginEvent("WechatLoginFailedTokenEmpty", "微信登陆-失败", "token code empty")
        }
    }
}
