package ir.pelleza.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

/** What a user does on the screens, for the tests: the test home, taps, the dialog, OK. */
public final class UserFlow {

    private UserFlow() {
    }

    /** Puts src/test/resources/home.json where DataProvider reads the home. */
    public static void installHome() throws IOException {
        File home = new File(RuntimeEnvironment.getApplication().getFilesDir(), "home.json");
        try (InputStream in = UserFlow.class.getResourceAsStream("/home.json")) {
            Files.copy(in, home.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Each open screen's controller, to pause it while a screen it started is on top. */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps {@code tapped}, picks item {@code item} of the appliance dialog and presses OK. */
    public static ShadowActivity.IntentForResult chooseAppliance(Activity host, View tapped, int item) {
        tapped.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        CONTROLLERS.get(host).pause();
        return shadowOf(host).getNextStartedActivityForResult();
    }

    /** Opens the screen the host started, as Android does. */
    public static Activity openStarted(ShadowActivity.IntentForResult started) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(
                started.intent.getComponent().getClassName());
        return open(screen, started.intent);
    }

    /** The view of row {@code position} of the screen's list {@code listId}. */
    public static View row(Activity screen, int listId, int position) {
        idle();
        RecyclerView list = screen.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types {@code text} into the picker's field with the keyboard; the field keeps the focus. */
    public static void type(NumberPicker picker, String text) {
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof EditText) {
                picker.getChildAt(i).requestFocus();
                ((EditText) picker.getChildAt(i)).setText(text);
            }
        }
    }

    public static void pressOk(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.item_ok);
        idle();
    }

    /**
     * Chooses dialog item {@code item}, lets the user act on the select screen it opens, presses
     * its OK unless the user's act closed it, and hands its result back.
     */
    public static void choose(Activity host, View tapped, int item, Consumer<Activity> user) throws Exception {
        ShadowActivity.IntentForResult started = chooseAppliance(host, tapped, item);
        Activity select = openStarted(started);
        user.accept(select);
        if (!select.isFinishing()) {
            pressOk(select);
        }
        deliver(host, started, select);
    }

    /** {@link #choose(Activity, View, int, Consumer)} from the add button. */
    public static void choose(Activity host, int item, Consumer<Activity> user) throws Exception {
        choose(host, host.findViewById(R.id.plus_fab), item, user);
    }

    /** Taps row {@code position} of the list {@code listId}, or its view {@code viewId} if not 0. */
    public static void click(Activity screen, int listId, int position, int viewId) {
        View row = row(screen, listId, position);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    /** Hands the finished select screen's result back to the host, which then resumes. */
    public static void deliver(Activity host, ShadowActivity.IntentForResult started, Activity screen) {
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        CONTROLLERS.get(host).resume();
        idle();
    }
}
