/*
 * Base for Robolectric tests that drive SchoolActivity against a local stub server.
 * startStubServer runs once per test class and reuses a server that is already listening. startApp
 * stores a token, builds the activity and waits for the navigation list to fill. wachtTot is how
 * tests wait: it runs pending main-looper work between short sleeps so that background results can
 * arrive. The chat helpers find the chat page through the ViewPager and read its current screen
 * from the page's child container.
 */
package com.elrerel.schoolpraatdeboog;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.elrerel.schoolpraatdeboog.adapters.CollectionPagerAdapter;
import com.elrerel.schoolpraatdeboog.adapters.NavigatieAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server once, and the app as a user would: SchoolActivity, logged in with a
 * token of stubs/data.json as an earlier login would have stored it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	protected ActivityController<SchoolActivity> controller;
	protected SchoolActivity activity;

	@BeforeClass
	public static void startStubServer() throws Exception
	{
		if (!stubServerLuistert())
		{
			// Output goes to target/stub.log; the shutdown hook stops the server only when the JVM
			// exits, so it stays up for later test classes.
			Process server = new ProcessBuilder("python3", "stubs/server.py", "stubs/data.json").redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			// Polls up to 100 times, 100 ms apart, giving the server about 10 seconds to accept
			// connections.
			for (int i = 0; i < 100 && !stubServerLuistert(); i++)
			{
				Thread.sleep(100);
			}
		}
	}

	private static boolean stubServerLuistert()
	{
		// A connection that opens is closed at once; any exception, such as a refused connection,
		// counts as not listening.
		try (Socket socket = new Socket("127.0.0.1", 8787))
		{
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	protected void startApp(String token)
	{
		// Stored before the activity is built so that it starts with this login; commit writes
		// synchronously, and a null token removes the key, which starts the app logged out.
		zetToken(token);
		controller = Robolectric.buildActivity(SchoolActivity.class).setup();
		activity = controller.get();
		wachtTot(() -> navigatieAdapter() != null && navigatieAdapter().getCount() > 0);
	}

	protected void zetToken(String token)
	{
		RuntimeEnvironment.getApplication().getSharedPreferences("oauth", 0).edit().putString("access_token", token).commit();
	}

	@After
	public void stopApp()
	{
		if (controller != null)
		{
			// Tests also call this themselves before a second startApp, and controller then points
			// to the newer activity.
			controller.pause().stop().destroy();
		}
	}

	protected static void wachtTot(BooleanSupplier voorwaarde)
	{
		// Gives a 10-second deadline; the first idle runs work that is already queued before the
		// condition is first checked.
		long eind = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!voorwaarde.getAsBoolean())
		{
			if (System.currentTimeMillis() > eind)
			{
				fail("timed out");
			}
			try
			{
				// The sleep gives background threads time to finish, and the next idle runs
				// whatever they posted to the main looper.
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected ListView navigatieListView()
	{
		return activity.findViewById(R.id.navigatieListView);
	}

	protected NavigatieAdapter navigatieAdapter()
	{
		return (NavigatieAdapter) navigatieListView().getAdapter();
	}

	protected ViewPager viewPager()
	{
		return activity.findViewById(R.id.viewPager);
	}

	/**
	 * Picks the chat row in the navigation and returns the chat page.
	 */
	protected Fragment openChatPagina()
	{
		// Row 3 of the navigation leads to pager page 2.
		navigatieListView().performItemClick(null, 3, 3);
		wachtTot(() -> viewPager().getCurrentItem() == 2);
		return ((CollectionPagerAdapter) viewPager().getAdapter()).getItem(2);
	}

	/**
	 * The screen in the chat page once it is no longer the given class.
	 */
	protected Fragment chatSchermNa(Fragment chatPagina, Class<?> vorige)
	{
		// Detects only a change of class, so if the next screen has the same class as vorige this
		// times out; the screen must also be resumed so that its views and receivers are in place.
		wachtTot(() -> chatScherm(chatPagina) != null && chatScherm(chatPagina).getClass() != vorige && chatScherm(chatPagina).isResumed());
		return chatScherm(chatPagina);
	}

	protected Fragment chatScherm(Fragment chatPagina)
	{
		return chatPagina.getChildFragmentManager().findFragmentById(R.id.mainLoadContainer);
	}
}
