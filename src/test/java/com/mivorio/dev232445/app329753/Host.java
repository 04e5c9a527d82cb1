package com.mivorio.dev232445.app329753;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Android host's part, for the start command and the tests: it resolves a launcher activity
 * through the package manager and starts it, creates and runs the services the app starts or binds
 * (bound ones through Robolectric's real bound services), starts the activities the app opens and
 * idles the loopers. It creates no app class beyond what Android would.
 */
public final class Host {

	static {
		// Set in the static initializer so it is in place before any Host is built or any service
		// is bound. With it, bindService creates real service instances, which find() then reads.
		System.setProperty("robolectric.bindRealServices", "true");
	}

	/**
	 * Holds only services delivered through startService, keyed by class name. Services that are
	 * only bound stay in Robolectric's records, where find() looks next.
	 */
	private final Map<String, Service> services = new HashMap<>();
	/**
	 * The start id most recently given to each service. stoppedBySelf() compares against it.
	 */
	private final Map<String, Integer> lastStartIds = new HashMap<>();
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	/**
	 * One counter shared by all services, so ids only rise and the first one is 1.
	 */
	private int startId;
	/**
	 * AsyncTasks queue here instead of running. They run only when idleWorkers() drains them.
	 */
	private final PausedExecutorService asyncTasks = new PausedExecutorService();

	/** The device has its external storage mounted, and plays every audio source as a track of three minutes. */
	public Host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(asyncTasks);
		// 180000 ms is the three minutes. The 0 lets preparation finish without a delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
	}

	/** The MAIN/LAUNCHER intent of the named activity, or null when the manifest has no such launcher. */
	public static Intent launcherIntent(String name) {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
			String className = info.activityInfo.name;
			// The dot is required for a short name: "Podcast7628" matches "com.x.Podcast7628" but
			// not "com.x.MyPodcast7628".
			if (className.equals(name) || className.endsWith("." + name))
				return new Intent(main).setClassName(info.activityInfo.packageName, className);
		}
		return null;
	}

	/** Starts the launcher activity of that name and runs what it starts; null when it is not a launcher entry. */
	public Activity launch(String name) {
		Intent intent = launcherIntent(name);
		return intent == null ? null : start(intent);
	}

	/** Opens a feed URL as a browser would hand it on: the app's activity that views RSS feeds; null when none does. */
	public Activity view(String url) {
		Context context = RuntimeEnvironment.getApplication();
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/rss+xml").setPackage(context.getPackageName());
		// The loop returns on its first pass, so only the first matching activity is started.
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(view, 0))
			return start(new Intent(view).setClassName(info.activityInfo.packageName, info.activityInfo.name));
		return null;
	}

	/** Starts an activity as Android would, or hands a single-top activity the new intent. */
	public Activity start(Intent intent) {
		// The intent must name a component; deliver() passes only activity intents that have one.
		String className = intent.getComponent().getClassName();
		Activity activity = null;
		boolean singleTop;
		try {
			// An activity missing from the manifest ends here as IllegalStateException.
			singleTop = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// Any live instance of the class receives the intent, not only the top one. With several,
		// the last one in the list is returned.
		for (ActivityController<? extends Activity> controller : activities)
			if (singleTop && controller.get().getClass().getName().equals(className) && !controller.get().isFinishing()) {
				controller.newIntent(intent);
				activity = controller.get();
			}
		if (activity == null) {
			try {
				// setup() takes the activity through create, start, post-create and resume, and
				// makes it visible.
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup();
				activities.add(controller);
				activity = controller.get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		// Handles what the new activity started before handing it back.
		run();
		return activity;
	}

	/** Lets the app's pending work run: started services and activities, stopped services, the loopers. */
	public void run() {
		// Worker threads can post back to the main thread or start services, so delivery repeats
		// until a worker pass finds nothing.
		do
			deliver();
		while (idleWorkers());
	}

	/**
	 * Runs the main thread's part only: the main looper, and the services and activities the app
	 * starts or stops, until none is left; work on other threads goes on by itself.
	 */
	public void deliver() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The cap of 200 rounds stops an app that keeps starting things from looping forever. What
		// is still queued after that stays queued.
		for (int round = 0; round < 200; round++) {
			// Idle first, so messages posted before a startService call are handled ahead of the
			// start.
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = app.getNextStartedService();
			if (started != null)
				deliver(started);
			Intent stopped = app.getNextStoppedService();
			if (stopped != null)
				destroy(component(stopped));
			// Iterates over a copy because destroy() removes entries from the map.
			for (String name : new ArrayList<>(services.keySet()))
				if (stoppedBySelf(name))
					destroy(name);
			Intent activity = app.getNextStartedActivity();
			// An activity intent with no component, such as a browser view, is taken off the queue
			// and dropped.
			if (activity != null && activity.getComponent() != null)
				start(activity);
			// A round that took nothing off the queues ends delivery; self-stops alone do not keep
			// it going.
			if (started == null && stopped == null && activity == null)
				return;
		}
	}

	/** The activity started last that is not finishing. */
	public Activity current() {
		for (int i = activities.size() - 1; i >= 0; i--)
			if (!activities.get(i).get().isFinishing())
				return activities.get(i).get();
		return null;
	}

	/** Lets the clock run on, then the work that became due. */
	public void advance(Duration duration) {
		// idleFor moves the main looper's clock and runs the messages that came due. run() then
		// handles what they started.
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		run();
	}

	/** The running instance of a service the app started or bound, or null. */
	public <T extends Service> T service(Class<T> type) {
		Service service = find(type.getName());
		// Null both when nothing is running and when the service found is of another type.
		return type.isInstance(service) ? type.cast(service) : null;
	}

	/** Waits for the work queued on the app's other threads; true when some was done. */
	private boolean idleWorkers() {
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper != Looper.getMainLooper())
				try {
					// A looper that has quit throws here and is skipped.
					shadowOf(looper).idle();
				} catch (IllegalStateException e) {
					// a looper that has quit
				}
		boolean tasks = asyncTasks.runAll() > 0;
		// True means another delivery round is needed: tasks ran, the main looper has messages, or
		// a service start is queued.
		return tasks || !shadowOf(Looper.getMainLooper()).isIdle() || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
	}

	/**
	 * An implicit intent is resolved through the manifest. Null means nothing matches, and
	 * deliver() then drops the intent.
	 */
	private static String component(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
			return info == null ? null : info.serviceInfo.name;
		}
		return component.getClassName();
	}

	private void deliver(Intent intent) {
		String name = component(intent);
		if (name == null)
			return;
		Service service = find(name);
		if (service == null) {
			try {
				// Only onCreate runs here. onStartCommand is called below by hand so that the
				// host's start id is used.
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name, service);
		}
		// Example: the first start gives id 1; a second start of any service gives id 2.
		lastStartIds.put(name, ++startId);
		service.onStartCommand(intent, 0, startId);
	}

	/** As Android does, a service that stopped itself with an older start id goes on. */
	private boolean stoppedBySelf(String name) {
		ShadowService service = shadowOf(services.get(name));
		// stopSelf() without an id records 0 and always stops. stopSelf(id) stops only for the
		// latest id: a service started with ids 3 and 5 keeps running after stopSelf(3).
		return service.isStoppedBySelf() && (service.getStopSelfId() == 0 || service.getStopSelfId() == lastStartIds.get(name));
	}

	private void destroy(String name) {
		// Removed before onDestroy, so a second stop for the same name finds nothing and onDestroy
		// runs once.
		Service service = services.remove(name);
		if (service != null)
			service.onDestroy();
	}

	/** A service the host started, else one Robolectric created for a binding. */
	private Service find(String name) {
		if (services.containsKey(name))
			return services.get(name);
		try {
			Object instrumentation = shadowOf(ShadowInstrumentation.getInstrumentation());
			// Reads Robolectric's own fields by name. If a field is absent, field() throws, which
			// ends as IllegalStateException.
			Object records = field(field(instrumentation, "realBoundServices"), "records");
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) records).entrySet())
				if (((ComponentName) entry.getKey()).getClassName().equals(name))
					return (Service) field(entry.getValue(), "service");
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}

	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField sees only a class's own fields, so the search walks up through the
		// superclasses.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass())
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		throw new NoSuchFieldException(name);
	}

	/** What the screen shows: its title, each visible text and each list row, then a showing dialog's. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder("title: ").append(activity.getTitle()).append('\n');
		walk(activity.getWindow().getDecorView(), out, "");
		// Only the latest dialog is read, and only while it is showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			walk(dialog.getWindow().getDecorView(), out.append("dialog:\n"), "  ");
		return out.toString();
	}

	private static void walk(View view, StringBuilder out, String indent) {
		// INVISIBLE and GONE views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Rows come from the adapter, not from the child views, so rows scrolled off screen are
		// listed too.
		if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
			Adapter adapter = ((AbsListView) view).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				StringBuilder row = new StringBuilder();
				// A null convertView builds a fresh row each time.
				walk(adapter.getView(i, null, (ViewGroup) view), row, "");
				// A row's texts are joined by '|': "Introduction" and "Playing" give "row 1:
				// Introduction|Playing".
				out.append(indent).append("row ").append(i + 1).append(": ").append(row.toString().replace("text: ", "").trim().replace('\n', '|')).append('\n');
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(indent).append("text: ").append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				walk(((ViewGroup) view).getChildAt(i), out, indent);
		}
	}
}
