/*
 * Stand-in (stubs/) for the phone that runs the app, under Robolectric: it does the host's part
 * and no more. It delivers each service the app starts (RestService) to a running service, runs
 * the main looper, opens the activities the app starts and closes those that finish, and reads
 * or works the screen (texts, taps, typing, back) as a user would.
 */
package com.jalvitia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public final class Phone {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> mActivities = new ArrayDeque<>();
    private final Map<String, Service> mServices = new HashMap<>();
    private final List<Intent> mOtherIntents = new ArrayList<>();
    private int mStartId = 0;
    private Toast mShownToast;

    public Phone(Class<? extends Activity> first) {
        open(Robolectric.buildActivity(first));
        settle();
    }

    /**
     * The activity on top, or null once the app has closed.
     */
    public Activity activity() {
        return mActivities.isEmpty() ? null : mActivities.peek().get();
    }

    /**
     * Intents the app started that no activity of its own answers, such as a chooser.
     */
    public List<Intent> otherIntents() {
        return mOtherIntents;
    }

    /**
     * As Android does, an activity that finishes in onCreate is destroyed without being started.
     */
    private void open(ActivityController<? extends Activity> controller) {
        ActivityController<? extends Activity> previous = mActivities.peek();
        if (previous != null) {
            previous.pause().stop();
        }
        mActivities.push(controller.create());
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
    }

    /**
     * One round of the host's work; true when anything happened.
     */
    private boolean step() {
        boolean busy = false;
        for (Intent intent; (intent = shadowOf(mApp).getNextStartedService()) != null; busy = true) {
            String name = intent.getComponent().getClassName();
            Service service = mServices.get(name);
            if (service == null) {
                service = Robolectric.buildService(serviceClass(name), intent).create().get();
                mServices.put(name, service);
            }
            service.onStartCommand(intent, 0, ++mStartId);
        }
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        if (!looper.isIdle()) {
            looper.idle();
            busy = true;
        }
        looper.idleFor(Duration.ofMillis(20));
        for (ActivityController<? extends Activity> top = mActivities.peek(); top != null; top = mActivities.peek()) {
            // As Android does, an activity that finishes below the top is destroyed where it stands.
            for (Iterator<ActivityController<? extends Activity>> below = mActivities.iterator(); below.hasNext(); ) {
                ActivityController<? extends Activity> controller = below.next();
                if (controller != top && controller.get().isFinishing()) {
                    below.remove();
                    controller.destroy();
                    busy = true;
                }
            }
            Intent next = shadowOf(top.get()).getNextStartedActivity();
            if (next != null) {
                busy = true;
                Class<? extends Activity> activityClass = activityClass(next);
                if (activityClass == null) {
                    mOtherIntents.add(next);
                } else {
                    open(Robolectric.buildActivity(activityClass, next));
                }
            } else if (top.get().isFinishing()) {
                busy = true;
                ActivityController<? extends Activity> finished = mActivities.pop();
                if (finished.get().getWindow().getDecorView().getParent() != null) {
                    finished.pause().stop();
                }
                finished.destroy();
                if (mActivities.peek() != null) {
                    mActivities.peek().restart().resume();
                }
            } else {
                break;
            }
        }
        return busy;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(mApp.getPackageName())) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Whether a worker thread of the app (its request pool or an AsyncTask) is at work, that is
     * not waiting in its pool for a task.
     */
    private static boolean workersRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String name = thread.getKey().getName();
            if ((name.startsWith("pool-") || name.startsWith("AsyncTask")) && !waitsForTask(thread.getValue())) {
                return true;
            }
        }
        return false;
    }

    private static boolean waitsForTask(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            if (frame.getMethodName().equals("getTask")) {
                return true;
            }
        }
        return stack.length == 0;
    }

    /**
     * Works until nothing has happened for a quarter of a second (ten seconds at most).
     */
    public void settle() {
        long deadline = System.nanoTime() + 10_000_000_000L;
        long quietSince = System.nanoTime();
        while (System.nanoTime() - quietSince < 250_000_000L && System.nanoTime() < deadline) {
            if (step() | workersRunning()) {
                quietSince = System.nanoTime();
            } else {
                sleep();
            }
        }
    }

    /**
     * Works until the condition holds; false when it still doesn't after ten seconds.
     */
    public boolean waitUntil(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                return false;
            }
            if (!step()) {
                sleep();
            }
        }
        return true;
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        roots.add(activity().getWindow().getDecorView());
        return roots;
    }

    /**
     * The visible view whose text, hint, description or id name is the label (or that holds a
     * link with that text); dialogs first. "LABEL #N" is the Nth such view, from 1.
     */
    public View find(String label) {
        int n = 1;
        int hash = label.lastIndexOf(" #");
        if (hash > 0 && label.substring(hash + 2).matches("\\d+")) {
            n = Integer.parseInt(label.substring(hash + 2));
            label = label.substring(0, hash);
        }
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            find(root, label, found);
        }
        if (found.size() < n) {
            throw new IllegalArgumentException("nothing on the screen called " + label + (n > 1 ? " #" + n : ""));
        }
        return found.get(n - 1);
    }

    private void find(View view, String label, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (label.equals(idName(view)) || label.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && (label.equals(((TextView) view).getText().toString())
                || label.equals(String.valueOf(((TextView) view).getHint())) || link((TextView) view, label) != null)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), label, found);
            }
        }
    }

    private String idName(View view) {
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
    }

    private static URLSpan link(TextView view, String label) {
        CharSequence text = view.getText();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (URLSpan span : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
                if (label.equals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString())) {
                    return span;
                }
            }
        }
        return null;
    }

    /**
     * Taps the labelled view: a link by touching its text, a list row through its list, any
     * other view by clicking it.
     */
    public void tap(String label) {
        View view = find(label);
        URLSpan span = view instanceof TextView ? link((TextView) view, label) : null;
        if (span != null) {
            Layout layout = ((TextView) view).getLayout();
            int offset = ((Spanned) ((TextView) view).getText()).getSpanStart(span);
            int line = layout.getLineForOffset(offset);
            float x = layout.getPrimaryHorizontal(offset) + view.getPaddingLeft() + 1;
            float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getPaddingTop();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            }
        } else if (!view.isClickable() && rowOf(view) != null) {
            View row = rowOf(view);
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        settle();
    }

    private static View rowOf(View view) {
        while (view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                return view;
            }
            view = (View) view.getParent();
        }
        return null;
    }

    public void type(String label, String text) {
        ((EditText) find(label)).setText(text);
        settle();
    }

    public void pick(String label, int position) {
        ((AdapterView<?>) find(label)).setSelection(position);
        settle();
    }

    /**
     * A push from the cloud: the cloud-to-device RECEIVE broadcast, with the message in its
     * extras.
     */
    public void push(String message) {
        mApp.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(mApp.getPackageName()).putExtra("message", message));
        settle();
    }

    /**
     * The user leaves for the home screen and comes back to the app.
     */
    public void home() {
        mActivities.peek().pause().stop().restart().resume();
        settle();
    }

    /**
     * Closes the open dialog, or else goes back in the activity.
     */
    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            activity().onBackPressed();
        }
        settle();
    }

    /**
     * What the screen shows, a line per visible text, dialogs first, then the status bar's
     * notifications and a toast not shown yet.
     */
    public String screen() {
        StringBuilder out = new StringBuilder();
        for (View root : roots()) {
            describe(root, out);
            out.append("----\n");
        }
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            out.append("notification: ").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        if (ShadowToast.getLatestToast() != mShownToast) {
            mShownToast = ShadowToast.getLatestToast();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String text = null;
        if (view instanceof CheckBox) {
            text = (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) view).getText();
        } else if (view instanceof EditText) {
            EditText edit = (EditText) view;
            text = "[" + (edit.length() > 0 ? edit.getText() : edit.getHint() == null ? "" : edit.getHint()) + "]";
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            text = ((TextView) view).getText().toString();
        } else if (view instanceof ImageButton) {
            text = "(" + view.getContentDescription() + (view.isEnabled() ? ")" : ", chosen)");
        }
        if (text != null) {
            out.append(text.replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
