/*
 * Resolves the app's launcher activities through the package manager, asserts that exactly the
 * add-program and add-scenario screens answer a MAIN/LAUNCHER intent, in that order, and opens the
 * chosen one with that same intent through UserFlow.open. Each test then reads the started
 * screen's action bar title and a few views of its form.
 */
package ir.pelleza.app.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;

import ir.pelleza.app.R;
import ir.pelleza.app.UserFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts the manifest's launcher entries as Android does, and checks what they show. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    private Activity start(Class<? extends Activity> screen) throws Exception {
        // Limiting the query to this package keeps launcher activities of other installed apps out
        // of the list.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(mContext.getPackageName());
        List<String> entries = new ArrayList<>();
        for (ResolveInfo info : mContext.getPackageManager().queryIntentActivities(launcher, 0)) {
            entries.add(info.activityInfo.name);
        }
        // Order matters: the list must hold add program first, then add scenario, and any third
        // launcher entry fails both tests.
        assertEquals(Arrays.asList(AddProgramActivity.class.getName(), AddScenarioActivity.class.getName()), entries);
        // The launcher intent is reused with an explicit class, so the screen starts with the same
        // action and category Android would send.
        return UserFlow.open(screen, launcher.setClassName(mContext, screen.getName()));
    }

    private static CharSequence title(Activity screen) {
        // The cast requires every launcher screen to be an AppCompatActivity; the title comes from
        // its support action bar.
        return ((AppCompatActivity) screen).getSupportActionBar().getTitle();
    }

    @Test
    public void addProgramShowsItsFormWithTheFadeBarHidden() throws Exception {
        Activity screen = start(AddProgramActivity.class);
        assertEquals(mContext.getString(R.string.activity_add_program), title(screen));
        // The hour picker tops out at 23 and the minute picker at 59.
        assertEquals(23, ((NumberPicker) screen.findViewById(R.id.number_hour)).getMaxValue());
        assertEquals(59, ((NumberPicker) screen.findViewById(R.id.number_minute)).getMaxValue());
        // Six buttons in the week row plus the single one in the Friday row give seven day
        // buttons.
        assertEquals(6, ((ViewGroup) screen.findViewById(R.id.mstb_week)).getChildCount());
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.mstb_day_friday)).getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.plus_fab).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.view_selected_appliance).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_fade_seekbar).getVisibility());
    }

    @Test
    public void addScenarioShowsItsForm() throws Exception {
        Activity screen = start(AddScenarioActivity.class);
        assertEquals(mContext.getString(R.string.activity_add_scenario), title(screen));
        assertEquals(100, ((NumberPicker) screen.findViewById(R.id.number_execute)).getMaxValue());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.plus_fab).getVisibility());
    }
}
