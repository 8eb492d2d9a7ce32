/*
 * Shows every ISO country as an English name in a sorted ListView and returns the tapped name to
 * the caller before closing.
 */
package com.valtara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.surgeonslogbook.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Lists the countries by name; the one tapped goes back to the caller in the extra
 * "countryName" with RESULT_OK.
 */
public class CountryListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<String> countries = new ArrayList<String>();
		for (String code : Locale.getISOCountries()) {
			// A locale with an empty language and only the country code yields the country's name,
			// here always in English.
			countries.add(new Locale("", code).getDisplayCountry(Locale.ENGLISH));
		}
		Collections.sort(countries);
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_1, countries));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same sorted list the adapter shows, so the returned
				// name matches the tapped row.
				setResult(RESULT_OK, new Intent().putExtra("countryName", countries.get(position)));
				finish();
			}
		});
		setContentView(listView);
	}
}
