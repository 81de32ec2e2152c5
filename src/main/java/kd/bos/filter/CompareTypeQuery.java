package kd.bos.filter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry of custom compare types.
 */
public class CompareTypeQuery {

    private static final List<CompareTypeModel> MODELS = new CopyOnWriteArrayList<>();

    private CompareTypeQuery() {
    }

    /**
     * Registers a custom compare type; one with the same id is replaced.
     */
    public static void register(CompareTypeModel model) {
        if (model == null) {
            return;
        }
        MODELS.removeIf(m -> m.getId() != null && m.getId().equals(model.getId()));
        MODELS.add(model);
    }

    /**
     * @return all registered custom compare types (a copy)
     */
    public static CompareTypeModelCollection getCompareTypeModelCollection() {
        return new CompareTypeModelCollection(MODELS);
    }
}
