/*
 * Runs a multiple-choice rule test. onCreate reads the user id and key from the intent extras,
 * picks the host token for the logged-in galaxy and starts RuletestGetTask; the list later passed
 * to setQuestions then drives the screens. currentIndex runs from 0, the intro text, through 1..n,
 * one screen per question, and both buttons move it by one through showQuestion. Each radio-button
 * click stores the chosen answer key in answers under the question id, so going back to a question
 * checks its earlier choice again. Pressing Next on the last question, once every question has an
 * answer, hands answers to RuletestEvaluateTask, and showFinishState turns Next into a way back to
 * MainActivity.
 */
package de.garritra.android.view.activity;

import resources.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.garritra.android.HegaApplication;
import de.garritra.android.model.main.RuletestQuestion;
import de.garritra.android.task.RuletestEvaluateTask;
import de.garritra.android.task.RuletestGetTask;

import java.util.List;
import java.util.Map;

public class RuletestActivity extends AppCompatActivity {
    private static final String TAG = RuletestActivity.class.getSimpleName();

    private int userId;
    private String rkey;
    private String token;
    /**
     * Screen position: 0 is the intro, and 1 to questions.size() is the question shown, matching
     * the 1-based index that showQuestion takes.
     */
    private int currentIndex;
    /**
     * Raw list of RuletestQuestion items; it stays null until setQuestions is called, and Next
     * does nothing while it is null or empty.
     */
    private List questions;
    /**
     * Maps question id to the key of the chosen answer; 0, the default passed to get, means
     * unanswered, and since each id holds one entry the size counts answered questions.
     */
    private SparseIntArray answers;

    private HegaApplication app;
    private TextView questionText;
    /**
     * The five radio buttons in layout order; showQuestion fills them from the front, so a
     * question can show at most five answers.
     */
    private RadioButton[] answerButtons;
    private Button previousButton;
    private Button nextButton;
    private ProgressBar progressBar;
    private RadioGroup answerGroup;

    /**
     * Callback to execute when clicking on the "Previous" button. On the
     * intro screen the callback returns to the {@link MainActivity},
     * otherwise it shows the previous question.
     *
     * @param view The Button view that was clicked.
     */
    private void onPreviousClicked(View view) {
        // On the intro screen Previous leaves the test: this activity finishes and a new
        // MainActivity is started.
        if(currentIndex == 0) {
            finish();
            Intent intent = new Intent(RuletestActivity.this, MainActivity.class);
            startActivity(intent);
        } else {
            showQuestion(--currentIndex);
        }
    }

    /**
     * Callback to execute when clicking on the "Next" button. If the end
     * of the list of questions is reached, we transmit the results to
     * the webserver.
     *
     * @param view The Button view that was clicked.
     */
    private void onNextClicked(View view) {

        if (questions == null || questions.size() <= 0) {
            return;
        }

        // currentIndex equals questions.size() only while the last question is shown, so this
        // press ends the test instead of advancing; with 10 questions, index 10 is the last one.
        if(currentIndex >= questions.size()) {
            // Completeness is judged by count: each question id is stored once, so 10 entries for
            // 10 questions means every question has an answer.
            if(answers.size() >= questions.size()) {
                // Hide the radio-buttons and disable the buttons once the test is done
                for(RadioButton radioButton : answerButtons) {
                    radioButton.setVisibility(View.GONE);
                    radioButton.setText("");
                    radioButton.setOnClickListener(null);
                }
                questionText.setText(getString(R.string.ruletest_result_seq));
                // Both buttons stay disabled while the evaluation runs, so no second submission or
                // going back is possible; showFinishState re-enables only Next.
                setProgressVisible(true);
                previousButton.setEnabled(false);
                nextButton.setEnabled(false);
                // The task gets the user id, the key, the shared answers array and the current
                // language, and it gets the galaxy host token as its execute argument.
                RuletestEvaluateTask task = new RuletestEvaluateTask(userId, rkey, answers, app.getSelectedLanguage(), this);
                task.execute(token);
            }
            else showIncompleteDialog();
        } else {
            showQuestion(++currentIndex);
        }
    }

    /**
     * Shows a dialog asking the user to complete the test before
     * resuming.
     */
    public void showIncompleteDialog() {
        // The dialog only informs; closing it leaves currentIndex on the last question, so the
        // user can go back and fill the gaps.
        new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle(R.string.ruletest_fehlendeantworten_title)
                .setMessage(R.string.ruletest_fehlendeantworten_msg)
                .setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Shows a dialog about aborting the test; its button only
     * dismisses the dialog.
     */
    public void showCancelDialog() {
        new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle(R.string.ruletest_abbruch_title)
                .setMessage(R.string.ruletest_abbruch_msg)
                .setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Sets the visibility state of the progress-bar.
     * @param visible True if the progress bar should be made
     *                visible, false for invisible.
     */
    public void setProgressVisible(boolean visible) {
        // If findViewById found no progress bar, the call does nothing.
        if(progressBar != null)
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Set the state to the final result screen. Here, we set a message
     * based on the success-state and turn the next button into a
     * "Main" button that returns to the {@link MainActivity}.
     * @param success Whether the result was recorded successfully.
     *                True if the upload is successful, otherwise false.
     */
    public void showFinishState(boolean success) {
        questionText.setText(getString(success ? R.string.ruletest_success : R.string.ruletest_failure));
        nextButton.setText(getString(R.string.ruletest_main));

        // This replaces onNextClicked, so later presses no longer touch the test state.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent intent = new Intent(RuletestActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        nextButton.setEnabled(true);
    }

    /**
     * Sets the list of questions that the user is to answer.
     * @param questions A list of questions
     */
    public void setQuestions(List questions)
    {
        this.questions = questions;
    }

    /**
     * Displays the question at the specified index, or the intro
     * text for index 0.
     * @param index The 1-based index of the question
     */
    public void showQuestion(int index)
    {
        Log.i(TAG, "Show Question at " + index);

        // Every button is reset first so that a question with fewer answers than the last one
        // leaves no stale text, visibility or listener.
        for(RadioButton radioButton : answerButtons) {
            radioButton.setVisibility(View.GONE);
            radioButton.setText("");
            radioButton.setOnClickListener(null);
        }

        // Clears the previous question's selection; a stored answer for this question is checked
        // again in the loop below.
        answerGroup.clearCheck();

        if(index > 0) {

            // The 1-based index maps to list position index - 1, so question 1 is element 0.
            final RuletestQuestion question = (RuletestQuestion)questions.get(index - 1);
            questionText.setText(String.format(getString(R.string.ruletest_q), index, questions.size(), question.getQuestion()));

            int storedKey = answers.get(question.getId(), 0);
            int radioButtonIndex = 0;

            // Answers take buttons in the map's iteration order, one button per entry.
            for(final Map.Entry<Integer, String> entry : question.getAnswers().entrySet()) {

                answerButtons[radioButtonIndex].setText(entry.getValue());
                answerButtons[radioButtonIndex].setVisibility(View.VISIBLE);
                answerButtons[radioButtonIndex].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this question and entry, so a click stores that
                        // entry's key under the question id and overwrites any earlier choice.
                        answers.put(question.getId(), entry.getKey());
                    }
                });

                // Only a stored key above 0 is checked again, since 0 stands for no answer.
                if(storedKey > 0 && storedKey == entry.getKey())
                    answerButtons[radioButtonIndex].setChecked(true);

                radioButtonIndex += 1;
            }

            // On the last question Next reads as done, because the next press submits.
            if(index >= questions.size()) {
                nextButton.setText(getString(R.string.ruletest_done));
            } else {
                nextButton.setText(getString(R.string.ruletest_seq_next));
            }
        }
        else {
            questionText.setText(getString(R.string.ruletest_intro));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruletest);

        // Get the view instances
        progressBar = findViewById(R.id.progressBar1);
        questionText = findViewById(R.id.question);
        answerGroup = findViewById(R.id.answerGroup);
        RadioButton answerButton1 = findViewById(R.id.answerButton1);
        RadioButton answerButton2 = findViewById(R.id.answerButton2);
        RadioButton answerButton3 = findViewById(R.id.answerButton3);
        RadioButton answerButton4 = findViewById(R.id.answerButton4);
        RadioButton answerButton5 = findViewById(R.id.answerButton5);
        previousButton = findViewById(R.id.previousButton);
        nextButton = findViewById(R.id.nextButton);

        // Initialize the application reference
        app = (HegaApplication) getApplicationContext();

        // Initialize field values
        answerButtons = new RadioButton[5];
        answerButtons[0] = answerButton1;
        answerButtons[1] = answerButton2;
        answerButtons[2] = answerButton3;
        answerButtons[3] = answerButton4;
        answerButtons[4] = answerButton5;
        answers = new SparseIntArray();
        currentIndex = 0;

        // Read the parameters of the user
        Bundle params =  getIntent().getExtras();
        // Without extras no request is made and questions stays null, so only Previous from the
        // intro does anything.
        if (params != null) {

            Log.i(TAG, "Received Ruletest Parameters");
            int galaxy;

            try {
                userId = params.getInt("userid");
                rkey = params.getString("rkey");

                galaxy = app.getSessionLoginGalaxy();
                // The token given to both tasks is the getGalaxyHosts entry for the galaxy of the
                // current login session.
                token = app.getGalaxyHosts().get(galaxy);

                RuletestGetTask task = new RuletestGetTask(userId, rkey, app.getSelectedLanguage(), this);
                task.execute(token);
            }
            catch(Exception ex) {
                // Any failure while reading the extras or starting the request sends the user back
                // to MainActivity and closes this screen.
                Log.e(TAG, "Error handling Ruletest Get Request: " + ex.getLocalizedMessage(), ex);
                Intent intent = new Intent(RuletestActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }

        previousButton.setOnClickListener(this::onPreviousClicked);
        nextButton.setOnClickListener(this::onNextClicked);
    }

}
