/*
 * Carries optional category and store id lists for a feed query, created through Builder.
 */
package nl.brabetor.apps;

import java.util.Collections;
import java.util.List;

public class FeedFilter {
    public List<Integer> categoryIds;
    public List<Integer> storeIds;

    private FeedFilter(List<Integer> categoryIds, List<Integer> storeIds) {
        this.categoryIds = categoryIds;
        this.storeIds = storeIds;
    }

    public static class Builder {
        private List<Integer> categories;
        private List<Integer> storeIds;

        public Builder withCategories(List<Integer> categories) {
            this.categories = categories;
            return this;
        }

        /**
         * Replaces any earlier list with a one-element list; Collections.singletonList is
         * fixed-size, while withCategories keeps the caller's list by reference.
         */
        public Builder withCategory(int cat) {
            this.categories = Collections.singletonList(cat);
            return this;
        }

        public FeedFilter build() {
            return new FeedFilter(categories, storeIds);
        }
    }
}
