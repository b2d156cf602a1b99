package ir.pelleza.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the add button, picks item {@code item} of the appliance dialog and presses OK. */
    public static ShadowActivity.IntentForResult chooseAppliance(Activity host, int item) {
        host.findViewById(R.id.plus_fab).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(host).getNextStartedActivityForResult();
    }

    /** Opens the screen the host started, as Android does. */
    public static Activity openStarted(ShadowActivity.IntentForResult started) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(
                started.intent.getComponent().getClassName());
        return open(screen, started.intent);
    }

    public static void pressOk(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.item_ok);
        idle();
    }

    /** Hands the finished select screen's result back to the host. */
    public static void deliver(Activity host, ShadowActivity.IntentForResult started, Activity screen) {
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        idle();
    }
}
