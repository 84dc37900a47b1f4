package com.brarivo.unityplugins;

import java.util.Locale;

public class LocaleHelper {
	
	private static String getCurrentLanguage()
	{
		String mCurrentLanguage = "";

		// Returns the default locale's language code, such as "en"; never null.
		mCurrentLanguage = Locale.getDefault().getLanguage();

		return mCurrentLanguage;
	}
	
	private static String getCurrentCountry()
	{
		String mCurrentCountry = "";

		mCurrentCountry = Locale.getDefault().getCountry();

		return mCurrentCountry;
	}
}
