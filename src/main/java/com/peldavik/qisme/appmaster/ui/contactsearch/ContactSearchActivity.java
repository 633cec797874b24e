/*
 * Finds one user by phone number or email and lets the user add the match as a contact. onCreate
 * sets up the toolbar and the input mode from SIGN_IN_METHOD, then attaches
 * ContactSearchPresenter. onStart fills in the country prefix from the SIM and wires the
 * keyboard's search key. Both the search icon and the keyboard go through searchContact, which
 * checks the input before calling the presenter. Results arrive through the ContactSearchMvpView
 * methods here, which switch between the match panel and the not-found panel.
 */
package com.peldavik.qisme.appmaster.ui.contactsearch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.config.SignInMethod;
import com.peldavik.qisme.appmaster.config.SpecificAppConfig;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.CountryCode;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.util.CountryCodeUtil;

/**
 * Looks up one contact by phone (SIGN_IN_METHOD PHONE_NUMBER) or email (EMAIL). It shows either
 * the match or a not-found panel, and can add the match.
 */
public class ContactSearchActivity extends AppCompatActivity implements ContactSearchMvpView {
    @BindView(R.id.layout_country_code)
    LinearLayout layoutCountryCode;
    @BindView(R.id.tv_country_code)
    TextView tvCountryCode;
    @BindView(R.id.et_contact_input)
    EditText etContactInput;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.layout_not_found)
    LinearLayout layoutNotFound;
    @BindView(R.id.layout_contact)
    LinearLayout layoutContact;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Upper-case country code of the selected country. onStart sets it from the SIM and the picker
     * dialog can change it. searchContact derives the phone prefix from it.
     */
    private String countryCodeString;
    private ContactSearchPresenter presenter;
    /**
     * Created on the first showLoading and reused afterwards.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_search);
        ButterKnife.bind(this);

        initView();
        initPresenter();

    }
    private void initView() {
        initToolbar();
        // For any other sign-in method neither case runs, and the input keeps the hint, input type
        // and country row from the layout.
        switch (SpecificAppConfig.SIGN_IN_METHOD) {
            case SignInMethod.PHONE_NUMBER:
                layoutCountryCode.setVisibility(View.VISIBLE);
                etContactInput.setHint("Phone Number");
                // The keyboard allows digits only, because the country prefix is chosen separately
                // through the picker.
                etContactInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case SignInMethod.EMAIL:
                layoutCountryCode.setVisibility(View.GONE);
                etContactInput.setHint("Email");
                etContactInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar depends on the toolbar installed just above.
        getSupportActionBar().setTitle(R.string.txt_search_contact);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in initToolbar arrives as android.R.id.home and acts like the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initPresenter() {
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(), PreferencesHelper.getInstance(), RealmHelper.getInstance());
        presenter = new ContactSearchPresenter(dataManager);
        presenter.attachView(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // This is re-read on every onStart, so a country picked in the dialog is replaced by the
        // SIM's country after the screen is left and shown again. For example, "gb" becomes "GB",
        // which then drives both the prefix label and the picker's checked row.
        countryCodeString = tm.getSimCountryIso().toUpperCase();
        tvCountryCode.setText(CountryCodeUtil.findPrefixPhoneNumber(countryCodeString));

        // The keyboard's search key takes the same path as the search icon. Returning false leaves
        // the event unconsumed, so the editor's default handling still runs.
        etContactInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchContact();
            }
            return false;
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @OnClick(R.id.tv_country_code)
    public void selectCountryCode() {
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(CountryCodeUtil.getAll(), CountryCodeUtil.findPosition(countryCodeString), (dialog, which) -> {
                    CountryCode countryCode = CountryCodeUtil.getCountryCode(which);
                    countryCodeString = countryCode.getCode();
                    tvCountryCode.setText(countryCode.getPrefixPhoneNumber());
                    dialog.dismiss();
                }).show();
    }

    @OnClick(R.id.iv_search)
    public void searchContact() {
        // The keyboard is hidden before validation, so it also closes when the input is rejected.
        closeSoftKeyboard();

        // Example: with prefix "+1" and input " 5550100 ", the trim gives "5550100" and the
        // presenter receives "+15550100".
        String phonePrefix = CountryCodeUtil.findPrefixPhoneNumber(countryCodeString);
        String contactInput = etContactInput.getText().toString().trim();

        switch (SpecificAppConfig.SIGN_IN_METHOD) {
            case SignInMethod.PHONE_NUMBER:
                // Invalid input never reaches the presenter. The error is shown on the field and
                // focus returns to it. For any other sign-in method the switch does nothing.
                if (Patterns.PHONE.matcher(contactInput).matches()) {
                    presenter.searchContactByPhone(phonePrefix + contactInput);
                } else {
                    etContactInput.setError("Please insert a valid phone number!");
                    etContactInput.requestFocus();
                }
                break;
            case SignInMethod.EMAIL:
                if (Patterns.EMAIL_ADDRESS.matcher(contactInput).matches()) {
                    presenter.searchContactByEmail(contactInput);
                } else {
                    etContactInput.setError("Please insert a valid email!");
                    etContactInput.requestFocus();
                }
                break;
        }
    }

    private void closeSoftKeyboard() {
        // Without a focused view there is no window token to pass, so hiding is skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @OnClick(R.id.btn_add)
    public void addContact() {
        presenter.addContact();
    }

    @Override
    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the current task before MainActivity starts,
        // so the back key does not return to this search screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

    }

    @Override
    public void dismissLoading() {
        // Does nothing if showLoading has never run.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showContact(User user) {
        Nirmana.getInstance()
                .get()
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .dontAnimate()
                        .centerCrop())
                .load(user.getAvatarUrl())
                .into(ivPhoto);
        tvName.setText(user.getFullname());

        // The match and not-found panels are shown one at a time, and each of these methods hides
        // the other panel.
        layoutNotFound.setVisibility(View.GONE);
        layoutContact.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContactNotFound() {
        layoutNotFound.setVisibility(View.VISIBLE);
        layoutContact.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }


}
