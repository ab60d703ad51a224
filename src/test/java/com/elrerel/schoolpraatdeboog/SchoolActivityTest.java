/*
 * Checks SchoolActivity's navigation menu and pager against the stub data with ouder-token, with
 * docent-token and with no token. It covers the school header row, which row is highlighted after
 * chat is opened, which rows carry a lock, the unread badge and the four page titles. It also
 * checks that Start, the chat page's first child screen, gets the same menuid as its page. Rows
 * are built fresh from the adapter each time, so every check sees the current state.
 */
package com.elrerel.schoolpraatdeboog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.schoolpraatdeboog.fragments.actieveSchool.MainLoadFragment;
import com.elrerel.schoolpraatdeboog.fragments.actieveSchool.chat.Start;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SchoolActivityTest extends AppTest
{
	private View rij(int positie)
	{
		// Builds a new row view on each call instead of using the one on screen, so it reflects
		// the adapter at that moment.
		return navigatieAdapter().getView(positie, null, navigatieListView());
	}

	private Object slotje(int positie)
	{
		// Returns null when the row has no lock image.
		return ((ImageView) rij(positie).findViewById(R.id.navigatieSlotje)).getDrawable();
	}

	@Test
	public void navigatieMenuAlsOuder()
	{
		startApp("ouder-token");
		// Waits for the badge first, so the account data is in before any row is read.
		wachtTot(() -> ((TextView) rij(3).findViewById(R.id.navigatieBadge)).getVisibility() == View.VISIBLE);

		assertEquals("Basisschool De Boog", ((TextView) rij(0).findViewById(R.id.navigatieNaam)).getText().toString());
		// Row 0 shows the school's name and can't be picked; row 1 can.
		assertFalse(navigatieAdapter().isEnabled(0));
		assertTrue(navigatieAdapter().isEnabled(1));

		openChatPagina();
		View gekozen = rij(3);
		// The chosen row gets its own background and text colour, while row 1 keeps the other
		// background.
		assertEquals(Color.rgb(255, 255, 255), ((ColorDrawable) gekozen.findViewById(R.id.navigatieAchtergrond).getBackground()).getColor());
		assertEquals(Color.rgb(57, 57, 57), ((TextView) gekozen.findViewById(R.id.navigatieNaam)).getCurrentTextColor());
		assertEquals(Color.rgb(0, 102, 153), ((ColorDrawable) rij(1).findViewById(R.id.navigatieAchtergrond).getBackground()).getColor());

		// Ouders and Ja are open to a parent, Docenten is not.
		assertNull(slotje(2));
		assertNull(slotje(3));
		assertNotNull(slotje(4));
		// Unread messages of the parent in stubs/data.json: 2 + 0 + 1.
		assertEquals("3", ((TextView) gekozen.findViewById(R.id.navigatieBadge)).getText().toString());
	}

	@Test
	public void navigatieMenuSlotjesAlsDocentEnNietIngelogd()
	{
		startApp("docent-token");
		assertNotNull(slotje(2));
		assertNull(slotje(4));
		stopApp();

		// Without a token, row 3 is locked and its badge is hidden.
		startApp(null);
		assertNotNull(slotje(3));
		assertEquals(View.GONE, rij(3).findViewById(R.id.navigatieBadge).getVisibility());
	}

	@Test
	public void eenPaginaPerMenuEnChatStartOpDeChatPagina()
	{
		startApp(null);
		List<Fragment> gemaakt = new ArrayList<>();
		// Registered after startApp and recursively, so it records the child fragments created
		// from now on, including ones replaced before the test can look at them.
		activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks()
		{
			@Override
			public void onFragmentActivityCreated(FragmentManager fragmentManager, Fragment fragment, Bundle savedInstanceState)
			{
				gemaakt.add(fragment);
			}
		}, true);

		assertEquals(4, viewPager().getAdapter().getCount());
		String[] titels = {"Nieuws", "Agenda", "Chat", "Rooster"};
		for (int i = 0; i < titels.length; i++)
		{
			assertEquals(titels[i], viewPager().getAdapter().getPageTitle(i));
		}

		Fragment chatPagina = openChatPagina();
		wachtTot(() -> chatScherm(chatPagina) != null);
		assertTrue(chatPagina instanceof MainLoadFragment);
		// The chat page and the Start screen inside it must carry the same menuid.
		assertEquals(13, chatPagina.getArguments().getInt("menuid"));

		Fragment start = null;
		// Start may already be gone from the container, so it is taken from the recorded list, and
		// the last one recorded wins.
		for (Fragment fragment : gemaakt)
		{
			if (fragment instanceof Start)
			{
				start = fragment;
			}
		}
		assertNotNull(start);
		assertEquals(chatPagina, start.getParentFragment());
		assertEquals(13, start.getArguments().getInt("menuid"));
	}
}
