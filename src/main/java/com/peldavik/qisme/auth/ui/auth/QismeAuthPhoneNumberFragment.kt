/*
 * Collects a phone number with a country picker and keeps the host's auth button state and request
 * param in step with the field. Every method looks views up through requireView, so none of them
 * may run before the view exists or after it is destroyed. uiAuthNormal and uiAuthProcessing swap
 * the input type and listeners to unlock or lock the form around a request. The host becomes
 * authUiListener in onAttach only when it is a QismeAuthActivity.
 */
package com.peldavik.qisme.auth.ui.auth

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.hbb20.CountryCodePicker
import com.peldavik.qisme.auth.R
import com.peldavik.qisme.auth.base.BaseAuthFragment
import com.peldavik.qisme.auth.util.isNumberWithZeroFirst

/**
 * Each keystroke rebuilds the full phone param and pushes it to the host, and a country change
 * updates the code label and rebuilds the param.
 */
class QismeAuthPhoneNumberFragment : BaseAuthFragment(), TextWatcher, CountryCodePicker.OnCountryChangeListener {

    override fun setView() = R.layout.fragment_qisme_auth_phone_number

    override fun initView(view: View) {

        // Registers the country listener, the cancel click and numeric input, so the form starts
        // unlocked.
        uiAuthNormal()

        val tvCountryCode = requireView().findViewById<TextView>(R.id.tvCountryCode)
        val ccp = requireView().findViewById<CountryCodePicker>(R.id.ccpAuth)
        // Nothing here calls onCountrySelected, so the label is set directly from the picker's
        // current selection.
        tvCountryCode.text = ccp.selectedCountryCodeWithPlus
        requireView().findViewById<EditText>(R.id.etPhoneNumber)
                .addTextChangedListener(this)
    }

    override fun onCountrySelected() {
        val tvCountryCode = requireView().findViewById<TextView>(R.id.tvCountryCode)
        val ccp = requireView().findViewById<CountryCodePicker>(R.id.ccpAuth)
        tvCountryCode.text = ccp.selectedCountryCodeWithPlus
        // Replays the current text through onTextChanged so the param picks up the new code
        // without a keystroke; the position arguments are ignored there.
        onTextChanged(requireView().findViewById<EditText>(R.id.etPhoneNumber).text, 0, 0, 0)
    }

    fun resetForm() {
        // Clearing the text fires onTextChanged with empty text, which hides the cancel icon and
        // disables auth.
        requireView().findViewById<EditText>(R.id.etPhoneNumber)
                .text = null
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is QismeAuthActivity) {
            authUiListener = context
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        var phoneNumber = s!!.toString()
        // Four or more characters count as valid; "012" disables auth while "0123" enables it.
        val isValid = phoneNumber.length >= 4

        // Drop the leading zero so it isn't sent after the country code
        if (isValid) {
            // Only valid input is trimmed, so "012" keeps its zero, while "08123" becomes "8123"
            // and with "+62" gives "+628123".
            if (isNumberWithZeroFirst(phoneNumber)) {
                phoneNumber = phoneNumber.substring(1)
            }
        }

        requireView().findViewById<ImageView>(R.id.ivCancel)
                .visibility = if (isValid) View.VISIBLE else View.GONE

        authUiListener.setAuthEnable(isValid)
        val ccp = requireView().findViewById<CountryCodePicker>(R.id.ccpAuth)
        // The param is rebuilt on every change, even when invalid, so the host always holds the
        // latest text.
        authUiListener.param = "${ccp.selectedCountryCodeWithPlus}$phoneNumber"
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun uiAuthProcessing() {
        // TYPE_NULL stops typing into the field while a request runs.
        requireView().findViewById<EditText>(R.id.etPhoneNumber).inputType = InputType.TYPE_NULL
        // Empty handlers replace the cancel and country listeners, so those actions do nothing
        // until uiAuthNormal restores them.
        requireView().findViewById<ImageView>(R.id.ivCancel).setOnClickListener { }
        requireView().findViewById<CountryCodePicker>(R.id.ccpAuth).setOnCountryChangeListener { }
        requireView().findViewById<CountryCodePicker>(R.id.ccpAuth).setCcpClickable(false)
    }

    override fun uiAuthNormal() {
        requireView().findViewById<EditText>(R.id.etPhoneNumber).inputType = InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<CountryCodePicker>(R.id.ccpAuth).setOnCountryChangeListener(this)
        requireView().findViewById<ImageView>(R.id.ivCancel).setOnClickListener { resetForm() }
        requireView().findViewById<CountryCodePicker>(R.id.ccpAuth).setCcpClickable(true)
    }
}
