/*
 * Lookups over the string array R.array.codes, where each entry is split on commas. Part 0 is the
 * dial code, shown with a leading '+'. Part 1 is the region code, which is compared with callers'
 * codes and passed to Locale. Each method re-reads the array from resources, and the indexes
 * returned by findPosition match those accepted by getCountryCode.
 */
package com.peldavik.qisme.appmaster.util;

import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.CountryCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryCodeUtil {
    /**
     * Returns the index of the first matching region. An unknown code also returns 0, the same as
     * a match on the first entry.
     */
    public static int findPosition(String countryCode){
        String[] countries =  QismeMasterApp.getInstance().getResources().getStringArray(R.array.codes);
        for (int i = 0; i< countries.length; i++){
            if(countries[i].split(",")[1].equals(countryCode)){
                return i;
            }
        }
        return 0;
    }

    public static String findPrefixPhoneNumber(String countryCode){
        String[] countries =  QismeMasterApp.getInstance().getResources().getStringArray(R.array.codes);
        for (int i = 0; i< countries.length; i++) {
            String[] data =  countries[i].split(",");
            if(data[1].equals(countryCode)){
                return "+"+data[0];
            }
        }
        // An unknown region falls back to the first entry's dial code.
        return "+"+countries[0].split(",")[0];
    }

    public static String[] getAll(){
        String[] countries =  QismeMasterApp.getInstance().getResources().getStringArray(R.array.codes);
        List<String> countryList = new ArrayList<>();
        for (String country : countries) {
            String[] data = country.split(",");
            // The country name comes from the device's default locale. For example, an entry
            // "62,ID" shows as "Indonesia, +62" in English.
            countryList.add(new Locale("", data[1]).getDisplayCountry() + ", +" + data[0]);
        }
        // The sizes are equal, so the resource array itself is filled and returned.
        return countryList.toArray(countries);
    }

    public static CountryCode getCountryCode(int position){
        String[] countries =  QismeMasterApp.getInstance().getResources().getStringArray(R.array.codes);
        // position must lie within the array, or indexing throws ArrayIndexOutOfBoundsException.
        String[] data = countries[position].split(",");
        return new CountryCode(data[1],"+"+data[0]);
    }
}
