/*
 * Registers itself with SchoolPraatModel, wires the drawer, the ViewPager and the header buttons,
 * and asks the server for the school. When the user is logged in, the school and accounts calls
 * are grouped into one request by raising CallCollector's threshold to 2; otherwise only the
 * school is fetched, at once. A GET_SCHOOL answer fills the drawer and pager through toonSchool,
 * which for logged-in users also fetches the chat conversations. Conversation answers refresh the
 * drawer. onDestroy unregisters the shared listener from the long-lived handlers.
 */
package com.elrerel.schoolpraatdeboog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.defaultClasses.BaseFragment;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.defaultClasses.Factory;
import com.elrerel.image.ImageManager;
import com.elrerel.listeners.HandlerListener;
import com.elrerel.schoolpraatdeboog.adapters.CollectionPagerAdapter;
import com.elrerel.schoolpraatdeboog.adapters.NavigatieAdapter;
import com.elrerel.schoolpraatdeboog.dataClasses.Menu;
import com.elrerel.schoolpraatdeboog.dataClasses.School;
import com.elrerel.schoolpraatdeboog.handlers.ChatGesprekHandler;
import com.elrerel.schoolpraatdeboog.mainClasses.SchoolPraatFragmentOAuth;
import com.elrerel.schoolpraatdeboog.mainClasses.SchoolPraatModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The start: loads the school from the server, with its menus in the navigation drawer and one
 * page per menu in the ViewPager.
 */
public class SchoolActivity extends FragmentActivity
{
	private DrawerLayout drawerLayout;
	private ListView navigatieListView;
	private ViewPager viewPager;
	private ImageView headerRechts;
	private NavigatieAdapter navigatieAdapter;
	private CollectionPagerAdapter collectionPagerAdapter;
	private ChatGesprekHandler chatGesprekHandler;
	/**
	 * When false, the header's left button acts as back instead of toggling the drawer.
	 */
	private boolean normaleNavigatieActie = true;
	private SchoolPraatFragmentOAuth optieFragment;

	private HandlerListener handlerListener = new HandlerListener()
	{
		@Override
		public void onActionCompleted(String type, String failureReason, boolean success, Object object)
		{
			// A failure of either startup call shows the server's reason; a successful accounts
			// answer needs nothing here because the handler has already stored it.
			if (type.equals("GET_SCHOOL") || type.equals("GET_SCHOLEN_ACCOUNTS"))
			{
				if (!success)
				{
					SchoolPraatModel.makeAlertViewWithOnlyAnOKButtonForServerNotification(failureReason);
				}
				else if (type.equals("GET_SCHOOL"))
				{
					toonSchool();
				}
			}
			else if (type.equals("GET_CHAT_GESPREKKEN") && navigatieAdapter != null)
			{
				// Before toonSchool runs the adapter is null, and the answer is ignored here.
				navigatieAdapter.notifyDataSetChangedThreadSafe();
			}
		}

		@Override
		public void noInternetConnection(String type)
		{
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set first, because Factory, the handlers and the adapters reach the activity through
		// SchoolPraatModel.
		SchoolPraatModel.setActivity(this);
		setContentView(R.layout.activity_school);

		drawerLayout = findViewById(R.id.drawerLayout);
		navigatieListView = findViewById(R.id.navigatieListView);
		viewPager = findViewById(R.id.viewPager);
		headerRechts = findViewById(R.id.headerRechts);

		collectionPagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(collectionPagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Drawer row 0 is the school-name header, so page p is drawer row p + 1; for
				// example, page 0 is row 1.
				navigatieAdapter.setGekozenMenuPositie(position + 1);

				// updateFragmentData refreshes the nested screens of the fragment the pager
				// adapter gives for this position.
				Fragment fragment = collectionPagerAdapter.getItem(position);
				if (fragment instanceof BaseFragment)
				{
					((BaseFragment) fragment).updateFragmentData();
				}
			}
		});
		navigatieListView.setOnItemClickListener((parent, view, position, id) ->
		{
			navigatieAdapter.setGekozenMenuPositie(position);
			// The reverse of the page mapping: drawer row r shows page r - 1.
			viewPager.setCurrentItem(position - 1);
			drawerLayout.closeDrawers();
		});

		findViewById(R.id.headerLinks).setOnClickListener(v ->
		{
			if (!normaleNavigatieActie)
			{
				onBackPressed();
			}
			else if (drawerLayout.isDrawerOpen(navigatieListView))
			{
				drawerLayout.closeDrawer(navigatieListView);
			}
			else
			{
				drawerLayout.openDrawer(navigatieListView);
			}
		});
		headerRechts.setOnClickListener(v ->
		{
			if (optieFragment != null)
			{
				optieFragment.rechtsBovenClick();
			}
		});

		// Registered before any call goes out, so no answer is missed; one listener serves all
		// handlers and tells answers apart by type.
		Factory.getSchoolHandlerInstance().setHandlerListener(handlerListener);
		Factory.getScholenAccountsHandler().setHandlerListener(handlerListener);

		if (Factory.getoAuthHandler().isLoggedIn())
		{
			// Both calls are queued with false; the second reaches the threshold, so they go in
			// one request, and execute then resets the threshold to 1.
			CallCollector.setExecuteImmediatlyAfterNumberOfActions(2);
			Factory.getSchoolHandlerInstance().getDataFromTheServer(false);
			Factory.getScholenAccountsHandler().getDataFromTheServer(false);
		}
		else
		{
			Factory.getSchoolHandlerInstance().getDataFromTheServer(true);
		}
	}

	private void toonSchool()
	{
		School school = Factory.getSchoolHandlerInstance().getActieveSchool();

		List<BaseObject> rijen = new ArrayList<>();
		// A Menu built from only a "naam" becomes row 0, the header with the school's name; its
		// veldid reads as 0.
		rijen.add(new Menu(new JSONObject(Collections.singletonMap("naam", school.getNaam()))));
		rijen.addAll(school.getMenus());

		navigatieAdapter = new NavigatieAdapter();
		navigatieAdapter.setObjects(rijen);
		navigatieListView.setAdapter(navigatieAdapter);

		// The pager gets a copy of the menu list, so it does not share the school's own list.
		collectionPagerAdapter.setMenus(new ArrayList<>(school.getMenus()));
		collectionPagerAdapter.notifyDataSetChanged();

		if (Factory.getoAuthHandler().isLoggedIn())
		{
			chatGesprekHandler = Factory.getChatGesprekHandler(school.getID());
			chatGesprekHandler.setHandlerListener(handlerListener);
			// Sent at once; its answer arrives as GET_CHAT_GESPREKKEN and refreshes the drawer.
			chatGesprekHandler.getDataFromTheServer(true);
		}
	}

	public void setNormaleNavigatieActie(boolean normaal)
	{
		normaleNavigatieActie = normaal;
	}

	/**
	 * Not normal: the header's right button shows and calls the fragment's rechtsBovenClick.
	 */
	public void setNormaleOptieActie(boolean normaal, SchoolPraatFragmentOAuth fragment)
	{
		optieFragment = normaal ? null : fragment;
		// GONE in normal mode, so the right button neither shows nor takes clicks.
		headerRechts.setVisibility(normaal ? View.GONE : View.VISIBLE);
	}

	public void setChatOptie(int drawableId)
	{
		headerRechts.setImageDrawable(ImageManager.fetchDrawableResource(drawableId));
	}

	public void openChatGesprekkenOpties(View.OnClickListener clickListener)
	{
		View view = getLayoutInflater().inflate(R.layout.dialog_chat_opties, null);
		AlertDialog dialog = new AlertDialog.Builder(this).setView(view).show();
		// Each option first runs the caller's listener with the tapped view, so the caller tells
		// the options apart by that view, then closes the dialog.
		View.OnClickListener optieClick = v ->
		{
			clickListener.onClick(v);
			dialog.dismiss();
		};

		view.findViewWithTag("groepen_beheren").setOnClickListener(optieClick);
		view.findViewWithTag("nieuw_gesprek").setOnClickListener(optieClick);
	}

	@Override
	public void onBackPressed()
	{
		// Default back handling runs only when BaseFragment has no remembered screen left.
		if (!BaseFragment.terug())
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy()
	{
		// The handlers are app-wide singletons; the anonymous listener holds a reference to this
		// activity, so it is removed before the activity goes away.
		Factory.getSchoolHandlerInstance().removeHandlerListener(handlerListener);
		Factory.getScholenAccountsHandler().removeHandlerListener(handlerListener);
		if (chatGesprekHandler != null)
		{
			chatGesprekHandler.removeHandlerListener(handlerListener);
		}

		super.onDestroy();

		// The adapters drop their lists and unbind after super.onDestroy.
		if (navigatieAdapter != null)
		{
			navigatieAdapter.viewHasBeenDestroyed();
		}
		collectionPagerAdapter.viewHasBeenDestroyed();
	}
}
