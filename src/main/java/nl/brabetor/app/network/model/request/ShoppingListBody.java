package nl.brabetor.app.network.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body that sets the amount of a shopping-list item.
 */
public class ShoppingListBody {

    @SerializedName("amount")
    private int amount;

    public ShoppingListBody(int amount) {
        this.amount = amount;
    }
}
