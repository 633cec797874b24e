// Stand-in for the CountryCodePicker view (com.hbb20:ccp 2.x, not served here): shows the chosen
// country's calling code (from libphonenumber) and lets a tap pick another from a list.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends TextView {

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    private final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    private String regionCode;
    private boolean ccpClickable = true;
    private OnCountryChangeListener onCountryChangeListener;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    /**
     * Starts on the device locale's country, or the first country by name when the locale has
     * none.
     */
    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String region = Locale.getDefault().getCountry();
        List<String> regions = sortedRegions();
        select(regions.contains(region) ? region : regions.get(0));
        setOnClickListener(v -> {
            if (ccpClickable) {
                showPicker();
            }
        });
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + phoneNumberUtil.getCountryCodeForRegion(regionCode);
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        onCountryChangeListener = listener;
    }

    /**
     * While false, a tap does not open the list.
     */
    public void setCcpClickable(boolean clickable) {
        ccpClickable = clickable;
    }

    private void select(String region) {
        regionCode = region;
        setText(region + " " + getSelectedCountryCodeWithPlus());
    }

    private void showPicker() {
        final List<String> regions = sortedRegions();
        String[] names = new String[regions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayName(regions.get(i)) + " (+"
                    + phoneNumberUtil.getCountryCodeForRegion(regions.get(i)) + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(names, (dialog, which) -> {
                    select(regions.get(which));
                    if (onCountryChangeListener != null) {
                        onCountryChangeListener.onCountrySelected();
                    }
                })
                .show();
    }

    private List<String> sortedRegions() {
        List<String> regions = new ArrayList<>(phoneNumberUtil.getSupportedRegions());
        Collections.sort(regions, (a, b) -> displayName(a).compareToIgnoreCase(displayName(b)));
        return regions;
    }

    private static String displayName(String region) {
        return new Locale("", region).getDisplayCountry();
    }
}
