package de.garritra.android.model.main;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * One rule test question; answers maps each answer key to its text, in the order sent.
 */
public class RuletestQuestion {

    @SerializedName("answers")
    private Map<Integer, String> answers;

    @SerializedName("id")
    private int id;

    @SerializedName("question")
    private String question;

    public Map<Integer, String> getAnswers() {
        return answers;
    }

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }
}
