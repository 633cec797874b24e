/*
 * Provides one shared entry point for a login flow. An app calls init once with an Application and
 * a Config, after which instance returns that object; reading instance earlier throws. Config is
 * usually built through createConfig, whose lambda runs against a ConfigBuilder, and build needs
 * both a verification callback and a logo click listener. The instance holds two AuthRepository
 * objects, one at the configured base url and one at a url from string resources. Login state,
 * identity and token come from QAuthCache rather than the instance, and startAuth opens
 * QismeAuthActivity.
 */
package com.peldavik.qisme.auth

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import com.peldavik.qisme.auth.data.AuthRepository
import com.peldavik.qisme.auth.data.local.QAuthCache
import com.peldavik.qisme.auth.data.model.QIdentity
import com.peldavik.qisme.auth.data.network.AuthClient
import com.peldavik.qisme.auth.ui.auth.QismeAuthActivity

class QAuth(app: Application, config: Config){

    val app: Application by lazy {  app }
    /**
     * The lazy delegates just hand back the constructor arguments; context resolves the
     * application context on first read.
     */
    val context: Context by lazy { app.applicationContext }
    val config: Config by lazy { config }

    val authRepository: AuthRepository = AuthRepository(AuthClient.create(config.baseUrl))

    val peldavikRepository: AuthRepository

    init {
        // Reading context here triggers its lazy initializer, so this repository's url comes from
        // resources and not from config.
        val baseUrl = context.getString(R.string.peldavik_base_url)
        val service = AuthClient.create(baseUrl)
        peldavikRepository = AuthRepository(service)
    }

    fun startAuth(context: Context, isClearTask: Boolean){
        val intent = Intent(context, QismeAuthActivity::class.java)
        // Flags are set only on request; clear task needs new task alongside it to take effect,
        // and together they make the auth screen the root of a fresh task.
        if(isClearTask)intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

        context.startActivity(intent)
    }

    fun startAuth(context: Context){
        startAuth(context,false)
    }

    /**
     * True whenever QAuthCache holds a non-null user.
     */
    fun isLoggedIn() = QAuthCache.loggedInUser != null

    fun getIdentity() = QAuthCache.loggedInUser

    fun getAccessToken() = QAuthCache.accessToken

    fun logout() {
        // Wipes every key in that preferences file, with the write applied asynchronously.
        QAuthCache.pref.edit().clear().apply()
    }


    class Config(
        val appId: String,
        val baseUrl: String,
        val authType: Int,
        val logo: Int?,
        val verificationCallback: VerificationCallback,
        val onClickLogo: OnClickLogoListener,
        val textLabel: String?,
        val isSetLogoInVerify: Boolean,
        val textLoginSubtitle: String?,
        val isShowAppName: Boolean,
        val customEmailSpinner: Int
    ) {

        companion object {
            /**
             * Values for authType; the builder defaults to PHONE_NUMBER.
             */
            val PHONE_NUMBER = 1
            val EMAIL = 2
        }
    }

    class ConfigBuilder() {
        internal var appId: String = "qisme"
        internal var baseUrl: String = "https://api.anu.default.com/v1/"
        internal var authType: Int = Config.PHONE_NUMBER
        internal var logo: Int? = null
        internal var isSetLogoInVerify: Boolean = false
        internal var isShowAppName: Boolean = true
        internal var verificationCallback: VerificationCallback? = null
        internal var onClickLogo : OnClickLogoListener? = null
        internal var textLabel: String? = null
        internal var textLoginSubtitle: String? = null
        internal var customEmailSpinner = R.array.qisme_email_domains

        /**
         * Defaults from the property initializers are set first, then the lambda runs with this
         * builder as receiver, so it can assign the internal fields or call setters.
         */
        constructor(init: ConfigBuilder.() -> Unit) : this() {
            init()
        }

        fun setAppId(appId: String): ConfigBuilder{
            this.appId = appId
            return this
        }

        fun setBaseUrl(baseUrl: String): ConfigBuilder{
            this.baseUrl = baseUrl
            return this
        }

        /**
         * A call with two arguments sets the logo and the verify-screen flag together.
         */
        fun setLogo(logo: Int?, isSetLogoInVerify: Boolean = false): ConfigBuilder{
            this.logo = logo
            this.isSetLogoInVerify = isSetLogoInVerify
            return this
        }

        // Sets only the logo and leaves isSetLogoInVerify untouched
        fun setLogo(logo: Int?): ConfigBuilder{
            this.logo = logo
            return this
        }

        fun setAuthType(authType: Int): ConfigBuilder{
            this.authType = authType
            return this
        }

        fun setVerificationCallback(verificationCallback: VerificationCallback): ConfigBuilder{
            this.verificationCallback = verificationCallback
            return this
        }

        fun setOnClickLogo(onClickLogo: OnClickLogoListener): ConfigBuilder{
            this.onClickLogo = onClickLogo
            return this
        }

        fun setTextLabel(textLabel: String): ConfigBuilder{
            this.textLabel = textLabel
            return this
        }

        fun setTextSubtitleLogin(textLoginSubtitle: String): ConfigBuilder{
            this.textLoginSubtitle = textLoginSubtitle
            return this
        }

        fun setisShowAppName(isShowAppName : Boolean) : ConfigBuilder{
            this.isShowAppName = isShowAppName
            return this
        }

        fun setCustomEmailSpinner(customEmailSpinner : Int) : ConfigBuilder{
            this.customEmailSpinner = customEmailSpinner
            return this
        }

        /**
         * Throws NullPointerException if verificationCallback or onClickLogo was never set; every
         * other field falls back to its default.
         */
        fun build() = Config(
            appId = appId,
            baseUrl = baseUrl,
            logo = logo,
            authType = authType,
            verificationCallback = verificationCallback!!,
            textLabel = textLabel,
            isSetLogoInVerify = isSetLogoInVerify,
            textLoginSubtitle = textLoginSubtitle,
            isShowAppName = isShowAppName,
            onClickLogo = onClickLogo!!,
            customEmailSpinner = customEmailSpinner
        )
    }


    interface VerificationCallback{
        fun onSuccess(identity: QIdentity,context: Context)
        fun onError(error: Throwable)
    }

    interface OnClickLogoListener{
        fun onClick(v: View?)
    }

    /**
     * code may be null when no numeric code applies.
     */
    class AuthException(val code: Int?, message: String?): RuntimeException(message)

    companion object {
        /**
         * Each call replaces any earlier instance, building new repositories.
         */
        fun init(app: Application, config: Config){
            INSTANCE = QAuth(app, config)
        }

        @Volatile private var INSTANCE: QAuth? = null

        val instance: QAuth
            get() = INSTANCE ?: synchronized(QAuth::class.java) {
                    INSTANCE ?: throw RuntimeException("Please init QAuth first!")
                }

        /**
         * For example, createConfig { setVerificationCallback(cb); setOnClickLogo(l) } gives a
         * Config with appId "qisme" and authType PHONE_NUMBER.
         */
        fun createConfig(init: ConfigBuilder.() -> Unit) = ConfigBuilder(init).build()
    }


}
