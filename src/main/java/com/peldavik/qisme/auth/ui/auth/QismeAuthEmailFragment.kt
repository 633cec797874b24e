/*
 * Collects an email address from text typed into etEmail, plus a domain chosen from a spinner that
 * is filled from the string-array resource named in config. Each text change or spinner selection
 * runs validParam. It checks the typed text joined with the domain, shows the clear icon, and
 * passes the enabled state and the joined address to the host activity through authUiListener. The
 * host calls uiAuthProcessing and uiAuthNormal to lock and unlock the input around a request.
 */
package com.peldavik.qisme.auth.ui.auth

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.peldavik.qisme.auth.QAuth
import com.peldavik.qisme.auth.R
import com.peldavik.qisme.auth.base.BaseAuthFragment
import com.peldavik.qisme.auth.util.isValidEmail

import kotlinx.android.synthetic.main.fragment_qisme_auth_email.*

class QismeAuthEmailFragment : BaseAuthFragment(), TextWatcher, AdapterView.OnItemSelectedListener{
    override fun setView(): Int {
       return R.layout.fragment_qisme_auth_email
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The listener is set only when the host is QismeAuthActivity; validParam depends on it.
        if (context is QismeAuthActivity){
            authUiListener = context
        }

    }

    override fun initView(view: View) {
        uiAuthNormal()
        setEmailDomainSpinner()

        etEmail.addTextChangedListener(this)
    }

    private var listOfItems:Array<String> = arrayOf()

    private fun setEmailDomainSpinner(){
        val domainList: Array<String> = activity!!.resources.getStringArray(QAuth.instance.config.customEmailSpinner)
        // An empty array leaves the spinner hidden and selectedEmailDomain empty, so the user
        // types the whole address.
        if(domainList.isNotEmpty()){
            spEmailDomain!!.visibility = View.VISIBLE
            spEmailDomain!!.onItemSelectedListener = this
            val spinnerAdapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, domainList)
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spEmailDomain!!.adapter = spinnerAdapter
        }
    }

    var selectedEmailDomain:String = ""

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("not implemented")
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Checks the current text again against the newly chosen domain.
        selectedEmailDomain = spEmailDomain.getItemAtPosition(position).toString()
        validParam(etEmail.text.toString())
    }


    private fun resetForm(){
        etEmail.setText(null)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        validParam(s.toString())
    }

    // The same joined string is both checked and sent as param, so the activity always receives
    // what was validated.
    fun validParam(input:String){
        val validEmail = isValidEmail(input + selectedEmailDomain)
        ivCancel.visibility = if(validEmail) View.VISIBLE else View.GONE
        authUiListener.setAuthEnable(validEmail)
        authUiListener.param = input + selectedEmailDomain
    }

    override fun uiAuthProcessing() {
        // TYPE_NULL blocks keyboard input, and the no-op listener stops the clear icon from wiping
        // the field mid-request.
        etEmail.inputType = InputType.TYPE_NULL
        ivCancel.setOnClickListener{}
    }

    override fun uiAuthNormal() {
        // When a spinner domain is in use, the field holds only the part before the domain, so the
        // email-address input variation is dropped.
        if(selectedEmailDomain.isEmpty())etEmail.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        else etEmail.inputType = InputType.TYPE_CLASS_TEXT
        ivCancel.setOnClickListener {resetForm()}
    }

}
