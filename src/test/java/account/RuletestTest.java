/*
 * Walks the rule test that login starts for a pending account: the login's intent carries a user
 * id and a key, RuletestActivity is built from it twice, first answered wrongly and then rightly,
 * and afterwards the same login opens the game. The helpers click through questions by button id
 * and recognise each question by part of its text.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RadioButton;

import de.garritra.android.view.activity.MainActivity;
import de.garritra.android.view.activity.RuletestActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import resources.R;

@RunWith(RobolectricTestRunner.class)
public class RuletestTest extends AppDriver {

    /**
     * Radio buttons of answers 1 to 3; answer() indexes this with key - 1.
     */
    static final int[] ANSWERS = {R.id.answerButton1, R.id.answerButton2, R.id.answerButton3};

    static RuletestActivity open(Intent intent) {
        RuletestActivity r = Robolectric.buildActivity(RuletestActivity.class, intent).setup().get();
        // Next does nothing until the questions have come
        await(() -> {
            // The click runs before each check, so Next is retried until the text shows the first
            // question.
            r.findViewById(R.id.nextButton).performClick();
            return text(r, R.id.question).contains("May a program play");
        });
        return r;
    }

    /**
     * Asserts right after the click, without waiting for the looper.
     */
    static void step(RuletestActivity r, int button, String question) {
        r.findViewById(button).performClick();
        assertTrue(text(r, R.id.question).contains(question));
    }

    static void answer(RuletestActivity r, int key) {
        r.findViewById(ANSWERS[key - 1]).performClick();
    }

    /**
     * Next on the last question sends the answers; the wait holds until the question area shows
     * the result text.
     */
    static void finish(RuletestActivity r, int result) {
        r.findViewById(R.id.nextButton).performClick();
        await(() -> text(r, R.id.question).equals(r.getString(result)));
    }

    @Test
    public void pendingRuleTestIsSteppedThroughCheckedSentAndThenTheLoginSucceeds() {
        MainActivity a = start(true);
        type(a, R.id.usernameField, "student");
        type(a, R.id.passwordField, "secret4");
        submitWithCaptcha(a, R.id.loginButton);
        Intent intent = LoginTest.awaitStarted(a);
        assertEquals(RuletestActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getIntExtra("userid", 0) > 0);
        assertNotNull(intent.getStringExtra("rkey"));

        // first try: one left open, then a wrong answer
        RuletestActivity r = open(intent);
        answer(r, 2);
        step(r, R.id.nextButton, "How many accounts");
        step(r, R.id.nextButton, "find a bug");
        // On the last question the Next button is labelled as done.
        assertEquals(r.getString(R.string.ruletest_done), text(r, R.id.nextButton));
        answer(r, 3);
        // The second question is still unanswered, so done shows the missing-answers dialog.
        r.findViewById(R.id.nextButton).performClick();
        AlertDialog incomplete = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(r.getString(R.string.ruletest_fehlendeantworten_title), shadowOf(incomplete).getTitle());
        step(r, R.id.previousButton, "How many accounts");
        step(r, R.id.previousButton, "May a program play");
        // Going back keeps given answers: answer 2 of the first question is still checked.
        assertTrue(((RadioButton) r.findViewById(ANSWERS[1])).isChecked());
        step(r, R.id.nextButton, "How many accounts");
        answer(r, 2);
        step(r, R.id.nextButton, "find a bug");
        assertTrue(((RadioButton) r.findViewById(ANSWERS[2])).isChecked());
        // Answer 2 on the second question makes this try fail, while the second try with answer 1
        // there succeeds.
        finish(r, R.string.ruletest_failure);

        // second try: all right; its Main button leads back, and the login succeeds
        RuletestActivity again = open(intent);
        answer(again, 2);
        step(again, R.id.nextButton, "How many accounts");
        answer(again, 1);
        step(again, R.id.nextButton, "find a bug");
        answer(again, 3);
        finish(again, R.string.ruletest_success);
        // After success the Next button leads back to MainActivity.
        again.findViewById(R.id.nextButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Once the rule test is passed, the same credentials open the game.
        MainActivity b = start(true);
        type(b, R.id.usernameField, "student");
        type(b, R.id.passwordField, "secret4");
        submitWithCaptcha(b, R.id.loginButton);
        LoginTest.assertGameOpened(b);
    }
}
