/*
 * Builds a row for each ISO country with its Chinese and English names and shows the names in the
 * UI language. A tap returns the chosen Country and closes the screen, and back closes it with no
 * result.
 */
package com.dratelor.welcome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Country;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Lets the user pick a country; answers result code 1001 with the Country extra. */
public class JVAreaActivity extends BaseActivity {

	private final List<Country> mCountries = new ArrayList<Country>();

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_area);
		getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.usercenter_set_area, this);
		// Only a language code ending in "zh" gets the Chinese names; every other language gets
		// the English ones.
		boolean zh = getResources().getConfiguration().locale.getLanguage().endsWith("zh");
		List<String> names = new ArrayList<String>();
		for (String code : Locale.getISOCountries()) {
			Locale locale = new Locale("", code);
			Country country = new Country(locale.getDisplayCountry(Locale.CHINESE),
					locale.getDisplayCountry(Locale.ENGLISH));
			// mCountries and names are filled in the same order, so a list position indexes
			// straight into mCountries.
			mCountries.add(country);
			names.add(zh ? country.getNameZH() : country.getNameEN());
		}
		ListView list = (ListView) findViewById(R.id.area_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 1001 is a custom result code, not RESULT_OK, so the caller has to check for that
				// value.
				setResult(1001, new Intent().putExtra("Country", mCountries.get(position)));
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}
}
