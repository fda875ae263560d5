/*
 * Runs the launch screen: it requests storage and location permissions, then, when online, shows a
 * version-check dialog before asking the translator for startup data, and otherwise goes straight
 * to the home screen. Actions go out through addAction and results come back as SplashUiModel
 * values in render, which either shows a promotional image or moves on. Most exits end in
 * launchMainActivity, which clears the task; the update path opens the store listing and finishes
 * instead.
 */
package fr.torrolix.catp.ui.splash

import android.Manifest
import android.arch.lifecycle.ViewModelProviders
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView

import checkversion.CheckVersionDialog

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tbruyelle.rxpermissions2.RxPermissions

import fr.torrolix.catp.BuildConfig
import fr.torrolix.catp.R
import fr.torrolix.catp.config.SCOOP_BASE_URL
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.base.BaseUiActivity
import fr.torrolix.catp.ui.home.HomeActivity
import fr.torrolix.catp.utils.hideStatusBar
import fr.torrolix.catp.utils.isConnected
import fr.torrolix.catp.utils.visible
import fr.torrolix.grandlac.helper.Logger

import io.reactivex.rxkotlin.addTo

import kotlin.math.roundToInt

class SplashActivity : BaseUiActivity<Action, SplashUiModel, SplashTranslator>() {

    /**
     * Screen width divided by height, scaled by 10000 and rounded, so a 1080x1920 display gives
     * 0.5625 * 10000 = 5625; it is computed once on first use and sent with Action.Init.
     */
    private val ratio by lazy {
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        (size.x.toFloat() / size.y.toFloat() * 10000).roundToInt()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        hideStatusBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        requestTheme()
        requestPermissionsAndProceed()
    }

    /**
     * Skips the system prompt when all four permissions are already held; otherwise it requests
     * them and calls proceed once RxPermissions emits, without checking whether they were granted.
     * The subscription is tracked in disposables.
     */
    private fun requestPermissionsAndProceed() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            proceed()
        } else {
            RxPermissions(this@SplashActivity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe { proceed() }
                .addTo(disposables)
        }
    }

    /**
     * Online, the version-check dialog decides the next step; offline, the home screen opens after
     * a 3000 ms delay.
     */
    private fun proceed() {
        if (isConnected()) {
            CheckVersionDialog.CheckVersionBuilder(
                this,
                SCOOP_BASE_URL,
                getString(R.string.check_version_title),
                getString(R.string.check_version_text_force),
                getString(R.string.check_version_action),
                getString(R.string.cancel)
            ).setNoForceDialogMessage(getString(R.string.check_version_text_no_force))
                .setAppVersion(BuildConfig.VERSION_NAME)
                .setCallBack(object : CheckVersionDialog.CheckVersionCallback {
                    override fun positive() {
                        intentToStore()
                        finish()
                    }

                    // Declining an optional update and a failed check both continue startup;
                    // connectivity is tested again because it may have dropped while the dialog
                    // was open, and only an online device asks the translator for startup data.
                    override fun negative() {
                        if (this@SplashActivity.isConnected()) {
                            addAction(Action.Init(ratio))
                        } else {
                            launchMainActivity()
                        }
                    }

                    override fun error() {
                        if (this@SplashActivity.isConnected()) {
                            addAction(Action.Init(ratio))
                        } else {
                            launchMainActivity()
                        }
                    }

                    override fun onBackPressed() = finish()

                }).setTimeOut(5).build().show()
        } else {
            runAfterMilliseconds(3000) {
                launchMainActivity()
            }
        }
    }

    /**
     * Opens the store app through a market URI and falls back to the web store page when no
     * activity can handle that URI.
     */
    private fun intentToStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=fr.torrolix.tarn")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "fr.torrolix.tarn")))
        }
    }

    /**
     * Only errors, connectivity errors and loaded promotions are handled; any other model is
     * ignored. Errors are logged and shown in a dialog whose callback continues to the home
     * screen.
     */
    override fun render(ui: SplashUiModel) {
        when (ui) {
            is SplashUiModel.Error -> {
                Logger.d(TAG, ui.message ?: "<empty message>")
                dialogErrorDialog(ui.message) {
                    launchMainActivity()
                }
            }

            is SplashUiModel.ConnectivityError -> {
                launchMainActivity()
            }
            is SplashUiModel.NewsAppLoaded -> {
                displayPromotion(ui.imageUrl)
            }
            else -> {}
        }
    }

    /**
     * A null or empty image URL skips the promotion. Otherwise the promo group is shown and the
     * image is loaded with memory and disk caching off, so it is fetched again on each launch; the
     * close button moves on to the home screen.
     */
    private fun displayPromotion(image: String?) {
        if (image.isNullOrEmpty()) {
            launchMainActivity()
        } else {
            findViewById<Group>(R.id.promo_group)?.visible()
            Glide.with(this)
                .load(image)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(findViewById<ImageView>(R.id.im_promo))

            findViewById<ImageButton>(R.id.im_close)?.apply {
                setOnClickListener {
                    launchMainActivity()
                }
            }
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK only takes effect with FLAG_ACTIVITY_NEW_TASK; together they empty
     * the current task, so back from the home screen does not return to this splash.
     */
    private fun launchMainActivity() {
        Intent(this, HomeActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(this)
        }
    }

    companion object {
        private const val TAG = "SplashActivity"
    }

    private fun requestTheme() {
        if ("tarn" == "evreux")
            addAction(Action.RequestTheme())
    }

    /**
     * The translator comes from ViewModelProviders, so the same instance is kept across
     * configuration changes of this activity.
     */
    override fun translator(): SplashTranslator =
        ViewModelProviders.of(this, BaseTranslator.Factory).get(SplashTranslator::class.java)
}
