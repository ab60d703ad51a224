/*
 * End-to-end checks of the chat page against the stub data. They cover which screen Start picks
 * for each stored token, logout after the token is swapped, the overview rows, opening
 * conversations by click and by push, Back, and the header options. The helpers build on the base
 * class's waiting: each action ends in chatSchermNa, so the next step sees the new resumed screen.
 * Every overview is read through lijst, which also waits for its rows to load.
 */
package com.elrerel.schoolpraatdeboog;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrerel.schoolpraatdeboog.fragments.actieveSchool.account.Inloggen;
import com.elrerel.schoolpraatdeboog.fragments.actieveSchool.chat.AanmakenGroepKeuze;
import com.elrerel.schoolpraatdeboog.fragments.actieveSchool.chat.AccountAanvullenOfBijwerken;
import com.elrerel.schoolpraatdeboog.fragments.actieveSchool.chat.GroepenBeheren;
import com.elrerel.schoolpraatdeboog.fragments.actieveSchool.chat.OverzichtBerichten;
import com.elrerel.schoolpraatdeboog.fragments.actieveSchool.chat.OverzichtGesprekken;
import com.elrerel.schoolpraatdeboog.fragments.actieveSchool.chat.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest
{
	/**
	 * Waits until Start has handed over to the screen it chose and returns that screen.
	 */
	private Fragment chatSchermAls(String token)
	{
		startApp(token);
		return chatSchermNa(openChatPagina(), Start.class);
	}

	@Test
	public void startKiestHetSchermBijHetAccount()
	{
		// stopApp between runs gives every start a fresh activity; the last run is closed by the
		// @After method.
		assertEquals(OverzichtGesprekken.class, chatSchermAls("ouder-token").getClass());
		stopApp();
		assertEquals(GroepenBeheren.class, chatSchermAls("nieuwe-ouder-token").getClass());
		stopApp();
		assertEquals(AccountAanvullenOfBijwerken.class, chatSchermAls("docent-token").getClass());
		stopApp();
		// A null token removes the stored login, so Start ends on Inloggen.
		assertEquals(Inloggen.class, chatSchermAls(null).getClass());
	}

	@Test
	public void onbekendTokenLogtUitNaarInloggen()
	{
		startApp("ouder-token");
		// The badge shows only after data has loaded with the first token, so the swap below
		// happens to a running app that is logged in.
		wachtTot(() -> navigatieAdapter().getView(3, null, navigatieListView()).findViewById(R.id.navigatieBadge).getVisibility() == View.VISIBLE);
		// Only the stored token changes; the activity keeps running.
		zetToken("verlopen-token");

		assertEquals(Inloggen.class, chatSchermNa(openChatPagina(), Start.class).getClass());
		// Checks that the stored token itself was removed, not only that the login screen shows.
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("oauth", 0).getString("access_token", null));
	}

	private ListView lijst(Fragment overzicht)
	{
		ListView listView = overzicht.getView().findViewById(R.id.fragmentChatGesprekkenOverzichtListView);
		// Three rows is this account's overview in the stub data; waiting for them also means the
		// overview has finished loading.
		wachtTot(() -> listView.getAdapter().getCount() == 3);
		return listView;
	}

	private TextView tekst(View rij, int id)
	{
		return rij.findViewById(id);
	}

	private Fragment klik(Fragment overzicht, int positie)
	{
		ListView listView = lijst(overzicht);
		listView.performItemClick(null, positie, positie);
		// The overview's parent is the chat page, whose container holds the next screen.
		return chatSchermNa(overzicht.getParentFragment(), OverzichtGesprekken.class);
	}

	private Fragment terug(Fragment chatPagina)
	{
		activity.onBackPressed();
		// Reads the current class before Back so it can wait for any different screen; Back yields
		// a new overview instance, so callers must use the returned fragment.
		return chatSchermNa(chatPagina, chatScherm(chatPagina).getClass());
	}

	private void push(String bericht, String data)
	{
		// Uses the action and extras that SchoolPraatFragmentOAuth listens for; a null data extra
		// reaches handlePushMessage as a null JSON object.
		Intent intent = new Intent("PUSH_NOTIFICATION_RECEIVED").putExtra("bericht", bericht).putExtra("data", data);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}

	@Test
	public void overzichtVanDeGesprekken()
	{
		Fragment overzicht = chatSchermAls("ouder-token");
		Fragment chatPagina = overzicht.getParentFragment();
		ListView listView = lijst(overzicht);

		// Newest first: 23, 21, 22.
		View rij = listView.getAdapter().getView(0, null, listView);
		assertEquals("1", tekst(rij, R.id.listViewChatGesprekItemTextViewBadge).getText().toString());
		assertEquals("Groep 5B (Groep 5)", tekst(rij, R.id.listViewChatGesprekItemTextViewGroepNaam).getText().toString());
		Spanned bericht = (Spanned) tekst(rij, R.id.listViewChatGesprekItemTextViewBericht).getText();
		assertEquals("Juf Eva: Woensdag na de pauze", bericht.toString());
		// The first ForegroundColorSpan must cover exactly the sender and its colon.
		ForegroundColorSpan afzender = bericht.getSpans(0, bericht.length(), ForegroundColorSpan.class)[0];
		assertEquals("Juf Eva:", bericht.subSequence(bericht.getSpanStart(afzender), bericht.getSpanEnd(afzender)).toString());
		assertEquals("Ouders", tekst(rij, R.id.listViewChatGesprekItemTextViewSubSelectie).getText().toString());
		assertEquals("01-12-2026", tekst(rij, R.id.listViewChatGesprekItemTextViewTijdstip).getText().toString());
		// The timestamp colour of row 0 differs from that of row 2, which is checked below.
		assertEquals(activity.getResources().getColor(R.color.appRood, null), tekst(rij, R.id.listViewChatGesprekItemTextViewTijdstip).getCurrentTextColor());

		rij = listView.getAdapter().getView(2, null, listView);
		assertEquals("Ouderraad", tekst(rij, R.id.listViewChatGesprekItemTextViewGroepNaam).getText().toString());
		// A row with no unread count and no subject hides those views with GONE instead of leaving
		// them empty.
		assertEquals(View.GONE, rij.findViewById(R.id.listViewChatGesprekItemTextViewBadge).getVisibility());
		assertEquals(View.GONE, rij.findViewById(R.id.listViewChatGesprekItemTextViewOnderwerp).getVisibility());
		assertEquals(activity.getResources().getColor(R.color.appGrijsLichtTekst, null), tekst(rij, R.id.listViewChatGesprekItemTextViewTijdstip).getCurrentTextColor());

		// A click opens the conversation; after Back the new overview works again.
		assertEquals(23, klik(overzicht, 0).getArguments().getInt("chat_gesprek_id"));
		overzicht = terug(chatPagina);
		assertEquals(21, klik(overzicht, 1).getArguments().getInt("chat_gesprek_id"));
		overzicht = terug(chatPagina);

		// A push with an id opens that conversation, one without shows its text.
		lijst(overzicht);
		push("Nieuw bericht", "{\"id\": 22}");
		Fragment gesprek = chatSchermNa(chatPagina, OverzichtGesprekken.class);
		assertEquals(OverzichtBerichten.class, gesprek.getClass());
		assertEquals(22, gesprek.getArguments().getInt("chat_gesprek_id"));
		overzicht = terug(chatPagina);
		lijst(overzicht);
		push("Morgen vrij", null);
		// The alert can appear after the broadcast returns, so the test waits for it.
		wachtTot(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Morgen vrij", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The header's right button opens the options.
		assertEquals(GroepenBeheren.class, kiesOptie(chatPagina, "groepen_beheren").getClass());
		// The overview that comes back is not needed, because kiesOptie only needs the chat page.
		terug(chatPagina);
		assertEquals(AanmakenGroepKeuze.class, kiesOptie(chatPagina, "nieuw_gesprek").getClass());
	}

	private Fragment kiesOptie(Fragment chatPagina, String tag)
	{
		// Must be called while the overview is shown, because the wait below looks for a change
		// away from OverzichtGesprekken; the option views inside the dialog are found by their
		// tag.
		activity.findViewById(R.id.headerRechts).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).getView().findViewWithTag(tag).performClick();
		return chatSchermNa(chatPagina, OverzichtGesprekken.class);
	}
}
