/*
 * Gson parses the items array into read-only Item question/answer pairs; the list is null if the
 * key is missing.
 */
package nl.brabetor.app.dataModel.modelFaq;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * FAQ content: a list of questions, each with its answer.
 */
public class ModelFaq {

    @SerializedName("items")
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    /**
     * Static so Gson can build items without an enclosing ModelFaq instance.
     */
    public static class Item {

        @SerializedName("question")
        private String question;

        @SerializedName("answer")
        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
