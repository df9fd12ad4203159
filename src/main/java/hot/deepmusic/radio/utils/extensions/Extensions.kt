/*
 * Helpers on Context, View and Activity for toasts, logging under one tag, visibility, inflation,
 * Glide image loading and the rate, share and about actions. The store address is built from the
 * running package name, so rateApp and shareApp follow the application id.
 */
package hot.deepmusic.radio.utils.extensions

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.LayoutRes
import com.bumptech.glide.Glide
import hot.deepmusic.radio.BuildConfig
import hot.deepmusic.radio.R

private const val TAG = "TTT"

fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

/** loge("message") inside a screen or activity: the more specific receiver wins over Any?.loge. */
fun Context.loge(msg: String) = Log.e(TAG, msg)

/**
 * Logs the receiver's toString() at error level; a null receiver logs "null".
 */
fun Any?.loge(tag: String = TAG) = Log.e(tag, toString())

/** Blocks the control, so that a second tap cannot repeat its action. */
fun View.blockClickable() {
    isClickable = false
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Passing attachToRoot false gives the view the parent's layout parameters without adding it; the
 * caller adds it.
 */
fun ViewGroup.inflate(@LayoutRes layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

fun ImageView.loadImage(context: Context, url: String) {
    Glide.with(context).load(url).into(this)
}

/** Opens the app's store page, in the store app when there is one, else on the web. */
fun Context.rateApp() {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (e: ActivityNotFoundException) {
        // Reached when no app handles the market scheme; the same listing then opens as a web
        // page.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeLink())))
    }
}

fun Context.shareApp() {
    // The share_text string takes the web store address as its format argument, and the chooser is
    // titled with the share string.
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, storeLink()))
    startActivity(Intent.createChooser(intent, getString(R.string.share)))
}

fun Context.inDevelopment() = toast(getString(R.string.in_development))

fun Activity.showAbout() {
    AlertDialog.Builder(this)
        .setTitle(R.string.app_name)
        .setMessage(getString(R.string.about, BuildConfig.VERSION_NAME))
        .setPositiveButton(android.R.string.ok, null)
        .show()
}

private fun Context.storeLink() = "https://play.google.com/store/apps/details?id=$packageName"
