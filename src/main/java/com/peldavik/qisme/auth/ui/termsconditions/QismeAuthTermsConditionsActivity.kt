/*
 * Shows the terms and conditions page in a WebView, with an up button that closes the screen. The
 * layout is set in onCreate. The page itself is loaded with JavaScript enabled in onStart, and a
 * progress bar follows loading until it reaches 100.
 */
package com.peldavik.qisme.auth.ui.termsconditions

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.peldavik.qisme.auth.R
import kotlinx.android.synthetic.main.activity_qisme_auth_termsconditions.*

class QismeAuthTermsConditionsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qisme_auth_termsconditions)
        initView()
    }

    private fun initView() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return if (item!!.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Because this runs on every onStart, coming back to the screen reloads the page and
        // installs a fresh chrome client.
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        wvTermsConditions.settings.javaScriptEnabled = true
        wvTermsConditions.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                pbTermsConditions.progress = newProgress
                // The bar stays visible below 100, so at 40 it shows, and it hides once loading
                // reports 100.
                pbTermsConditions.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
            }

        }
        wvTermsConditions.loadUrl(getString(R.string.peldavik_terms_conditions))
    }
}
