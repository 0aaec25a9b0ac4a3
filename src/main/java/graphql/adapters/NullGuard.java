package graphql.adapters;

public abstract class NullGuard {

    // Throws unless the argument is null.
    public static void requireNull(Object object) {
        // A non-null argument always throws ClassCastException; a null argument returns without
        // effect.
        if (object != null) throw new ClassCastException();
    }
}
