/*
 * Robolectric tests that start MainActivity from the package's launch intent and drive it only by
 * clicking its buttons, then read the equation and result text views. Keys are found by their
 * visible label through a depth-first walk of the view tree, so typing "2*3" clicks the buttons
 * labelled 2, * and 3 in turn. The typed equation sits in static fields of MainActivity, so each
 * test resets them before building a fresh activity. Helpers never clear between calls, so tests
 * call clearAll() to separate calculations.
 */
package briribex.appPack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drives MainActivity, started from the manifest, through its real keys. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Rebuilt before every test; every helper reads its views through this instance.
     */
    private MainActivity activity;

    @Before
    public void startFromLauncher() {
        // The typed equation lives in static fields, which outlive an activity: start each test empty.
        MainActivity.equationList.clear();
        MainActivity.equationString = "";
        // Launching through the intent the package manager resolves also checks that the manifest
        // declares MainActivity as the launcher; setup() takes the activity through create, start
        // and resume so its views and listeners are in place.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("briribex.appPack");
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Searching from android.R.id.content covers everything set as the content view; a missing
     * label returns null, so a click on it throws NullPointerException.
     */
    private Button key(String label) {
        return key((ViewGroup) activity.findViewById(android.R.id.content), label);
    }

    /**
     * Children are visited in index order and the first matching button wins; contentEquals is
     * used because getText returns a CharSequence, not a String.
     */
    private static Button key(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && label.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                Button found = key((ViewGroup) child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each character is clicked as its own label, so multi-character keys such as DEL cannot be
     * typed here.
     */
    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            key(String.valueOf(c)).performClick();
        }
    }

    private String equation() {
        return ((TextView) activity.findViewById(R.id.equationTextView)).getText().toString();
    }

    private String result() {
        return ((TextView) activity.findViewById(R.id.resultTextView)).getText().toString();
    }

    /**
     * Dividing pixels by scaledDensity gives sp, so results compare with sizes like 40; for
     * example 80 px at a scaled density of 2 is 40 sp.
     */
    private float size(int id) {
        TextView view = activity.findViewById(id);
        return view.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity;
    }

    private void pressDelete() {
        activity.findViewById(R.id.deleteButton).performClick();
    }

    private void clearAll() {
        activity.findViewById(R.id.deleteButton).performLongClick();
    }

    /**
     * Typed keys are appended to whatever equation is already shown.
     */
    private String evaluate(String keys) {
        type(keys);
        activity.findViewById(R.id.equalsButton).performClick();
        return result();
    }

    @Test
    public void opensWithDisplaysAndTwentyKeysUnderActionBar() {
        assertEquals(activity.getComponentName(), activity.getPackageManager()
                .getLaunchIntentForPackage("briribex.appPack").getComponent());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertNotNull(activity.findViewById(R.id.resultTextView));
        assertEquals(key("DEL"), activity.findViewById(R.id.deleteButton));
        assertEquals(key("="), activity.findViewById(R.id.equalsButton));
        // These 18 keys plus DEL and = make the twenty keys.
        String characters = "0123456789.+-*/()^";
        type(characters);
        assertEquals(characters, equation());
    }

    @Test
    public void typingShrinksTextAndStopsAt22Characters() {
        // At 15 characters the size is 40 sp, the 16th drops it to 30, the 21st to 20, and of the
        // last five keys only one is accepted, giving 22 characters.
        type("123456789012345");
        assertEquals(40f, size(R.id.equationTextView), 0.01);
        type("6");
        assertEquals(30f, size(R.id.equationTextView), 0.01);
        type("7890");
        assertEquals(30f, size(R.id.equationTextView), 0.01);
        type("1");
        assertEquals(20f, size(R.id.equationTextView), 0.01);
        type("23456");
        assertEquals("1234567890123456789012", equation());
    }

    @Test
    public void deleteRemovesLastCharacterAndRestoresSize() {
        // Deleting from 21 to 20 characters keeps 20 sp, while 19 gives 30 and 15 gives 40.
        type("123456789012345678901");
        pressDelete();
        assertEquals("12345678901234567890", equation());
        assertEquals(20f, size(R.id.equationTextView), 0.01);
        pressDelete();
        assertEquals(30f, size(R.id.equationTextView), 0.01);
        for (int i = 0; i < 4; i++) {
            pressDelete();
        }
        assertEquals("123456789012345", equation());
        assertEquals(40f, size(R.id.equationTextView), 0.01);
    }

    @Test
    public void deleteWithNothingTypedClearsResult() {
        // Three deletes empty "2*3" but leave the result; only a delete on an empty equation
        // clears it.
        assertEquals("6", evaluate("2*3"));
        for (int i = 0; i < 3; i++) {
            pressDelete();
        }
        assertEquals("", equation());
        assertEquals("6", result());
        pressDelete();
        assertEquals("", result());
    }

    @Test
    public void longPressOnDeleteClearsBothDisplays() {
        // 999,998,000,001 + 1,111 gives 999,998,001,112, fifteen characters, shown at 30 sp.
        evaluate("999999*999999+1111");
        assertEquals(30f, size(R.id.resultTextView), 0.01);
        clearAll();
        assertEquals("", equation());
        assertEquals("", result());
        assertEquals(40f, size(R.id.equationTextView), 0.01);
        assertEquals(40f, size(R.id.resultTextView), 0.01);
        type("5");
        assertEquals("5", equation());
    }

    @Test
    public void equalsShowsGroupedResult() {
        assertEquals("5", evaluate("2+3"));
        clearAll();
        // Non-terminating quotients show ten decimal places.
        assertEquals("0.3333333333", evaluate("1/3"));
        clearAll();
        assertEquals("999,998,000,001", evaluate("999999*999999"));
    }

    @Test
    public void equalsRejectsBadInputAndLongResults() {
        // Equals on an empty equation leaves the result empty.
        activity.findViewById(R.id.equalsButton).performClick();
        assertEquals("", result());
        assertEquals("Invalid expression!", evaluate("+-"));
        clearAll();
        assertEquals("Invalid expression!", evaluate("2+*3"));
        clearAll();
        assertEquals("Out of bounds", evaluate("99999999*99999999*9999"));
    }

    @Test
    public void powersUseExponentParser() {
        assertEquals("1,024", evaluate("2^10"));
        clearAll();
        assertEquals("Out of bounds", evaluate("9^30"));
        clearAll();
        // The power path reports its own message, without the exclamation mark.
        assertEquals("Invalid expression", evaluate("2^"));
    }

    @Test
    public void longPressOnEqualsShowsMessageFor777Only() {
        // A long press on equals acts only when the equation is exactly 777; 778 leaves both
        // displays unchanged.
        type("778");
        activity.findViewById(R.id.equalsButton).performLongClick();
        assertEquals("778", equation());
        assertEquals("", result());
        pressDelete();
        type("7");
        activity.findViewById(R.id.equalsButton).performLongClick();
        assertEquals("", equation());
        assertEquals("Jesus Loves you! <3", result());
    }
}
