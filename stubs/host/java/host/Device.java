/*
 * Stand-in for the phone's side of Android while the app runs under Robolectric: the launcher, the
 * activity stack (start, finish, results, REORDER_TO_FRONT), the back key and the user's touches,
 * drags and typing. The start command (AppHost) and the tests drive the app through it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.selverel.uxue.util.http.HttpManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class Device {

	/** One activity on the stack, with the intent that started it and whom to answer. */
	private static class Entry {
		ActivityController<? extends Activity> controller;
		Intent intent;
		Activity caller;
		int requestCode;
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	private int toastsSeen;
	/** The last intent the app handed to another app (a call, a web page). */
	public Intent handedOn;

	/** Starts the app's launcher activity, as the home screen does. */
	public static Device launch() {
		Device device = new Device();
		device.tapLauncher();
		return device;
	}

	/**
	 * The user taps the app's icon on the home screen: a closed app starts at its launcher activity, with
	 * its stored data as it was; an open one comes to the front as it is.
	 */
	public void tapLauncher() {
		if (stack.isEmpty()) {
			Application app = RuntimeEnvironment.getApplication();
			start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
			settle();
		}
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** Runs the main thread and the app's HTTP thread until both have nothing left to do. */
	public void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 500; i++) {
			try {
				HttpManager.getInstance().getHttpService().submit(new Runnable() {
					public void run() {
					}
				}).get(30, TimeUnit.SECONDS);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			boolean busy = !main.isIdle();
			main.idle();
			busy |= followActivities();
			if (!busy) {
				return;
			}
		}
	}

	/** Lets time pass: real time for the app's timers, the main thread's clock for delayed messages. */
	public void waitSeconds(double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			sleep(100);
			settle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			settle();
		}
	}

	/**
	 * The time a person takes between two actions; meanwhile the screen's frames let a scroll (a pager's)
	 * settle, and the activity then reports the view that has focus.
	 */
	private void pause() {
		settle();
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			for (View root : windows()) {
				computeScroll(root);
			}
		}
		settle();
		if (current() != null) {
			shadowOf(current()).setCurrentFocus(current().getWindow().getDecorView().findFocus());
		}
	}

	private static void computeScroll(View v) {
		v.computeScroll();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			computeScroll(((ViewGroup) v).getChildAt(i));
		}
	}

	public View find(String idName) {
		return find(idName, 0);
	}

	/** The shown view with this id that comes n-th (0 the first), as in the n-th row of a list. */
	public View find(String idName, int n) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		List<View> found = new ArrayList<View>();
		for (View root : windows()) {
			collect(root, id, found);
		}
		if (id == 0 || n >= found.size()) {
			throw new IllegalArgumentException("no view " + idName + (n > 0 ? " " + n : "") + " on " + describe());
		}
		return found.get(n);
	}

	private static void collect(View v, int id, List<View> found) {
		if (!seen(v)) {
			return;
		}
		if (v.getId() == id) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, found);
			}
		}
	}

	public TextView text(String idName) {
		return (TextView) find(idName);
	}

	public void type(String idName, String text) {
		EditText edit = (EditText) find(idName);
		edit.requestFocus();
		// Under Robolectric, Activity.getCurrentFocus() gives only what it was told.
		shadowOf(current()).setCurrentFocus(edit);
		edit.setText(text);
		pause();
	}

	/** Presses the keyboard's action key (search, go, done) while typing in this field. */
	public void enter(String idName) {
		TextView field = text(idName);
		shadowOf(current()).setCurrentFocus(field);
		field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
		pause();
	}

	/** Taps the view with this id, or else the shown view with exactly this text. */
	public void tap(String idOrText) {
		tap(idOrText, 0);
	}

	/** Taps the shown view with this id, or else with exactly this text, that comes n-th (0 the first). */
	public void tap(String idOrText, int n) {
		View v;
		try {
			v = find(idOrText, n);
		} catch (IllegalArgumentException e) {
			v = findText(idOrText, n);
		}
		click(v);
		pause();
	}

	/** Taps row number position (as the list counts it, headers included) of a list or grid. */
	public void item(String idName, int position) {
		AdapterView<?> list = (AdapterView<?>) find(idName);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			throw new IllegalArgumentException("no row " + position + " shown in " + idName);
		}
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		pause();
	}

	/** A finger drags the view up or down by dp (positive: down), as over a picker wheel. */
	public void drag(String idName, float dp) {
		View v = find(idName);
		move(v, 0, dp * v.getResources().getDisplayMetrics().density);
	}

	/** A finger swipes the view sideways by dp (negative: to the left, as to the next page). */
	public void swipe(String idName, float dp) {
		View v = find(idName);
		move(v, dp * v.getResources().getDisplayMetrics().density, 0);
	}

	private void move(View v, float dx, float dy) {
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		pause();
	}

	/** The phone is turned: the system recreates the current activity from its saved state. */
	public void rotate() {
		stack.get(stack.size() - 1).controller.recreate();
		pause();
	}

	public void back() {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		List<View> roots = windows();
		Activity activity = current();
		if (activity != null && !roots.isEmpty() && roots.get(0) != activity.getWindow().getDecorView()) {
			roots.get(0).dispatchKeyEvent(down);
			roots.get(0).dispatchKeyEvent(up);
		} else if (activity != null) {
			activity.dispatchKeyEvent(down);
			activity.dispatchKeyEvent(up);
		}
		pause();
	}

	/** The text of a toast shown since the last call (of a toast with its own view: the view's text), or null. */
	public String newToast() {
		if (ShadowToast.shownToastCount() == toastsSeen) {
			return null;
		}
		toastsSeen = ShadowToast.shownToastCount();
		View view = ShadowToast.getLatestToast().getView();
		return view == null ? ShadowToast.getTextOfLatestToast() : firstText(view);
	}

	private static String firstText(View v) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			return ((TextView) v).getText().toString();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String text = firstText(((ViewGroup) v).getChildAt(i));
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	/** The current screen as a person reads it: activity, open dialogs or popups, texts by id name. */
	public String describe() {
		StringBuilder sb = new StringBuilder();
		Activity activity = current();
		sb.append("== ").append(activity == null ? "(app closed)" : activity.getClass().getSimpleName()).append('\n');
		for (View root : windows()) {
			if (activity != null && root != activity.getWindow().getDecorView()) {
				sb.append("  [dialog or popup]\n");
			}
			dump(root, sb, "  ");
		}
		return sb.toString();
	}

	/**
	 * Shown, and not laid out wholly beyond its parent's edge (as a pull-to-refresh header is, or a
	 * pager's other pages).
	 */
	private static boolean seen(View v) {
		View parent = v.getParent() instanceof View ? (View) v.getParent() : null;
		return v.isShown() && (parent == null || v.getHeight() == 0 || parent.getHeight() == 0
				|| v.getBottom() > 0 && v.getTop() < parent.getHeight())
				&& (parent == null || v.getWidth() == 0 || parent.getWidth() == 0
				|| v.getRight() > parent.getScrollX() && v.getLeft() < parent.getScrollX() + parent.getWidth());
	}

	private void dump(View v, StringBuilder sb, String indent) {
		if (!seen(v)) {
			return;
		}
		String name = v.getId() > 0 && v.getId() != View.NO_ID ? entryName(v.getId()) : null;
		if (v instanceof AdapterView && name != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getChildCount(); i++) {
				StringBuilder row = new StringBuilder();
				collect(list.getChildAt(i), row);
				sb.append(indent).append(name).append('[').append(list.getFirstVisiblePosition() + i).append("]:").append(row).append('\n');
			}
			return;
		}
		if (v instanceof TextView) {
			String text = ((TextView) v).getText().toString();
			String hint = ((TextView) v).getHint() == null ? "" : ((TextView) v).getHint().toString();
			String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") : "";
			if (text.length() > 0 || name != null) {
				sb.append(indent).append(name == null ? "" : name + ": ").append(state).append(text.replace('\n', ' '));
				if (text.length() == 0 && hint.length() > 0) {
					sb.append("(").append(hint).append(")");
				}
				sb.append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), sb, indent);
			}
		}
	}

	private void collect(View v, StringBuilder sb) {
		if (v == null || !seen(v)) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x]" : "[ ]") : "";
			sb.append(' ').append(state).append(((TextView) v).getText().toString().replace('\n', ' ')).append(" |");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	private String entryName(int id) {
		try {
			return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
		} catch (Exception e) {
			return null;
		}
	}

	private View findText(String text, int n) {
		List<View> found = new ArrayList<View>();
		for (View root : windows()) {
			findText(root, text, found);
		}
		if (n >= found.size()) {
			throw new IllegalArgumentException("no text \"" + text + "\"" + (n > 0 ? " " + n : "") + " on " + describe());
		}
		return found.get(n);
	}

	private void findText(View v, String text, List<View> found) {
		if (!seen(v)) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				findText(((ViewGroup) v).getChildAt(i), text, found);
			}
		}
	}

	/** A touch lands on the view, or on the nearest parent that takes it; inside a list, on the row. */
	private void click(View v) {
		for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
			if (at.getParent() instanceof AdapterView && !at.hasOnClickListeners()) {
				AdapterView<?> list = (AdapterView<?>) at.getParent();
				int position = list.getPositionForView(at);
				list.performItemClick(at, position, list.getItemIdAtPosition(position));
				return;
			}
			if (at.isClickable() && at.hasOnClickListeners() || at instanceof CompoundButton) {
				at.performClick();
				return;
			}
		}
		v.performClick();
	}

	/** Window roots of the current activity, topmost first. */
	private List<View> windows() {
		List<View> roots = new ArrayList<View>();
		Activity activity = current();
		if (activity == null) {
			return roots;
		}
		List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		for (View root : new ArrayList<View>(all)) {
			if (root != activity.getWindow().getDecorView() && activityOf(root.getContext()) == activity && root.isShown()) {
				roots.add(0, root);
			}
		}
		roots.add(activity.getWindow().getDecorView());
		return roots;
	}

	private static Activity activityOf(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/** Starts what the app asked to start and closes what it finished. True when anything changed. */
	private boolean followActivities() {
		boolean changed = false;
		Intent next;
		while (current() != null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			IntentForResult forResult = shadowOf(current()).getNextStartedActivityForResult();
			start(next, current(), forResult == null ? -1 : forResult.requestCode);
			changed = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			if (!e.controller.get().isFinishing()) {
				continue;
			}
			boolean top = i == stack.size() - 1;
			stack.remove(i);
			if (top) {
				e.controller.pause().stop();
			}
			e.controller.destroy();
			if (top && !stack.isEmpty()) {
				Entry now = stack.get(stack.size() - 1);
				if (e.requestCode >= 0 && e.caller == now.controller.get()) {
					shadowOf(e.caller).receiveResult(e.intent, shadowOf(e.controller.get()).getResultCode(),
							shadowOf(e.controller.get()).getResultIntent());
				}
				now.controller.restart().start().resume().postResume();
			}
			changed = true;
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, Activity caller, int requestCode) {
		if (intent.getComponent() == null) {
			System.out.println("  (handed to another app: " + intent.getAction() + " " + intent.getData() + ")");
			handedOn = intent;
			return;
		}
		Class<? extends Activity> type;
		try {
			type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
			// The topmost instance of the class comes forward.
			for (int i = stack.size() - 2; i >= 0 && top.controller.get().getClass() != type; i--) {
				Entry e = stack.get(i);
				if (e.controller.get().getClass() == type) {
					top.controller.pause();
					stack.remove(e);
					stack.add(e);
					e.controller.restart().start().newIntent(intent).resume().postResume();
					top.controller.stop();
					return;
				}
			}
			if (top != null && top.controller.get().getClass() == type) {
				top.controller.pause().newIntent(intent).resume();
				return;
			}
		}
		if (top != null && !top.controller.get().isFinishing()) {
			top.controller.pause();
		}
		Entry e = new Entry();
		e.intent = intent;
		e.caller = caller;
		e.requestCode = requestCode;
		e.controller = Robolectric.buildActivity(type, intent).setup();
		stack.add(e);
		if (top != null && !top.controller.get().isFinishing()) {
			top.controller.stop();
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
