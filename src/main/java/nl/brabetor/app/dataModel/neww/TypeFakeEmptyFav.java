package nl.brabetor.app.dataModel.neww;

/**
 * Placeholder item that makes the favourite-stores row show its empty card.
 */
public class TypeFakeEmptyFav extends ItemTypeV2 {

    public TypeFakeEmptyFav() {
    }
}
