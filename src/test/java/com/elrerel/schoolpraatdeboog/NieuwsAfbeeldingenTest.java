/*
 * Checks the news image pager on its own, in a bare FragmentActivity and without the stub server.
 * Two PNG files are written to the cache directory and given to the adapter as file URIs. The test
 * expects one Afbeelding page per URI, carrying that URI and the news item's veldid as its "id"
 * argument. The current page must be resumed and show an image.
 */
package com.elrerel.schoolpraatdeboog;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.elrerel.schoolpraatdeboog.adapters.CollectionPagerNieuwsAfbeeldingenAdapter;
import com.elrerel.schoolpraatdeboog.dataClasses.Nieuws;
import com.elrerel.schoolpraatdeboog.fragments.actieveSchool.nieuws.Afbeelding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NieuwsAfbeeldingenTest
{
	private String afbeelding(FragmentActivity activity, String naam, int kleur) throws Exception
	{
		// Writes a 2×2 PNG filled with one colour and returns its file URI as text, because the
		// adapter takes its images as strings.
		File bestand = new File(activity.getCacheDir(), naam);
		try (FileOutputStream uit = new FileOutputStream(bestand))
		{
			Bitmap.createBitmap(new int[]{kleur, kleur, kleur, kleur}, 2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, uit);
		}
		return Uri.fromFile(bestand).toString();
	}

	@Test
	public void eenPaginaPerAfbeeldingVanHetNieuws() throws Exception
	{
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewPager viewPager = new ViewPager(activity);
		// A view without an id can't host fragments added by a FragmentManager, so the pager gets
		// a generated one.
		viewPager.setId(View.generateViewId());
		activity.setContentView(viewPager);

		List<String> afbeeldingen = new ArrayList<>(Arrays.asList(afbeelding(activity, "een.png", 0xFFFF0000), afbeelding(activity, "twee.png", 0xFF0000FF)));
		CollectionPagerNieuwsAfbeeldingenAdapter adapter = new CollectionPagerNieuwsAfbeeldingenAdapter(activity.getSupportFragmentManager());
		// veldid 7 is the value each page must later carry as its "id" argument.
		adapter.setNieuws(new Nieuws(new org.json.JSONObject("{\"veldid\": 7}")));
		viewPager.setAdapter(adapter);
		adapter.setAfbeeldingen(afbeeldingen);
		// Runs the queued main-looper work, such as fragment transactions, so the current page can
		// be created and resumed before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, adapter.getCount());
		for (int i = 0; i < 2; i++)
		{
			Afbeelding pagina = (Afbeelding) adapter.getItem(i);
			assertEquals(afbeeldingen.get(i), pagina.getArguments().getString("afbeelding"));
			assertEquals(7, pagina.getArguments().getInt("id"));
		}
		Afbeelding getoond = (Afbeelding) adapter.getItem(viewPager.getCurrentItem());
		assertTrue(getoond.isResumed());
		// The page's root view is an ImageView, and it must already hold a drawable.
		assertNotNull(((ImageView) getoond.getView()).getDrawable());
	}
}
