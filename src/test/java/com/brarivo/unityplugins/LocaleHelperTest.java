/*
 * Checks that LocaleHelper's private static no-argument methods return the default locale's
 * language and country codes, for the starting default and again after Locale.setDefault changes
 * it.
 */
package com.brarivo.unityplugins;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {
	// Unity's bridge calls the private methods by name, as here.
	static Object call(String name) throws Exception {
		Method m = LocaleHelper.class.getDeclaredMethod(name);
		m.setAccessible(true);
		// invoke(null) works only because the methods are static; a wrong name fails earlier with
		// NoSuchMethodException.
		return m.invoke(null);
	}

	@Test
	public void givesTheDefaultLocaleCodesAlsoAfterAChange() throws Exception {
		// The pt-BR pass fails if either method keeps a value from its first call.
		for (Locale locale : new Locale[] { Locale.getDefault(), new Locale("pt", "BR") }) {
			Locale.setDefault(locale);
			assertEquals(locale.getLanguage(), call("getCurrentLanguage"));
			assertEquals(locale.getCountry(), call("getCurrentCountry"));
		}
	}
}
